/*
 * Acts as the user for the Twitter widget tests. start resets the server to three users and clears
 * account statics left over by earlier tests. It then starts the Launcher, adds a Twitter widget
 * through the long-press and widget grid dialogs, and reports the network up; the host it returns
 * keeps that Launcher and widget fragment. The other methods act on real views and dialogs, then
 * run the main looper (settle, idle, or waitUntil's polling) so posted work finishes before the
 * next step. Robolectric only records the screens the Launcher starts for a result. The host takes
 * them from the shadow's queue, builds them itself, and feeds their result back through
 * receiveResult.
 */
package org.ralmebex.enlaunch.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.ralmebex.enlaunch.launcher.model.WidgetInfo;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterAccountSetupActivity2;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFragment;
import org.ralmebex.enlaunch.stubs.TwitterStandIn;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Tweet;

/**
 * Test host for the Twitter jobs: the Twitter stand-in server with three users, the Launcher as
 * it starts with a Twitter widget added from its widget list, and the user's steps (taps, dialogs,
 * the PIN sign-in screen) done on the real views.
 */
final class TwitterTestHost {
    /**
     * Reassigned by every start and read by the tests through static import.
     */
    static TwitterStandIn server;
    /** The signed-in user and two others; the user follows alice. */
    static long me, alice, bob;

    final Launcher launcher;
    final TwitterFragment widget;

    private TwitterTestHost(Launcher launcher, TwitterFragment widget) {
        this.launcher = launcher;
        this.widget = widget;
    }

