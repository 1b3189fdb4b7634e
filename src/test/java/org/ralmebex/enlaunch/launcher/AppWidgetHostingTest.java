/*
 * Drives the launcher through each step a user takes with another app's widget. It checks the
 * desktop, the favorites database, the ids handed back to the system and the broadcasts the
 * provider app receives. Before each test, the provider record is cleared and two providers are
 * registered with the package and app-widget shadows: one accepted, one asking for a newer API. A
 * launcher is then started whose widget host records each id it deletes. The helpers chain into
 * the add flow: pickAppWidget answers the system picker, configure answers the configure activity,
 * and addAppWidget runs both. Database writes and id releases finish in the background, so checks
 * on them poll with settle.
 */
package org.ralmebex.enlaunch.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.app.PendingIntent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Parcel;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmebex.enlaunch.launcher.model.LauncherAppWidgetInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import mobi.intuitit.android.widget.BoundRemoteViews;

import unnamed.AppWidgetContainer2;
import unnamed.BoundOnClickListener;
import unnamed.CellLayoutParams;
import unnamed.LauncherContract;
import unnamed.LauncherWidgetHost;
import unnamed.LongPressAppWidgetHostView;
import unnamed.QuickActionItem;
import unnamed.RowBindings;

/**
 * One test per job of other apps' widgets on the desktop, each driven through the
 * Launcher as the start runs it. The other app is a stand-in widget provider: its receiver and
 * widget info registered with Robolectric's package and app-widget managers, its configure
 * activity only named, and its receiver recording the scrollable-widget broadcasts it gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class AppWidgetHostingTest {
    /**
     * The actions of the scrollable-widget broadcasts. The receiver filter in installProvider and
     * every count in the tests match on these strings.
     */
    static final String READY = "mobi.intuitit.android.hpp.ACTION_READY";
    static final String IN_VIEWPORT = "mobi.intuitit.android.hpp.NOTIFICATION_IN_VIEWPORT";
    static final String OUT_VIEWPORT = "mobi.intuitit.android.hpp.NOTIFICATION_OUT_VIEWPORT";
    /**
     * The component each widget is bound to. It is also the target that
     * StandInWidgetProvider.count requires on every intent it counts.
     */
    static final ComponentName PROVIDER = new ComponentName("com.example.weather",
            StandInWidgetProvider.class.getName());
    /**
     * Named in the first provider's widget info. The tests only read the intent started for it and
     * answer that intent with receiveResult.
     */
    static final ComponentName CONFIGURE = new ComponentName("com.example.weather",
            "com.example.weather.ConfigureActivity");
    /**
     * A second provider whose receiver metadata asks for API version 3, one above the first
     * provider's 2. cancelledOrTooNewWidgetIsNotPlacedAndItsIdIsReleased expects the launcher to
     * refuse it.
     */
    static final ComponentName NEWER_API = new ComponentName("com.example.weather",
            "com.example.weather.NewsProvider");

    /** The stand-in widget app's provider: it keeps every broadcast the launcher sends it. */
    public static class StandInWidgetProvider extends AppWidgetProvider {
        /**
         * Static, so every instance writes to one list. It outlives each test, so start() empties
         * it, and some tests clear it again to count only what follows a given step.
         */
        static final List<Intent> received = new ArrayList<Intent>();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Recorded before the base class dispatches the intent, so actions that
            // AppWidgetProvider does not handle are kept too.
            received.add(intent);
            super.onReceive(context, intent);
        }

        /**
         * Counts received intents with this action that target PROVIDER and carry the id under
         * both the scrollable API's extra and the platform's extra. A missing extra reads as -1,
         * so an intent lacking either extra never matches a real id.
         */
        static int count(String action, int appWidgetId) {
            int n = 0;
            for (Intent intent : received) {
                if (action.equals(intent.getAction()) && PROVIDER.equals(intent.getComponent())
                        && intent.getIntExtra("mobi.intuitit.android.hpp.EXTRA_APPWIDGET_ID", -1) == appWidgetId
                        && intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) == appWidgetId) {
                    n++;
                }
            }
            return n;
        }
    }

    private ActivityController<Launcher> controller;
    private Launcher launcher;
    /**
     * The ids the launcher's host deletes, in order. Copy-on-write because the deletion may run on
     * a background task while the test polls the list.
     */
    private final List<Integer> released = new CopyOnWriteArrayList<Integer>();

    @Before
    public void start() {
        // Emptied before installProvider and the launcher start, so no broadcast from an earlier
        // test is counted.
        StandInWidgetProvider.received.clear();
        installProvider();
        startLauncher();
    }

    @After
    public void stop() {
        // Null only if start() failed before a launcher was created.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    // ---- the stand-in widget app and the launcher as the user drives it

    private void startLauncher() {
        controller = LauncherHost.start();
        launcher = controller.get();
        // the launcher's own host, watched for the ids it gives back to the system
        launcher.widgetHost = new LauncherWidgetHost(launcher, 1024) {
            @Override
            public void deleteAppWidgetId(int appWidgetId) {
                released.add(appWidgetId);
                super.deleteAppWidgetId(appWidgetId);
            }
        };
    }

    /**
     * Destroys the activity and starts a fresh one, so widgets must be rebuilt from the database.
     * The new host records released ids into the same list.
     */
    private void restart() {
        controller.pause().stop().destroy();
        startLauncher();
    }

    /** Installs the widget app: its receiver (with the scrollable API's metadata) and widget. */
    private static void installProvider() {
        final Context app = RuntimeEnvironment.getApplication();
        final ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The receiver entry carries the metadata from which the launcher reads the scrollable API
        // version. addOrUpdateReceiver writes the changed entry back.
        final ActivityInfo receiver = pm.addReceiverIfNotPresent(PROVIDER);
        receiver.nonLocalizedLabel = "Weather";
        receiver.metaData = new Bundle();
        // Version 2 is accepted. NEWER_API below asks for 3, which the launcher refuses.
        receiver.metaData.putInt("LauncherMetadata.Requirements.APIVersion", 2);
        pm.addOrUpdateReceiver(receiver);
        final IntentFilter filter = new IntentFilter(READY);
        filter.addAction(IN_VIEWPORT);
        filter.addAction(OUT_VIEWPORT);
        // Registered at runtime with a filter of the three scrollable-widget actions, so the
        // launcher's broadcasts of those actions reach the recording receiver.
        app.registerReceiver(new StandInWidgetProvider(), filter);

        final AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = PROVIDER;
        info.label = "Weather";
        // The minimum size in pixels at mdpi (the class's qualifiers), from which the launcher
        // derives the widget's cell span.
        info.minWidth = 100;
        info.minHeight = 90;
        // Because of this configure activity, addAppWidget goes through configure() after the
        // pick. NEWER_API names none, so no configure intent may follow its pick.
        info.configure = CONFIGURE;
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);

        // a second widget of the app, written for a newer scrollable-widget API
        final ActivityInfo newer = pm.addReceiverIfNotPresent(NEWER_API);
        newer.metaData = new Bundle();
        newer.metaData.putInt("LauncherMetadata.Requirements.APIVersion", 3);
        pm.addOrUpdateReceiver(newer);
        final AppWidgetProviderInfo newerInfo = new AppWidgetProviderInfo();
        newerInfo.provider = NEWER_API;
        newerInfo.label = "News";
        newerInfo.minWidth = 100;
        newerInfo.minHeight = 90;
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(newerInfo);
    }

    /**
     * Follows every user step, so posted work and background results arrive before the next check.
     */
    private void settle() {
        LauncherHost.settle(launcher);
    }

    /**
     * The launcher is checked first, then the application, since either can record the start. Null
     * comes back when neither has an intent left.
     */
    private Intent nextStarted() {
        final Intent intent = shadowOf(launcher).getNextStartedActivity();
        if (intent != null) {
            return intent;
        }
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Scans every adapter position for the matching item id and clicks a view built for it. An
     * AssertionError names the id when no position matches.
     */
    private void pickFromGrid(long id) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final GridView grid = (GridView) dialog.findViewById(R.id.add_dialog_grid);
        final ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == id) {
                grid.performItemClick(adapter.getView(i, null, grid), i, id);
                return;
            }
        }
        throw new AssertionError("no entry " + id);
    }

    /**
     * Long-press an empty cell of screen 0, Widgets, the "other" button; the system picker binds
     * the chosen widget to the id it was given and answers.
     */
    private int pickAppWidget(int newId, ComponentName provider) {
        // Screen 0 is made current first, so the long-press and the placement both happen there,
        // as the first test checks.
        launcher.workspace.setCurrentScreenImmediate(0);
        launcher.onLongClick(launcher.workspace.getChildAt(0));
        settle();
        pickFromGrid(R.string.group_widgets);
        settle();
        // Fixes the next id the host allocates before the Other button is pressed, so the picker
        // intent carries newId and the test can assert on it.
        shadowOf(launcher.widgetHost).setAppWidgetIdToAllocate(newId);
        ShadowDialog.getLatestDialog().findViewById(R.id.wadd_other).performClick();
        settle();

        final Intent pick = nextStarted();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        final int appWidgetId = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        assertEquals(newId, appWidgetId);
        // Binding in the app-widget shadow plays the system picker's part. The launcher then finds
        // this provider for the id.
        shadowOf(AppWidgetManager.getInstance(launcher)).bindAppWidgetId(appWidgetId, provider);
        // RESULT_OK with the id, as the picker answers. The launcher goes on to configure the
        // widget or to refuse it.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        settle();
        return appWidgetId;
    }

    /** The configure activity the widget app names is started for the id, and answers. */
    private Intent configure(int appWidgetId, int resultCode) {
        // The first activity started after the pick must be the configure request. Anything
        // started in between would fail these checks.
        final Intent configure = nextStarted();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.getAction());
        assertEquals(CONFIGURE, configure.getComponent());
        assertEquals(appWidgetId, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        shadowOf(launcher).receiveResult(configure, resultCode,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        settle();
        return configure;
    }

    private int addAppWidget(int newId) {
        final int appWidgetId = pickAppWidget(newId, PROVIDER);
        configure(appWidgetId, Activity.RESULT_OK);
        return appWidgetId;
    }

    /** The visible view on the desktop that stands for this app widget. */
    private View findAppWidget(int appWidgetId) {
        // Only visible children count. A deleted widget's view may stay on its screen but hidden,
        // as the delete test shows. Null means no visible widget has this id.
        final Workspace workspace = launcher.workspace;
        for (int s = 0; s < workspace.getChildCount(); s++) {
            final ViewGroup screen = (ViewGroup) workspace.getChildAt(s);
            for (int i = 0; i < screen.getChildCount(); i++) {
                final View child = screen.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child.getTag() instanceof LauncherAppWidgetInfo
                        && ((LauncherAppWidgetInfo) child.getTag()).appWidgetId == appWidgetId) {
                    return child;
                }
            }
        }
        return null;
    }

    private int count(String where) {
        // Counts favorites rows matching the raw selection. The cursor is closed even if counting
        // throws.
        final Cursor c = launcher.getContentResolver().query(LauncherContract.FAVORITES_NO_NOTIFY_URI, null, where,
                null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** Database writes run in the background: waits a while for the count to be reached. */
    private void assertCount(int expected, String where) {
        // Five seconds of wall-clock time, polled with settle. The final assertEquals reports the
        // last count if it was never reached.
        final long end = System.currentTimeMillis() + 5000;
        while (count(where) != expected && System.currentTimeMillis() < end) {
            settle();
        }
        assertEquals(expected, count(where));
    }

    private static MotionEvent motion(int action, float x, float y) {
        // Down time and event time are both now. Only the action and coordinates differ between
        // the events of one drag.
        final long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Presses the widget long with a finger that stays down and then lifts: the desktop then
     * drags the widget and shows its menu.
     */
    private void longPress(View view) {
        // The quick menu is compared by identity, so a new menu must have been built by this
        // press.
        final Object menuBefore = launcher.quickMenu;
        LauncherHost.longPressAndLift(launcher, view);
        settle();
        assertTrue(menuBefore != launcher.quickMenu);
        assertFalse(menuIds().isEmpty());
        // The same press also starts a drag of the pressed view.
        assertEquals(view, launcher.workspace.getDragView());
    }

    private List<Long> menuIds() {
        final List<Long> ids = new ArrayList<Long>();
        for (QuickActionItem item : launcher.quickMenu.getItems()) {
            ids.add(item.getItemId());
        }
        return ids;
    }

    // ---- 1. add an app widget, restored after a restart

    @Test
    public void otherWidgetIsPickedConfiguredPlacedAndRestoredAfterARestart() {
        // Id 7 becomes the widget's appWidgetId, and the database row is looked up by it.
        final int appWidgetId = addAppWidget(7);
        final View view = findAppWidget(appWidgetId);
        assertTrue(view instanceof LongPressAppWidgetHostView);
        // Placed on screen 0, the screen that pickAppWidget made current.
        assertEquals(launcher.workspace.getChildAt(0), view.getParent());
        final LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) view.getTag();
        assertEquals("Weather", info.providerName);
        assertCount(1, "itemType=4 and appWidgetId=7 and screen=0");
        assertEquals(1, StandInWidgetProvider.count(READY, appWidgetId));

        // a configuration change rebinds it from the model, a restart from the database
        controller.recreate();
        // recreate replaces the activity, so the field must point at the new one before
        // findAppWidget reads its workspace.
        launcher = controller.get();
        settle();
        assertTrue(findAppWidget(appWidgetId) instanceof LongPressAppWidgetHostView);
        restart();
        final View restored = findAppWidget(appWidgetId);
        assertTrue(restored instanceof LongPressAppWidgetHostView);
        assertEquals(PROVIDER, ((LongPressAppWidgetHostView) restored).getAppWidgetInfo().provider);
        // Ready is sent at each binding: the add, the recreate and the restart make three.
        assertEquals(3, StandInWidgetProvider.count(READY, appWidgetId));
    }

    @Test
    public void widgetWhoseProviderIsGoneDoesNotStopTheDesktopBindingAtStart() {
        // the user places two widgets; the first one's provider then goes away, so the system
        // knows no provider for its id: the launcher must still start and show the other one
        final int gone = addAppWidget(14);
        final int kept = addAppWidget(15);
        // Binding the id to a null provider leaves the system with no provider for it.
        shadowOf(AppWidgetManager.getInstance(launcher)).bindAppWidgetId(gone, null);
        restart();
        settle();
        // Both rows remain after the restart, so a missing provider does not delete its row.
        assertCount(2, "itemType=4");
        final View restored = findAppWidget(kept);
        assertTrue(restored instanceof LongPressAppWidgetHostView);
        assertEquals(PROVIDER, ((LongPressAppWidgetHostView) restored).getAppWidgetInfo().provider);
        // locked must be false after the restart even though one of the two binds found no
        // provider.
        assertFalse(launcher.locked);
    }

    @Test
    public void cancelledOrTooNewWidgetIsNotPlacedAndItsIdIsReleased() {
        final int cancelled = pickAppWidget(12, PROVIDER);
        // The configure activity answers RESULT_CANCELED, so the launcher must not place the
        // widget.
        configure(cancelled, Activity.RESULT_CANCELED);
        // The version-3 metadata makes the launcher refuse this widget right after the pick,
        // without asking for configuration.
        final int tooNew = pickAppWidget(13, NEWER_API);
        // Both ids are released, in the order they were refused, as the host records each
        // deleteAppWidgetId call.
        assertEquals(Arrays.asList(cancelled, tooNew), released);
        // Drains every remaining started intent. None may be a configure request, which would mean
        // the refused widget went on to configuration.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            assertFalse(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(started.getAction()));
        }
        assertNull(findAppWidget(cancelled));
        assertNull(findAppWidget(tooNew));
        assertCount(0, "itemType=4");
    }

    // ---- 2. its long-press menu: edit, resize, delete

    @Test
    public void longPressMenuEditsResizesAndDeletesReleasingTheId() {
        final int appWidgetId = addAppWidget(8);
        final View view = findAppWidget(appWidgetId);
        final LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) view.getTag();
        longPress(view);
        // The menu order: 2 edits, 3 resizes, 0 deletes and 4 sets the display mode, as the calls
        // below and in the collapse test use them.
        assertEquals(Arrays.asList(2L, 3L, 0L, 4L), menuIds());

        // Edit starts the provider's configure activity again for the same id.
        launcher.onActionSelected(2);
        final Intent edit = nextStarted();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, edit.getAction());
        assertEquals(CONFIGURE, edit.getComponent());
        assertEquals(appWidgetId, edit.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // resize: the frame's right handle is pulled four cells to the right
        final int spanX = info.getSpanX();
        longPress(view);
        launcher.onActionSelected(3);
        settle();
        final Workspace workspace = launcher.workspace;
        assertTrue(workspace.resizing);
        // The handle bounds are read only after a full draw of the workspace.
        workspace.draw(new Canvas(Bitmap.createBitmap(workspace.getWidth(), workspace.getHeight(),
                Bitmap.Config.ARGB_8888)));
        // The bounds are in content coordinates. Subtracting the scroll gives the touch position
        // in the view.
        final float x = workspace.rightHandleBounds.centerX() - workspace.getScrollX();
        final float y = workspace.rightHandleBounds.centerY();
        // Four cell widths: the move ends four cells right of the handle, so the span must grow by
        // exactly 4.
        final int cells = 4 * workspace.getCurrentCellWidth();
        workspace.onTouchEvent(motion(MotionEvent.ACTION_DOWN, x, y));
        workspace.onTouchEvent(motion(MotionEvent.ACTION_MOVE, x + cells, y));
        workspace.onTouchEvent(motion(MotionEvent.ACTION_UP, x + cells, y));
        settle();
        assertEquals(spanX + 4, info.getSpanX());
        assertCount(1, "appWidgetId=8 and spanX=" + (spanX + 4));
        // a touch off the handles ends the resize
        workspace.onTouchEvent(motion(MotionEvent.ACTION_DOWN, 1, workspace.getHeight() - 1));
        assertFalse(workspace.resizing);

        longPress(view);
        launcher.onActionSelected(0);
        settle();
        // Delete hides the view rather than removing it, so findAppWidget's visibility check skips
        // it.
        assertEquals(View.GONE, view.getVisibility());
        assertCount(0, "appWidgetId=8");
        // the id goes back to the system from a background task
        for (int i = 0; i < 50 && released.isEmpty(); i++) {
            settle();
        }
        assertEquals(Arrays.asList(appWidgetId), released);
        restart();
        // The deleted widget must not come back from the database after a restart.
        assertNull(findAppWidget(appWidgetId));
    }

    // ---- 3. display mode: collapsed as an icon whose tap opens the widget's panel, then normal

    @Test
    public void collapsedWidgetIsAnIconThatOpensItsPanelAndNormalModeBringsItBack() {
        final int appWidgetId = addAppWidget(9);
        final LauncherAppWidgetInfo added = (LauncherAppWidgetInfo) findAppWidget(appWidgetId).getTag();
        // The base spans, kept to check that normal mode restores the original size.
        final int spanX = added.getBaseSpanX();
        final int spanY = added.getBaseSpanY();
        longPress(findAppWidget(appWidgetId));
        launcher.onActionSelected(4);
        // Item 0 of the display-mode dialog collapses the widget into an icon. Its row then holds
        // displayMode 8.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertTrue(findAppWidget(appWidgetId) instanceof CollapsedAppWidgetIcon);
        assertCount(1, "appWidgetId=9 and displayMode=8");

        restart();
        // The fresh launcher is put back on screen 0, where the widget was placed.
        launcher.workspace.setCurrentScreenImmediate(0);
        final View icon = findAppWidget(appWidgetId);
        assertTrue(icon instanceof CollapsedAppWidgetIcon);
        // Cleared, so the counts below see only the broadcasts caused by the tap.
        StandInWidgetProvider.received.clear();
        icon.performClick();
        settle();
        final LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) icon.getTag();
        // After the tap, the host view lives in the panel the tap opened, not on the desktop.
        final ViewGroup panel = (ViewGroup) info.hostView.getParent();
        assertTrue(panel instanceof AppWidgetContainer2);
        assertTrue(panel.isShown());
        // Opening the panel binds the widget once (one ready) and shows it once (one in-viewport).
        assertEquals(1, StandInWidgetProvider.count(READY, appWidgetId));
        assertEquals(1, StandInWidgetProvider.count(IN_VIEWPORT, appWidgetId));

        longPress(icon);
        // A collapsed icon's menu has no resize entry (id 3).
        assertFalse(menuIds().contains(3L));
        launcher.onActionSelected(4);
        // Item 1 returns the widget to normal. The same host view is back on the desktop with its
        // base spans, and its row holds displayMode 9.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        final View widget = findAppWidget(appWidgetId);
        assertEquals(info.hostView, widget);
        final CellLayoutParams lp = (CellLayoutParams) widget.getLayoutParams();
        assertEquals(spanX, lp.cellHSpan);
        assertEquals(spanY, lp.cellVSpan);
        assertCount(1, "appWidgetId=9 and displayMode=9");
    }

    // ---- 4. the scrollable-widget API: ready and viewport broadcasts, and its views unparcelled

    @Test
    public void providerHearsReadyAndViewportChangesAndItsRowViewsUnparcel() {
        final int appWidgetId = addAppWidget(10);
        assertEquals(1, StandInWidgetProvider.count(READY, appWidgetId));
        // Cleared after the add, so the pause and scroll counts start at zero.
        StandInWidgetProvider.received.clear();
        // Pausing sends one out-of-viewport broadcast, and resuming sends one in-viewport
        // broadcast.
        controller.pause();
        settle();
        assertEquals(1, StandInWidgetProvider.count(OUT_VIEWPORT, appWidgetId));
        controller.resume();
        settle();
        assertEquals(1, StandInWidgetProvider.count(IN_VIEWPORT, appWidgetId));
        // Scrolling away from screen 0 takes the widget out of view, a second out-of-viewport.
        // Scrolling back brings a second in-viewport.
        launcher.workspace.scrollRight();
        LauncherHost.finishScroll(launcher);
        settle();
        assertEquals(2, StandInWidgetProvider.count(OUT_VIEWPORT, appWidgetId));
        launcher.workspace.scrollLeft();
        LauncherHost.finishScroll(launcher);
        settle();
        assertEquals(2, StandInWidgetProvider.count(IN_VIEWPORT, appWidgetId));

        // the widget app's row views, as they come out of a parcel through their creator
        final Context app = RuntimeEnvironment.getApplication();
        final PendingIntent open = PendingIntent.getActivity(app, 0,
                new Intent(Intent.ACTION_VIEW).setClassName("com.example.weather", "com.example.weather.Day"), 0);
        // Two actions: one shows the forecast column, falling back to its own text when the cell
        // is null. The other puts the day column into the extra named "day" when clicked.
        final BoundRemoteViews sent = new BoundRemoteViews();
        sent.b.add(new BoundRemoteViews.BindingAction(1, 0, "no forecast"));
        sent.b.add(new BoundRemoteViews.SetBoundOnClickIntent(sent, 2, open, "day", 1));
        final Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewound, so the creator reads from the first byte written.
        parcel.setDataPosition(0);
        // Read back through CREATOR; both actions must survive the round trip.
        final BoundRemoteViews views = (BoundRemoteViews) BoundRemoteViews.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        final MatrixCursor rows = new MatrixCursor(new String[] { "forecast", "day" });
        rows.addRow(new Object[] { "sunny", "monday" });
        rows.addRow(new Object[] { null, "tuesday" });
        // Rows bound to the unparcelled views. Row 0 yields "sunny", and row 1 has a null
        // forecast, so it falls back to "no forecast".
        views.a = new RowBindings(views, rows, app);
        assertEquals("sunny", views.a.getValue(0, views.b.get(0)));
        assertEquals("no forecast", views.a.getValue(1, views.b.get(0)));

        // (a view of the application's context: Robolectric's activity drops a sender's fill-in)
        new BoundOnClickListener((BoundRemoteViews.SetBoundOnClickIntent) views.b.get(1), 1)
                .onClick(new View(app));
        // The click for row 1 starts the provider's activity with "day" filled from that row:
        // "tuesday".
        final Intent started = nextStarted();
        assertEquals("com.example.weather.Day", started.getComponent().getClassName());
        assertEquals("tuesday", started.getStringExtra("day"));
    }
}
