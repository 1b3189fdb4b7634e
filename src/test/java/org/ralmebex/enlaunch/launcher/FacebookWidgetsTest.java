/*
 * Robolectric tests that drive the launcher through its own UI against a scripted Graph server
 * object. setUp resets static state kept per process through reflection and seeds three users.
 * Each test then starts the Launcher activity, places a widget through a long-press and the picker
 * dialogs, and signs in through the account chooser. It then polls with waitFor until asynchronous
 * answers reach the views. Helpers find rows by body text, pick entries in the latest dialog or
 * popup, and read the graph's stored objects to confirm writes. The Twitter cases add a signed-in
 * Twitter account from TwitterTestHost and its server.
 */
package org.ralmebex.enlaunch.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;
import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;
import org.ralmebex.enlaunch.stubs.FacebookGraphStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.Account;
import unnamed.AccountStore;
import unnamed.BaseWidget;
import unnamed.FacebookController;
import unnamed.FacebookWidget;
import unnamed.FileCache;
import unnamed.LauncherContract;

/**
 * The Facebook and Friends widgets, added from the launcher's widget picker and signed in against
 * the Graph API stand-in, on posts, users and requests each test makes there.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookWidgetsTest {
    /**
     * Id of the signed-in user, made the graph's "me" in setUp; tests use it as the target of wall
     * posts and compare it with a post's from.id.
     */
    static final String ME = "100";

    private Application app;
    private FacebookGraphStandIn graph;
    /**
     * Set only by start(); tearDown checks it for null, so tests that start the launcher another
     * way are not torn down here.
     */
    private ActivityController<Launcher> controller;
    private Launcher launcher;
    /**
     * Set by signedInWidget or by a test after addWidget; list() and status() read it, so it must
     * be set before they are called.
     */
    private FacebookWidget widget;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Gives ConnectivityManager an active, connected Wi-Fi network for any code that asks
        // whether the device is online.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // A browser, for the links and the mobile site.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        // Without this filter an http VIEW intent resolves to no activity, which matters once a
        // test turns on checkActivities(true).
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // reset() runs before the users are added, so each test starts from just these three users
        // and whatever it adds itself.
        graph = FacebookGraphStandIn.install();
        graph.reset();
        graph.addUser(ME, "Test User");
        graph.addUser("200", "Ann");
        graph.addUser("300", "Bob");
        graph.setMe(ME, "en_US");
        // Each test is a new process for the launcher: what it keeps once per process starts over
        // (the model's bound flag, the database and accounts, the controllers per account id).
        Field instances = FacebookController.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((SparseArray<?>) instances.get(null)).clear();
        // Sets the static bound flag back to false.
        Field bound = Class.forName("unnamed.ComponentsModel").getDeclaredField("bound");
        bound.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) bound.get(null)).set(false);
        // Puts a new FacebookPhotoLoader, built through its private no-argument constructor, into
        // FacebookLoader's static loader field.
        Class<?> loader = Class.forName("unnamed.FacebookLoader");
        Field photos = loader.getDeclaredField("loader");
        photos.setAccessible(true);
        java.lang.reflect.Constructor<?> create = Class.forName("unnamed.FacebookPhotoLoader").getDeclaredConstructor();
        create.setAccessible(true);
        photos.set(null, create.newInstance());
        Field handler = loader.getDeclaredField("handler");
        handler.setAccessible(true);
        // A Handler on the main looper, so whatever the loader posts runs when a test idles that
        // looper.
        handler.set(null, new android.os.Handler(Looper.getMainLooper()));
        // Nulls the static instance field of both singletons.
        for (String singleton : new String[] { "unnamed.AccountDatabaseHelper", "unnamed.AccountStore" }) {
            Field instance = Class.forName(singleton).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Walks the activity through the rest of its lifecycle so its receivers and dialogs go
            // away before the next test.
            controller.pause().stop().destroy();
        }
    }

    // ---- driving the launcher

    private void start() {
        // setup() takes the activity through create, start, resume and visible before the first
        // settle.
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        settle();
    }

    /**
     * Twenty rounds of idling the main looper with 10 ms of real sleep each, about 200 ms in all,
     * gives background threads time to post their results. An interrupt ends it early without
     * failing.
     */
    private void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Runs the main thread until the condition holds, while HTTP answers arrive. Its clock moves
     * with real time, so a retry the controller schedules after a failed request comes too.
     */
    private void waitFor(String what, BooleanSupplier condition) {
        // Gives the condition 15 seconds of real time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // idleFor also advances the looper clock by 20 ms, so delayed messages fall due as
            // they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // The condition is checked after each idle round, so a result posted in that round is
            // seen at once.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Reached only when the deadline passes without the condition ever holding.
        fail("timed out waiting for " + what);
    }

    /** Long-press an empty cell of an empty screen, Widgets, then the picker entry. */
    private <T> T addWidget(String key, int itemType) {
        Workspace workspace = launcher.workspace;
        // The scan runs from the last screen down and stops at the first empty one. With screens 0
        // and 1 occupied and screen 2 empty, screen is 2.
        int screen = -1;
        for (int s = workspace.getChildCount() - 1; s >= 0 && screen < 0; s--) {
            if (((ViewGroup) workspace.getChildAt(s)).getChildCount() == 0) {
                screen = s;
            }
        }
        // The failure message lists each screen with the tags of its children, to show what filled
        // them.
        if (screen < 0) {
            StringBuilder sb = new StringBuilder();
            for (int s = 0; s < workspace.getChildCount(); s++) {
                ViewGroup cells = (ViewGroup) workspace.getChildAt(s);
                sb.append(" screen ").append(s).append(':');
                for (int i = 0; i < cells.getChildCount(); i++) {
                    sb.append(' ').append(cells.getChildAt(i).getTag());
                }
            }
            fail("an empty screen:" + sb);
        }
        workspace.setCurrentScreenImmediate(screen);
        // A long-click on the screen's cell layout opens the add dialog; settle lets each dialog
        // appear before the grid is read.
        launcher.onLongClick(workspace.getChildAt(screen));
        settle();
        // The first pick matches the group entry by an item id equal to the string resource id;
        // the second matches the widget entry by the view tag key.
        pickFromGrid(R.string.group_widgets, null);
        settle();
        pickFromGrid(0, key);
        settle();
        // This returns the first widget of that item type found on any screen, not only the one
        // just placed. The unchecked cast means a wrong T fails with ClassCastException at the
        // caller.
        for (int s = 0; s < workspace.getChildCount(); s++) {
            ViewGroup cells = (ViewGroup) workspace.getChildAt(s);
            for (int i = 0; i < cells.getChildCount(); i++) {
                Object tag = cells.getChildAt(i).getTag();
                if (tag instanceof WidgetInfo && ((WidgetInfo) tag).itemType == itemType) {
                    @SuppressWarnings("unchecked")
                    T host = (T) ((WidgetInfo) tag).getHost();
                    return host;
                }
            }
        }
        throw new AssertionError(key + " not placed");
    }

    /**
     * With key null an entry matches by adapter item id; otherwise it matches by the tag of the
     * view the adapter builds. Each view is built fresh, with no convertView, only to read that
     * tag.
     */
    private void pickFromGrid(long id, String key) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.add_dialog_grid);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, grid);
            if (key == null ? adapter.getItemId(i) == id : key.equals(item.getTag())) {
                grid.performItemClick(item, i, adapter.getItemId(i));
                return;
            }
        }
        fail("no entry " + (key == null ? id : key));
    }

    /** Picks "New account" in the account chooser; the stand-in's sign-in hands out a token. */
    private void signInThroughChooser() {
        // The last row is taken as "New account". The wait is on the account store rather than the
        // dialog, because sign-in completes asynchronously.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = chooser.getListView();
        shadowOf(chooser).clickOnItem(rows.getCount() - 1);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the signed-in account", () -> !AccountStore.getInstance().collectType1Accounts(null).isEmpty());
    }

    private ListView list(int id) {
        return (ListView) widget.getView().findViewById(id);
    }

    /**
     * Returns the first FacebookItem whose body text equals the given text, skips entries of other
     * types, and returns null when nothing matches.
     */
    private FacebookItem findRow(ListView list, String body) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof FacebookItem && body.equals(((FacebookItem) item).getBodyText())) {
                return (FacebookItem) item;
            }
        }
        return null;
    }

    /**
     * Matches by identity rather than equals and returns -1 when the item is absent.
     */
    private int position(ListView list, FacebookItem item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the widget's R.id.text view, which shows either the configure prompt or the
     * last-update line.
     */
    private String status() {
        return ((TextView) widget.getView().findViewById(R.id.text)).getText().toString();
    }

    /** The Facebook widget on the desktop, signed in, with its news feed loaded. */
    private void signedInWidget(String waitForPost) {
        start();
        // 1013 is the item type addWidget looks for to find the Facebook widget's host.
        widget = addWidget("facebook_widget", 1013);
        // A tap on the status text opens the account chooser.
        widget.getView().findViewById(R.id.text).performClick();
        signInThroughChooser();
        waitFor("the news feed", () -> findRow(list(R.id.widget_grid_facebook), waitForPost) != null);
    }

    /** Picks an entry of the latest AlertDialog by its text. */
    private void chooseInDialog(String label) {
        // Entries are compared through String.valueOf, so the adapter's items must give their
        // label from toString.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = dialog.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(rows.getAdapter().getItem(i)))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        fail("no dialog entry " + label);
    }

    private void choosePopupAction(int labelRes) {
        choosePopupAction(widget, labelRes);
    }

    /**
     * The action button opens a PopupWindow; its first ListView, found depth-first, holds the
     * actions. Each action's item id is its label's string resource id.
     */
    private void choosePopupAction(BaseWidget owner, int labelRes) {
        owner.getView().findViewById(R.id.widget_action_button).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView actions = findList(popup.getContentView());
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if (actions.getAdapter().getItemId(i) == labelRes) {
                // performItemClick is given a null view, so the listener must not depend on the
                // clicked view.
                actions.performItemClick(null, i, labelRes);
                return;
            }
        }
        fail("no popup action " + labelRes);
    }

    /**
     * Depth-first search in child order that returns the first ListView found, or null when there
     * is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- job 1: sign in and pick an account

    @Test
    public void signingInStoresTheAccountAndBindsTheWidget() {
        start();
        widget = addWidget("facebook_widget", 1013);
        // Before sign-in the status shows the configure prompt.
        assertEquals(app.getString(R.string.configure_facebook_account), status());
        widget.getView().findViewById(R.id.text).performClick();
        signInThroughChooser();

        // One account results, titled with the name the graph has for ME.
        List<Account> accounts = AccountStore.getInstance().collectType1Accounts(null);
        assertEquals(1, accounts.size());
        assertEquals("Test User", accounts.get(0).getTitle());
        // The status switches to the last-update line only once the widget is bound to the new
        // account and has loaded.
        waitFor("the widget bound to the account", () -> status().startsWith("Last updated at"));
    }

    // ---- job 2: news feed and own wall, avatars

    @Test
    public void tabsShowTheNewsFeedAndTheOwnWallWithAvatars() {
        // A post by user 300 with no target belongs to the news feed only; the one by 200 targets
        // ME, so it is also on the own wall.
        graph.addPost("300", null, "Bob went hiking", null, null);
        graph.addPost("200", ME, "Happy birthday!", null, null);
        signedInWidget("Bob went hiking");

        ListView feed = list(R.id.widget_grid_facebook);
        assertNotNull(findRow(feed, "Happy birthday!"));
        // Only the row at the first visible position is checked, since that is the one a user sees
        // drawn.
        FacebookItem shown = (FacebookItem) feed.getAdapter().getItem(feed.getFirstVisiblePosition());
        waitFor("the shown row's picture", () -> shown.sender.getAvatar() != null);

        // This button switches to the own wall; there the birthday post stays and Bob's post must
        // drop out.
        widget.getView().findViewById(R.id.widget_newsfeed_button).performClick();
        waitFor("the own wall", () -> findRow(feed, "Happy birthday!") != null);
        assertEquals(null, findRow(feed, "Bob went hiking"));
    }

    // ---- job 3: post details, comment, like, likers

    @Test
    public void openingAPostCommentsLikesAndListsLikers() {
        String postId = graph.addPost("300", null, "Look at this", null, null);
        // One comment and one like by user 200 exist before sign-in, so the details open with a
        // count of 1.
        graph.addComment(postId, "200", "Nice one");
        graph.addLike(postId, "200");
        signedInWidget("Look at this");
        ListView feed = list(R.id.widget_grid_facebook);
        FacebookItem row = findRow(feed, "Look at this");
        int pos = position(feed, row);
        // The click starts an activity instead of changing the widget; its intent is replayed
        // below to build the details screen.
        feed.performItemClick(feed.getAdapter().getView(pos, null, feed), pos, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FacebookPostDetailsActivity.class.getName(), open.getComponent().getClassName());

        FacebookPostDetailsActivity details = Robolectric.buildActivity(FacebookPostDetailsActivity.class, open)
                .setup().get();
        waitFor("the comments", () -> details.comments.size() == 1);
        assertEquals("Nice one", details.comments.get(0).message);
        TextView likes = (TextView) details.findViewById(R.id.fb_like_text);
        assertEquals("1 person likes this", likes.getText().toString());

        ((EditText) details.findViewById(R.id.fbd_comment_text)).setText("Thanks");
        details.findViewById(R.id.fbd_comment_post_button).performClick();
        // A second comment with a postId other than "-1" is what the condition takes as the sent
        // comment having come back from the server, not just the local row. The graph then stores
        // two comments.
        waitFor("the comment sent", () -> details.comments.size() == 2 && !"-1".equals(details.comments.get(1).postId));
        assertEquals(2, graph.getObject(postId).optJSONArray("comments").length());
        ListView rows = (ListView) details.findViewById(R.id.fb_comment_list);
        // The comment rows come after the header views, so header count + 1 is the second comment,
        // the one just sent.
        View sent = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        String line = ((TextView) sent.findViewById(R.id.widget_messaging_message_footer)).getText().toString();
        assertTrue(line, line.startsWith("Just now"));

        ViewGroup bar = (ViewGroup) details.findViewById(R.id.actionbar);
        View like = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The like button is found by a tag equal to the string resource id of its label.
            if (Integer.valueOf(R.string.actionbar_fpd_like).equals(bar.getChildAt(i).getTag())) {
                like = bar.getChildAt(i);
            }
        }
        like.performClick();
        // After ME likes the post, the count goes from 1 to 2 and the text switches to the plural
        // form.
        waitFor("the like", () -> "2 people like this".equals(likes.getText().toString()));

        // A tap on the like line starts the likers activity. It should list user 200 and ME.
        likes.performClick();
        Intent likers = shadowOf(app).getNextStartedActivity();
        FacebookLikeActivity list = Robolectric.buildActivity(FacebookLikeActivity.class, likers).setup().get();
        ListView names = (ListView) list.findViewById(R.id.likes_list);
        waitFor("the likers", () -> names.getAdapter().getCount() == 2);
    }

    // A user whose post-details view gets a comment without its author ("from") opens the post:
    // the details show, with the comment and an empty author name, instead of crashing.
    @Test
    public void openingAPostWithACommentWithoutAuthorShowsTheComment() {
        String postId = graph.addPost("300", null, "Who said that", null, null);
        // Drops the from key from the object the graph returns for the new comment's id.
        graph.getObject(graph.addComment(postId, "200", "Anonymous remark")).remove("from");
        signedInWidget("Who said that");
        ListView feed = list(R.id.widget_grid_facebook);
        int pos = position(feed, findRow(feed, "Who said that"));
        feed.performItemClick(feed.getAdapter().getView(pos, null, feed), pos, 0);
        Intent open = shadowOf(app).getNextStartedActivity();

        FacebookPostDetailsActivity details = Robolectric.buildActivity(FacebookPostDetailsActivity.class, open)
                .setup().get();
        waitFor("the comments", () -> details.comments.size() == 1);
        assertEquals("Anonymous remark", details.comments.get(0).message);
        // The missing author shows as an empty name.
        assertEquals("", details.comments.get(0).user.name);
    }

    // ---- job 4: long-press actions

    @Test
    public void longPressHidesAnAppsPostsLikesAndOpensLinks() throws Exception {
        // This post carries an app name and id, so the long-press menu offers an entry to hide
        // that app's posts; the plain status has neither.
        graph.addPost("300", null, "I harvested 10 carrots", "FarmGame", "77");
        graph.addPost("300", null, "Plain status", null, null);
        signedInWidget("I harvested 10 carrots");
        ListView feed = list(R.id.widget_grid_facebook);

        FacebookItem farm = findRow(feed, "I harvested 10 carrots");
        // The listener is called directly with a null view, the same as in the other long-press
        // tests.
        feed.getOnItemLongClickListener().onItemLongClick(feed, null, position(feed, farm), 0);
        chooseInDialog(app.getString(R.string.like_this));
        // Success is judged on the graph's stored likes for the post, not on the widget.
        waitFor("the like", () -> graph.getObject(farm.id).optJSONArray("likes").length() == 1);

        feed.getOnItemLongClickListener().onItemLongClick(feed, null, position(feed, farm), 0);
        // "Comment" sits in an actions submenu and opens a link as a VIEW intent instead of the
        // in-app form.
        chooseInDialog(app.getString(R.string.facebook_actions_));
        chooseInDialog("Comment");
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());

        feed.getOnItemLongClickListener().onItemLongClick(feed, null, position(feed, farm), 0);
        // The label is the formatted string with the app name, so it matches what the menu built
        // for this post.
        chooseInDialog(app.getString(R.string.hide_posts_with_app, "FarmGame"));
        waitFor("the app's posts hidden", () -> findRow(feed, "I harvested 10 carrots") == null);
        // Only posts from that app go; the plain status stays.
        assertNotNull(findRow(feed, "Plain status"));
    }

    // ---- job 5: popup: ignored apps, filters, clear cache

    @Test
    public void popupUnhidesAppsFiltersTheFeedAndClearsTheCache() {
        graph.addPost("300", null, "Quiz result: a cat", "QuizApp", "88");
        graph.addPost("200", null, "Just words", null, null);
        signedInWidget("Quiz result: a cat");
        ListView feed = list(R.id.widget_grid_facebook);
        FacebookItem quiz = findRow(feed, "Quiz result: a cat");
        feed.getOnItemLongClickListener().onItemLongClick(feed, null, position(feed, quiz), 0);
        chooseInDialog(app.getString(R.string.hide_posts_with_app, "QuizApp"));
        waitFor("hidden", () -> findRow(feed, "Quiz result: a cat") == null);

        choosePopupAction(R.string.actionbar_facebook_ignored_apps);
        AlertDialog ignored = ShadowAlertDialog.getLatestAlertDialog();
        // The row is drawn (checked) before the tap unchecks it.
        ignored.getListView().getAdapter().getView(0, null, ignored.getListView());
        shadowOf(ignored).clickOnItem(0);
        ignored.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("shown again", () -> findRow(feed, "Quiz result: a cat") != null);

        choosePopupAction(R.string.actionbar_facebook_filter_selection);
        // The filter chooser may open asynchronously, so the wait is for a newer dialog than the
        // ignored-apps one that also has a list.
        waitFor("the filter chooser", () -> ShadowAlertDialog.getLatestAlertDialog() != ignored
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        chooseInDialog("QuizApp");
        // Choosing the app filters the feed to that app's posts, so the plain status disappears
        // and the quiz post shows.
        waitFor("the filtered feed", () -> findRow(feed, "Just words") == null
                && findRow(feed, "Quiz result: a cat") != null);

        // A file is written to the cache first, so its absence afterwards shows the clear action
        // ran.
        FileCache.writeText("fbi_test", "x");
        choosePopupAction(R.string.actionbar_facebook_clear_cache);
        assertFalse(FileCache.hasFile("fbi_test"));
    }

    @Test
    public void removeAccountDropsItAndAsksToConfigureAgain() {
        graph.addPost("300", null, "Before the account goes", null, null);
        signedInWidget("Before the account goes");

        // The assertions after this call run without waiting, so removal must take effect
        // synchronously.
        choosePopupAction(R.string.actionbar_facebook_remove_account);

        assertEquals(app.getString(R.string.configure_facebook_account), status());
        assertEquals(0, list(R.id.widget_grid_facebook).getAdapter().getCount());
        // -1 is the default, so it means the widget's active account key is gone.
        assertEquals(-1, LauncherApplication.getWidgetPrefs(widget.getId()).getInt("active_account_id", -1));
        // The accounts content provider must hold no rows after removal.
        Cursor rows = app.getContentResolver().query(LauncherContract.ACCOUNTS_URI, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    // ---- job 6: post a status

    @Test
    public void composeButtonPostsAStatus() {
        graph.addPost("300", null, "Morning all", null, null);
        signedInWidget("Morning all");
        widget.getView().findViewById(R.id.widget_compose_button).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // The compose dialog is searched for its first EditText, since its layout ids are not used
        // here.
        EditText text = findEdit(form.getWindow().getDecorView());
        text.setText("Hello from the launcher");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the first stored post with this message decides: it passes only when its author is
        // ME, and otherwise the poll goes on.
        waitFor("the status posted", () -> {
            for (String id : graph.getPostIds()) {
                JSONObject post = graph.getObject(id);
                if ("Hello from the launcher".equals(post.optString("message"))) {
                    return ME.equals(post.optJSONObject("from").optString("id"));
                }
            }
            return false;
        });
    }

    /**
     * Depth-first search like findList, returning the first EditText or null.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- job 7: friend requests

    @Test
    public void friendRequestShowsInThePagerAndOpensFacebook() {
        graph.addPost("300", null, "Anyone there?", null, null);
        // A pending friend request from user 200 before sign-in.
        graph.addFriendRequest("200");
        signedInWidget("Anyone there?");
        ViewGroup pager = (ViewGroup) widget.getView().findViewById(R.id.widget_message_pager);
        waitFor("the request row", () -> pager.getChildCount() > 0);
        // The request is taken to be the last row the pager holds.
        TextView row = (TextView) pager.getChildAt(pager.getChildCount() - 1);
        assertEquals("Ann wants to be your friend", row.getText().toString());

        // Without the Facebook app the mobile site opens.
        shadowOf(app).checkActivities(true);
        row.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // Started intents with no data are skipped until the one carrying a URL; the test expects
        // the mobile site's root.
        while (open != null && open.getData() == null) {
            open = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("http://m.facebook.com/", open.getDataString());
    }

    // ---- job 8: background refresh

    @Test
    public void networkHelperBroadcastsRefreshProfileAndFeeds() {
        graph.addPost("300", null, "First post", null, null);
        signedInWidget("First post");
        ViewGroup pager = (ViewGroup) widget.getView().findViewById(R.id.widget_message_pager);
        // The row count before the broadcast, so a new row can be detected.
        int rows = pager.getChildCount();

        graph.addFriendRequest("300");
        // This broadcast reloads user data, which includes friend requests, so the request from
        // 300 adds a row.
        app.sendBroadcast(new Intent("networkhelper_update_user_metadata"));
        waitFor("the new request", () -> pager.getChildCount() > rows);

        graph.addPost("200", null, "Later post", null, null);
        // The feeds were loaded long ago.
        int account = AccountStore.getInstance().collectType1Accounts(null).get(0).getId();
        // Setting both feed timestamps to 0 makes the last loads look old enough for the next
        // broadcast to reload them.
        LauncherApplication.getAccountPrefs(account).edit().putLong("fb_home", 0).putLong("fb_feed", 0).commit();
        app.sendBroadcast(new Intent("networkhelper_update_feeds"));
        waitFor("the later post", () -> findRow(list(R.id.widget_grid_facebook), "Later post") != null);
    }

    // ---- job 9: the Friends widget

    @Test
    public void friendsWidgetSetsUpFacebookAndMergesItsFeeds() {
        // One post is in the news feed and one is on ME's wall, so both feeds feed the merged
        // timeline.
        graph.addPost("300", null, "Merged timeline post", null, null);
        graph.addPost("200", ME, "On my wall", null, null);
        // Item type 1014 identifies the Friends widget host.
        FriendsFragment friends = friendsSignedIntoFacebook("Merged timeline post");
        ListView merged = (ListView) friends.getView().findViewById(R.id.widget_grid_friends);

        // The mentions view comes from the wall feed, so the wall post appears only after the
        // footer refresh.
        friends.getView().findViewById(R.id.widget_mentions_button).performClick();
        // The footer refreshes both feeds (the wall load's errors are dropped, so a user refreshes).
        friends.getView().findViewById(R.id.widget_footer).performClick();
        waitFor("the mentions", () -> mergedHas(merged, "On my wall"));

        friends.getView().findViewById(R.id.widget_compose_button).performClick();
        // The compose button asks which service to post to, then opens the same status form.
        chooseInDialog("Facebook");
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        findEdit(form.getWindow().getDecorView()).setText("To all my friends");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the first id that getPostIds returns is checked, so the new status must come first
        // in that list.
        waitFor("the status posted", () -> graph.getPostIds().size() > 0
                && "To all my friends".equals(graph.getObject(graph.getPostIds().get(0)).optString("message")));
    }

    // A user with the Friends widget signed into Facebook only picks Twitter Search in its menu and
    // enters a query: nothing is searched (no Twitter account) and the widget keeps its timeline.
    @Test
    public void friendsWidgetWithoutTwitterIgnoresATwitterSearch() {
        graph.addPost("300", null, "Facebook only post", null, null);
        FriendsFragment friends = friendsSignedIntoFacebook("Facebook only post");
        ListView merged = (ListView) friends.getView().findViewById(R.id.widget_grid_friends);

        // The action comes from the Friends widget's own popup, not the Facebook widget's.
        choosePopupAction(friends, R.string.actionbar_twitter_search);
        TwitterTestHost.typeAndConfirm(TwitterTestHost.latestDialog(), R.id.reply_text, "launchers");
        // There is nothing to wait for, since no request should go out; settle only lets any stray
        // work run before the check.
        settle();
        assertTrue(mergedHas(merged, "Facebook only post"));
    }

    /** The Launcher as it starts, with a Friends widget signed into Facebook showing the post. */
    private FriendsFragment friendsSignedIntoFacebook(String post) {
        // The Friends widget asks which service to set up first; Facebook is chosen, then the same
        // chooser sign-in as the Facebook widget follows.
        start();
        FriendsFragment friends = addWidget("friends_widget", 1014);
        friends.getView().findViewById(R.id.text).performClick();
        chooseInDialog("Facebook");
        signInThroughChooser();
        ListView merged = (ListView) friends.getView().findViewById(R.id.widget_grid_friends);
        waitFor("the timeline", () -> mergedHas(merged, post));
        return friends;
    }

    /** The Launcher as it starts, with a Twitter widget signed in through the PIN screen. */
    private TwitterTestHost twitterSignedIn() {
        // TwitterTestHost starts its own launcher, so this class's launcher field is pointed at it
        // for addWidget. controller stays null, so tearDown leaves that launcher alone.
        TwitterTestHost host = TwitterTestHost.start();
        launcher = host.launcher;
        host.signInWithNewAccount();
        return host;
    }

    @Test
    public void friendsWidgetSetsUpTwitterMergesBothAndComposesATweet() {
        graph.addPost("300", null, "Facebook side", null, null);
        twitterSignedIn();
        // The tweet is added after sign-in on the Twitter server object, for the merged timeline
        // to show.
        TwitterTestHost.server.addTweet(TwitterTestHost.alice, "Twitter side");
        FriendsFragment friends = addWidget("friends_widget", 1014);
        friends.getView().findViewById(R.id.text).performClick();
        chooseInDialog("Facebook");
        signInThroughChooser();
        // The Twitter account already signed in is picked in the Twitter chooser.
        friends.getView().findViewById(R.id.text).performClick();
        AlertDialog chooser = TwitterTestHost.latestDialog();
        // "En Launch" is the entry for the Twitter account signed in through the host.
        TwitterTestHost.pickItem(chooser, "En Launch");
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The footer refresh loads both services so the merged list can hold entries from each.
        friends.getView().findViewById(R.id.widget_footer).performClick();
        ListView merged = (ListView) friends.getView().findViewById(R.id.widget_grid_friends);
        waitFor("both services in the timeline", () -> mergedHas(merged, "Facebook side")
                && mergedHasTweet(merged, "Twitter side"));

        friends.getView().findViewById(R.id.widget_compose_button).performClick();
        // Choosing Twitter in the service chooser opens a reply-style form whose text field is
        // R.id.reply_text.
        chooseInDialog("Twitter");
        TwitterTestHost.typeAndConfirm(TwitterTestHost.latestDialog(), R.id.reply_text, "To my followers");
        waitFor("the tweet posted", () -> TwitterTestHost.server.tweetTexts(TwitterTestHost.me)
                .contains("To my followers"));
    }

    // ---- Twitter job 9: a Facebook friend looked up on Twitter

    @Test
    public void longPressOnATwitterPostLooksTheUserUpOnTwitter() {
        // The post's app name is "Twitter" and it carries an action that names a Twitter account,
        // which the long-press menu offers to follow.
        String postId = graph.addPost("200", null, "Posted from Twitter", "Twitter", "2231777543");
        graph.addAction(postId, "@bob on Twitter", "http://twitter.com/bob");
        twitterSignedIn();
        TwitterTestHost.server.addTweet(TwitterTestHost.bob, "Bob on Twitter");
        widget = addWidget("facebook_widget", 1013);
        widget.getView().findViewById(R.id.text).performClick();
        signInThroughChooser();
        ListView feed = list(R.id.widget_grid_facebook);
        waitFor("the post", () -> findRow(feed, "Posted from Twitter") != null);

        feed.getOnItemLongClickListener().onItemLongClick(feed, null,
                position(feed, findRow(feed, "Posted from Twitter")), 0);
        // After this entry the Twitter account chooser opens, and then a user info dialog for the
        // looked-up name.
        chooseInDialog("Follow @bob on Twitter");
        AlertDialog chooser = TwitterTestHost.latestDialog();
        TwitterTestHost.pickItem(chooser, "En Launch");
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        AlertDialog info = TwitterTestHost.latestDialog();
        // The follow button becomes visible once the user's data has loaded from the Twitter
        // server object; the last status must include Bob's tweet.
        waitFor("bob's info", () -> info.findViewById(R.id.twitter_follow_button).getVisibility() == View.VISIBLE);
        assertEquals("Follow @bob", ((TextView) info.findViewById(R.id.twitter_follow_button)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.twitter_last_status)).getText().toString()
                .contains("Bob on Twitter"));
    }

    /**
     * True when any MergedEntry holds a Twitter item whose text equals the given text; entries
     * holding only a Facebook item are skipped.
     */
    private static boolean mergedHasTweet(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object entry = adapter.getItem(i);
            if (entry instanceof unnamed.MergedEntry && ((unnamed.MergedEntry) entry).twitterItem != null
                    && text.equals(((unnamed.MergedEntry) entry).twitterItem.text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any MergedEntry holds a Facebook item whose body text equals the given text;
     * Twitter-only entries are skipped.
     */
    private static boolean mergedHas(ListView list, String body) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object entry = adapter.getItem(i);
            if (entry instanceof unnamed.MergedEntry && ((unnamed.MergedEntry) entry).facebookItem != null
                    && body.equals(((unnamed.MergedEntry) entry).facebookItem.getBodyText())) {
                return true;
            }
        }
        return false;
    }
}