    /**
     * Starts the stand-in (once per run), the Launcher, and adds a Twitter widget to the desktop
     * with the network reported up.
     */
    static TwitterTestHost start() {
        // The server is cleared and the users re-added on every start, so the ids in me, alice and
        // bob belong to this test.
        server = TwitterStandIn.install();
        server.clear();
        me = server.addUser("enlaunch_user", "En Launch", "Launcher test account");
        alice = server.addUser("alice", "Alice Avery", "Writes about launchers");
        bob = server.addUser("bob", "Bob Brown", "Posts pictures");
        server.follow(me, alice);
        // The PIN flow signs in as this user.
        server.setSignInUser(me);
        // This runs before the Launcher starts, so the Launcher finds no account store, helper or
        // session left from an earlier test.
        resetAccountCaches();
        final Launcher launcher = LauncherHost.start().get();
        // Long-press an empty screen, Widgets, Twitter; screens are tried from the last until it fits.
        final Workspace workspace = launcher.workspace;
        TwitterFragment widget = null;
        // The loop runs from the last screen down. findWidget searches every screen, so it stops
        // on the first pass that leaves a Twitter widget anywhere. With five screens it tries 4,
        // then 3, and so on.
        for (int screen = workspace.getChildCount() - 1; screen >= 0 && widget == null; screen--) {
            workspace.setCurrentScreenImmediate(screen);
            launcher.onLongClick(workspace.getChildAt(screen));
            LauncherHost.settle(launcher);
            // The first grid lists groups whose item ids are string resource ids. The second
            // grid's entry is matched by its view tag, so the id 0 passed with it is unused.
            pickFromGrid(R.string.group_widgets, null);
            LauncherHost.settle(launcher);
            pickFromGrid(0, "twitter_widget");
            LauncherHost.settle(launcher);
            widget = findWidget(launcher);
        }
        if (widget == null) {
            // The message lists what the Launcher shows, to explain why no widget was placed.
            throw new AssertionError("no Twitter widget on the desktop:\n" + LauncherHost.describe(launcher));
        }
        final TwitterTestHost host = new TwitterTestHost(launcher, widget);
        // The network status broadcast is sent once the widget exists, and settle lets it be
        // delivered.
        launcher.sendBroadcast(new Intent("networkhelper_status_changed").putExtra("extra_networking_enabled", true));
        host.settle();
        return host;
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next, while each test gets a
     * fresh database and file cache: the account store, its database helper and the live Twitter
     * sessions are dropped so each test starts as the app does.
     */
    static void resetAccountCaches() {
        // Nulling the two instance fields makes the next lookup build new ones. The sessions array
        // is emptied in place rather than replaced.
        try {
            setStatic(unnamed.AccountStore.class, "instance", null);
            setStatic(unnamed.AccountDatabaseHelper.class, "instance", null);
            final java.lang.reflect.Field sessions = unnamed.TwitterAccount.class.getDeclaredField("sessions");
            sessions.setAccessible(true);
            ((android.util.SparseArray<?>) sessions.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Any reflective failure fails the test, with the cause attached.
            throw new AssertionError(e);
        }
    }

    /**
     * The receiver passed to set is null because the field is static. setAccessible allows private
     * fields.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        final java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Screen children are matched by a WidgetInfo tag whose hostClass is exactly TwitterFragment.
     * The fragment is looked up by that info's id. The first match is returned, or null if there
     * is none.
     */
    private static TwitterFragment findWidget(Launcher launcher) {
        final Workspace workspace = launcher.workspace;
        for (int s = 0; s < workspace.getChildCount(); s++) {
            final ViewGroup screen = (ViewGroup) workspace.getChildAt(s);
            for (int i = 0; i < screen.getChildCount(); i++) {
                final Object tag = screen.getChildAt(i).getTag();
                if (tag instanceof WidgetInfo && ((WidgetInfo) tag).hostClass == TwitterFragment.class) {
                    return (TwitterFragment) launcher.getDelegate().findFragmentById(((WidgetInfo) tag).id);
                }
            }
        }
        return null;
    }

    /**
     * Works on the latest dialog's add grid. With a null key it matches an item id; otherwise it
     * matches a fresh item view's tag. The click goes through performItemClick with the item's
     * position and id. If nothing matches, the test fails, naming the id or key.
     */
    private static void pickFromGrid(long id, String key) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final GridView grid = (GridView) dialog.findViewById(R.id.add_dialog_grid);
        final ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View item = adapter.getView(i, null, grid);
            if (key == null ? adapter.getItemId(i) == id : key.equals(item.getTag())) {
                grid.performItemClick(item, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no entry " + (key == null ? id : key));
    }

    void settle() {
        LauncherHost.settle(launcher);
    }

    /**
     * Runs the main thread until the condition holds, at most 10 s.
     */
    static void waitUntil(String what, Callable<Boolean> condition) {
        // The condition is checked before the deadline, so one that becomes true just at 10 s
        // still passes. Between checks the looper is idled and the thread sleeps 20 ms so other
        // threads can progress. A final idle runs whatever was posted by the change the condition
        // saw. AssertionErrors from the condition pass through unchanged; other exceptions are
        // wrapped.
        final long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The search covers only the widget fragment's view, and gives null for ids that are not in
     * it.
     */
    View find(int id) {
        return widget.getView().findViewById(id);
    }

    void click(int id) {
        find(id).performClick();
        settle();
    }

    String header() {
        return String.valueOf(((TextView) find(R.id.text)).getText());
    }

    ListView list() {
        return (ListView) find(R.id.widget_grid_twitter);
    }

    /**
     * Texts of the tweets the widget's list shows.
     */
    List<String> shownTweets() {
        // The list is empty while the list has no adapter. Every adapter item must be a Tweet.
        final List<String> out = new ArrayList<String>();
        final ListAdapter adapter = list().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(((Tweet) adapter.getItem(i)).text);
        }
        return out;
    }

    void waitForTweet(final String text) {
        // The message is built once when the wait starts, so it reports the list and header as
        // they were then, not at the timeout.
        waitUntil("the widget to show \"" + text + "\" (shows " + shownTweets() + ", " + header() + ")",
                new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTweets().contains(text);
            }
        });
    }

    /**
     * This is the first row whose text equals the given text exactly; a missing text fails the
     * test with the shown list.
     */
    int rowOf(String text) {
        final List<String> shown = shownTweets();
        final int index = shown.indexOf(text);
        if (index < 0) {
            throw new AssertionError("\"" + text + "\" not shown in " + shown);
        }
        return index;
    }

    /**
     * A fresh view is built from the adapter with no convertView, not taken from the on-screen
     * children.
     */
    View rowView(int position) {
        final ListView list = list();
        return list.getAdapter().getView(position, null, list);
    }

    void tapRow(String text) {
        final int position = rowOf(text);
        final ListView list = list();
        // performItemClick delivers the position and the adapter's id to the list's item click
        // listener.
        list.performItemClick(rowView(position), position, list.getAdapter().getItemId(position));
        settle();
    }

    void longPressRow(String text) {
        final int position = rowOf(text);
        final ListView list = list();
        // The list's long-click listener is called directly, so the list must have one set.
        list.getOnItemLongClickListener().onItemLongClick(list, rowView(position), position,
                list.getAdapter().getItemId(position));
        settle();
    }

    /**
     * Opens the widget's menu and picks the row with this string id.
     */
    void chooseMenuAction(int stringId) {
        // The action button opens a popup. The latest popup's first nested ListView is the menu,
        // and its item ids are the string ids of the entries.
        click(R.id.widget_action_button);
        final PopupWindow popup = shadowOf(launcher.getApplication()).getLatestPopupWindow();
        final ListView menu = findListView(popup.getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItemId(i) == stringId) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, stringId);
                settle();
                return;
            }
        }
        throw new AssertionError("menu has no " + launcher.getString(stringId));
    }

    /**
     * Depth-first search that returns the first ListView found, or null.
     */
    static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AlertDialog latestDialog() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog fails this even if it was the last one shown.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        return (AlertDialog) dialog;
    }

    /**
     * The row is matched by the String.valueOf of the adapter item, and the position doubles as
     * the id. Only the main looper is idled here, not a full settle.
     */
    static void pickItem(AlertDialog dialog, String label) {
        final ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (String.valueOf(items.getAdapter().getItem(i)).equals(label)) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("dialog has no row " + label);
    }

    static void typeAndConfirm(AlertDialog dialog, int editId, String text) {
        ((EditText) dialog.findViewById(editId)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The widget header, when no account is bound: the chooser, its "New account" row, then the
     * PIN screen.
     */
    void signInWithNewAccount() {
        // The header opens the chooser. "New account" plus the positive button starts the PIN
        // screen for request 40121. The wait ends when the widget's header reports its first
        // update.
        click(R.id.text);
        final AlertDialog chooser = latestDialog();
        pickItem(chooser, "New account");
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        completePinSignIn(40121);
        waitUntil("the widget to bind the account (header: " + header() + ")", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return header().startsWith("Last updated");
            }
        });
    }

    /**
     * The PIN screen the Launcher started for requestCode: waits for the sign-in page, reads the
     * PIN it shows, types it in, and hands the screen's result back to the Launcher.
     */
    void completePinSignIn(int requestCode) {
        completePinSignIn(startedFor(requestCode));
    }

    /**
     * The sign-in screen started for requestCode, or null; screens the desktop itself started on
     * the way (the widget binder) are passed over.
     */
    ShadowActivity.IntentForResult startedFor(int requestCode) {
        // Each call removes the entries it reads from the queue. Entries with request code -1 are
        // skipped. An empty queue gives null, which the callers' polling treats as "not yet". Any
        // other request code or screen class fails the test.
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        while (started != null && started.requestCode == -1) {
            started = shadowOf(launcher).getNextStartedActivityForResult();
        }
        if (started != null && (started.requestCode != requestCode
                || !TwitterAccountSetupActivity2.class.getName().equals(started.intent.getComponent().getClassName()))) {
            throw new AssertionError("not the sign-in screen for request " + requestCode + ": " + started.requestCode
                    + " " + started.intent);
        }
        return started;
    }

    void completePinSignIn(ShadowActivity.IntentForResult started) {
        if (started == null) {
            throw new AssertionError("sign-in screen not started");
        }
        final ActivityController<TwitterAccountSetupActivity2> controller = Robolectric.buildActivity(
                TwitterAccountSetupActivity2.class, started.intent).setup();
        final TwitterAccountSetupActivity2 setup = controller.get();
        waitUntil("the sign-in page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The access token is set once the sign-in page is ready. The loaded URL must
                // contain it before the PIN is asked for.
                return setup.accessToken != null;
            }
        });
        final String page = shadowOf((android.webkit.WebView) setup.findViewById(R.id.twitter_webview)).getLastLoadedUrl();
        if (page == null || !page.contains(setup.accessToken)) {
            throw new AssertionError("sign-in page not loaded: " + page);
        }
        ((EditText) setup.findViewById(R.id.twitter_account_setup_pin)).setText(server.pinFor(setup.accessToken));
        setup.findViewById(R.id.twitter_activate_button).performClick();
        waitUntil("the sign-in screen to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setup.isFinishing();
            }
        });
        // The setup screen's result code and data go back to the Launcher under the original
        // intent.
        shadowOf(launcher).receiveResult(started.intent, shadowOf(setup).getResultCode(),
                shadowOf(setup).getResultIntent());
        settle();
    }

    /**
     * Starts the screen the Launcher was asked to open for requestCode.
     */
    <T extends android.app.Activity> T startedActivity(Class<T> type, int requestCode) {
        // Unlike startedFor, this takes the very next queued entry without skipping any. It saves
        // that entry in lastStarted for returnResult.
        final ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        if (started == null || started.requestCode != requestCode) {
            throw new AssertionError("no activity started for request " + requestCode);
        }
        lastStarted = started;
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /**
     * This is null until startedActivity runs, so returnResult must follow a startedActivity call.
     */
    ShadowActivity.IntentForResult lastStarted;

    /**
     * Hands a finished screen's result back to the Launcher.
     */
    void returnResult(android.app.Activity finished) {
        // The finished screen's result is returned to the Launcher under the intent last recorded
        // by startedActivity, then settled.
        shadowOf(launcher).receiveResult(lastStarted.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }
}
