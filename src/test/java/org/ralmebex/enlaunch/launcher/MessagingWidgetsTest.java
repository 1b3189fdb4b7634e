/*
 * Robolectric tests that start the Launcher through LauncherHost, put SMS, call-log and contacts
 * rows in through the application's content resolver, then drive the messaging widgets, the phone
 * bar's calls popup and the tasks list by simulated clicks. Each test checks the intents started,
 * the rows left behind and the text shown. setUp prepares LauncherHost's providers before each
 * test, and each test calls start() itself, after inserting any rows that must exist at launch
 * (the calls test fills its call log first). The helpers share the app, controller and launcher
 * fields. settle() lets posted and background work run between steps, and tearDown winds the
 * activity down.
 */
package org.ralmebex.enlaunch.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;
import org.ralmebex.enlaunch.stubs.MessagingStandIns;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The messaging widgets, the calls popup and the tasks list, each driven from the Launcher as it
 * starts, over the stand-in SMS, call log and contacts providers and the Tasks server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingWidgetsTest {
    /**
     * Base URI for every SMS insert and count here; the application's resolver answers it with
     * whatever provider is registered for this authority.
     */
    private static final Uri SMS = Uri.parse("content://sms");

    private Application app;
    /**
     * Null until start() runs, so tearDown only winds down an activity when a test got that far.
     */
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any test calls start(), so the providers are in place when the Launcher
        // first queries them.
        LauncherHost.installStandInProviders();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Winds the activity down in lifecycle order, pause then stop then destroy, before the
            // next test builds another one.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Keeps both the controller and the activity; every other helper reads the launcher field set
     * here.
     */
    private void start() {
        controller = LauncherHost.start();
        // The drain that follows pops both queues until each returns null: the launcher's plain
        // starts through nextStarted, and its for-result starts. Later nextStarted() calls then
        // see only intents that a test step caused.
        launcher = controller.get();
        // forget what the start itself opened
        while (nextStarted() != null || shadowOf(launcher).getNextStartedActivityForResult() != null) {
        }
    }

    /** Runs what is due and what background work posts, for a little while. */
    private void settle() {
        // 30 rounds of 20 ms looper time plus 10 ms real sleep, so about 600 ms of clock and 300
        // ms of wall time. The looper advance fires delayed posts on the main thread, and the real
        // sleep gives background threads time to post their results.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends settling early; the test goes on with whatever has run so far.
                return;
            }
        }
    }

    /** Long-press an empty screen, Widgets, then the picker entry with this key. */
    private ViewGroup addWidget(String key, int itemType) {
        Workspace workspace = launcher.workspace;
        // Scans backwards from the last screen to the highest-indexed screen with no children, so
        // the widget lands where it is the only view. At least one empty screen is a precondition,
        // or the index runs below 0.
        int screen = workspace.getChildCount() - 1;
        while (((ViewGroup) workspace.getChildAt(screen)).getChildCount() > 0) {
            screen--;
        }
        workspace.setCurrentScreenImmediate(screen);
        // Long-pressing the empty screen opens the add dialog whose grid pick() reads through
        // ShadowDialog.getLatestDialog().
        launcher.onLongClick(workspace.getChildAt(screen));
        settle();
        // The first pick matches by item id (the group_widgets string resource id) to open the
        // widget group. The second passes id 0 with a key, so only the view tag is compared.
        pick(R.string.group_widgets, null);
        settle();
        pick(0, key);
        settle();
        // The new widget is found by its WidgetInfo itemType rather than by position; the screen
        // was empty before, so any match is the added view.
        ViewGroup cells = (ViewGroup) workspace.getChildAt(screen);
        for (int i = 0; i < cells.getChildCount(); i++) {
            View child = cells.getChildAt(i);
            if (child.getTag() instanceof WidgetInfo && ((WidgetInfo) child.getTag()).itemType == itemType) {
                return (ViewGroup) child;
            }
        }
        // fail throws, so the return after it only satisfies the method's return type.
        fail(key + " not placed");
        return null;
    }

    private void pick(long id, String key) {
        // Reads the latest dialog shown, so each call must follow the step that opened the add
        // dialog or its group page.
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.add_dialog_grid);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item view is built fresh from the adapter with no convertView, and the click is
            // performed on that detached view.
            View item = adapter.getView(i, null, grid);
            // With a null key the id decides, as in pick(R.string.group_widgets, null). With a key
            // the id is ignored and the item's tag must equal the key.
            if (key == null ? adapter.getItemId(i) == id : key.equals(item.getTag())) {
                grid.performItemClick(item, i, adapter.getItemId(i));
                return;
            }
        }
        fail("no entry " + (key == null ? id : key));
    }

    private Intent nextStarted() {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Activities may be started from the launcher or from the application context, so the
        // launcher's queue is checked first and the application's second. Each call consumes one
        // intent.
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing under parent or names a view that is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Uri addSms(String address, String body, long date) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        sms.put("date", date);
        // Returns the inserted row's URI; the reply check queries that URI for its thread_id.
        return app.getContentResolver().insert(SMS, sms);
    }

    private void addContact(String name, String number) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("number", number);
        // Only name and number are stored. The first test expects the contact saved as "+1 555
        // 0100" to name the SMS from address "5550100".
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
    }

    private int count(String where) {
        // where goes in raw as the selection with no arguments, e.g. "read = 0". The cursor is
        // closed even if getCount throws.
        Cursor c = app.getContentResolver().query(SMS, null, where, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    // ---- job 1: the latest-message widget

    @Test
    public void latestMessageWidgetShowsTheNewestSmsRepliesDeletesAndFollowsArrivals() {
        start();
        addContact("Ada Lovelace", "+1 555 0100");
        addSms("5550100", "See you at noon", 1000);
        // The contact and the first SMS exist before the widget is placed, so its first bind must
        // already show the contact's name rather than the address.
        ViewGroup widget = addWidget("messaging_widget", 1009);
        assertEquals("Ada Lovelace", text(widget, R.id.widget_messaging_contact_name));
        assertEquals("See you at noon", text(widget, R.id.widget_messaging_text));

        // A newer SMS (date 2000 against 1000) from a number with no contact arrives after
        // placement. After settling, the widget must show it, with the bare address as the name.
        Uri arrived = addSms("5550199", "Running late", 2000);
        settle();
        assertEquals("5550199", text(widget, R.id.widget_messaging_contact_name));
        assertEquals("Running late", text(widget, R.id.widget_messaging_text));

        widget.findViewById(R.id.widget_messaging_reply).performClick();
        Intent reply = nextStarted();
        assertEquals(Intent.ACTION_VIEW, reply.getAction());
        // The reply intent's data must carry the thread_id that the provider gave the arrived
        // message, read back from its own URI.
        Cursor c = app.getContentResolver().query(arrived, new String[] { "thread_id" }, null, null, null);
        c.moveToFirst();
        assertEquals("content://mms-sms/conversations/" + c.getLong(0), reply.getDataString());
        c.close();
        assertTrue(reply.getBooleanExtra("compose_mode", false));

        // Deleting removes the shown message, and the widget falls back to the next newest, the
        // one dated 1000.
        widget.findViewById(R.id.widget_messaging_delete).performClick();
        settle();
        assertEquals(0, count("body = 'Running late'"));
        assertEquals("See you at noon", text(widget, R.id.widget_messaging_text));

        widget.findViewById(R.id.widget_messaging_text).performLongClick();
        settle();
        assertTrue(launcher.quickMenu.getItems().size() > 1);
    }

    // ---- job 2: the conversation list widget

    @Test
    public void conversationListOpensCallsComposesMarksReadAndRefreshes() {
        start();
        // Here the contact's number equals the SMS address exactly, so only the older message gets
        // a name. The list is expected newest first: 2000 before 1000.
        addContact("Ada Lovelace", "5550100");
        addSms("5550100", "Older", 1000);
        addSms("5550199", "Newer", 2000);
        ViewGroup widget = addWidget("messaging_list_widget", 1010);
        ListView list = (ListView) widget.findViewById(R.id.widget_grid_messaging_list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // Rows are built with getView and no reuse; index 0 must be the newer SMS.
        View newest = adapter.getView(0, null, list);
        View contact = adapter.getView(1, null, list);
        assertEquals("5550199", text(newest, R.id.widget_messaging_contact_name));
        assertEquals("Ada Lovelace", text(contact, R.id.widget_messaging_contact_name));

        list.performItemClick(newest, 0, adapter.getItemId(0));
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The conversation URI is built from the adapter's item id, so row ids are expected to be
        // thread ids.
        assertEquals("content://mms-sms/conversations/" + adapter.getItemId(0), open.getDataString());

        // The long-click listener is called directly rather than through performLongClick. The
        // dialog it shows must offer three actions, and item 1 must call the row's number.
        list.getOnItemLongClickListener().onItemLongClick(list, contact, 1, adapter.getItemId(1));
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, actions.getListView().getAdapter().getCount());
        shadowOf(actions).clickOnItem(1);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());

        widget.findViewById(R.id.widget_compose_button).performClick();
        assertEquals("vnd.android-dir/mms-sms", nextStarted().getType());

        // Marking read must cover both unread rows: the toast reports 2, matching the two inserted
        // messages, and afterwards no row has read = 0.
        widget.findViewById(R.id.widget_mark_button).performClick();
        settle();
        assertEquals(0, count("read = 0"));
        assertEquals("2 messages marked as read", ShadowToast.getTextOfLatestToast());

        // After the footer click, the same adapter instance must hold 3 rows with the new SMS
        // (date 3000) at the top.
        addSms("5550123", "Newest", 3000);
        widget.findViewById(R.id.widget_footer).performClick();
        settle();
        assertEquals(3, adapter.getCount());
        assertEquals("Newest", text(adapter.getView(0, null, list), R.id.widget_messaging_message_body));
    }

    // ---- job 3: the calls popup of the phone bar

    @Test
    public void callsPopupListsEachNumberOnceByNameAndCallsOrDials() {
        // Four calls are expected to give three rows. 5550100 and 555-0100 share one cached name
        // and become a single row shown by that name. 5550199 has no name and shows its number,
        // and -2 shows as "Private number". The expected order follows the dates 3000, 2000, 500,
        // newest first.
        String[][] calls = { { "5550100", "Ada Lovelace", "3000" }, { "5550199", null, "2000" },
                { "555-0100", "Ada Lovelace", "1000" }, { "-2", null, "500" } };
        for (String[] call : calls) {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, call[0]);
            values.put(CallLog.Calls.CACHED_NAME, call[1]);
            values.put(CallLog.Calls.DATE, Long.parseLong(call[2]));
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }
        // The rows are inserted before start(), so the launcher sees them from the first query.
        start();

        // Long-pressing button_3 shows the quick popup; its call_button then fills quickPopupGrid
        // with the call list.
        launcher.findViewById(R.id.button_3).performLongClick();
        settle();
        launcher.quickPopupView.findViewById(R.id.call_button).performClick();
        GridView grid = launcher.quickPopupGrid;
        ListAdapter adapter = grid.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals("Ada Lovelace", text(adapter.getView(0, null, grid), android.R.id.text1));
        assertEquals("5550199", text(adapter.getView(1, null, grid), android.R.id.text1));
        assertEquals("Private number", text(adapter.getView(2, null, grid), android.R.id.text1));

        // With default preferences a tap calls straight away: ACTION_CALL on the newest number of
        // the merged row, 5550100, not the dashed 555-0100.
        grid.performItemClick(adapter.getView(0, null, grid), 0, adapter.getItemId(0));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());

        // With pref_direct_dialing_enabled off, taps must start ACTION_DIAL instead; commit writes
        // synchronously before the next tap.
        LauncherApplication.getDefaultPrefs().edit().putBoolean("pref_direct_dialing_enabled", false).commit();
        settle();
        grid.performItemClick(adapter.getView(1, null, grid), 1, adapter.getItemId(1));
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        grid.performItemClick(adapter.getView(2, null, grid), 2, adapter.getItemId(2));
        // The private entry has no number to use, so a tap on it must start nothing at all.
        assertEquals(null, nextStarted());
    }

    // ---- job 4: the tasks list

    @Test
    public void tasksListAsksForAnAccountThenListsTheTasksOfItsList() throws Exception {
        start();
        // Tasks are seeded in list "@default" before the widget is placed. The widget must then
        // ask for an account with request code 31802. The test answers RESULT_OK with an account
        // name, and only after that do tasks load.
        MessagingStandIns.addTask("@default", "Buy milk");
        MessagingStandIns.addTask("@default", "Call Ada");
        ViewGroup widget = addWidget("messaging_tasklist", 1018);

        ShadowActivity.IntentForResult chooser = shadowOf(launcher).getNextStartedActivityForResult();
        assertNotNull(chooser);
        assertEquals(31802, chooser.requestCode);
        shadowOf(launcher).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, MessagingStandIns.GOOGLE_ACCOUNT));
        ListView list = (ListView) widget.findViewById(R.id.list);
        // Loading runs off the main thread, so settle repeats up to 50 times (each about 600 ms of
        // looper time) until two rows appear. The assertion message lists the titles seen if they
        // never do.
        for (int i = 0; i < 50 && list.getAdapter().getCount() < 2; i++) {
            settle();
        }
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view must itself be a TextView. Titles are joined with ';', so the check
            // needs both titles, adjacent and in this order.
            titles.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(';');
        }
        assertTrue(titles.toString(), titles.toString().contains("Buy milk;Call Ada;"));
    }

    @Test
    public void tasksListWithoutPlayServicesOffersToGetThem() {
        start();
        // With that package removed before placement, the widget must show an AlertDialog. Its
        // positive button must start a for-result activity with request code 31800 and a market
        // details link for the same package.
        shadowOf(app.getPackageManager()).deletePackage("com.google.android.gms");
        addWidget("messaging_tasklist", 1018);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof AlertDialog);
        ((AlertDialog) error).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.IntentForResult get = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(31800, get.requestCode);
        assertEquals("market://details?id=com.google.android.gms", get.intent.getDataString());
    }
}
