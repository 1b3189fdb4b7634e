/*
 * Drives a Robolectric-hosted Launcher through one desktop feature per test, then checks the
 * result in the view tree, in the intents the activity started and in the favorites table read
 * back through the content resolver. Each test gets its own controller and activity from the
 * before-method, and the after-method tears them down. Database writes finish on other threads, so
 * tests that check rows poll with awaitCount, while view checks follow a settle call. Touch tests
 * build MotionEvents in window coordinates from centre and motion and send them through the decor
 * view, the drag layer or the workspace, so hit-testing and long-press timing run as on a device.
 */
package org.ralmebex.enlaunch.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.IconCache;
import unnamed.LauncherContract;

/**
 * One test per job of the desktop, each driven through the Launcher as the start runs
 * it: the manifest's application, the stand-in apps, the seeded database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class LauncherJobsTest {
    /**
     * Owns the activity's lifecycle; the after-method walks it down, and the recreate test depends
     * on it still pointing at the live activity.
     */
    private ActivityController<Launcher> controller;
    /**
     * The activity under test; it must be read again from the controller after recreate, because
     * the old instance is destroyed.
     */
    private Launcher launcher;

    @Before
    public void start() {
        // Every test starts from a newly built activity, so screens, dialogs and started intents
        // never carry over between tests.
        controller = LauncherHost.start();
        launcher = controller.get();
    }

    @After
    public void stop() {
        // If the start in the before-method threw, the field is still null, and this check keeps a
        // NullPointerException from hiding the real failure.
        if (controller != null) {
            // Walks the lifecycle down in the order a device would (pause, then stop, then
            // destroy) so the launcher's teardown callbacks run in sequence.
            controller.pause().stop().destroy();
        }
    }

    // ---- helpers

    private void settle() {
        // Called after every action that posts work, so the assertions that follow see its
        // finished state.
        LauncherHost.settle(launcher);
    }

    /**
     * Scans the workspace screens in order and returns the first visible view whose tag is an
     * ApplicationInfo with this title, or null when there is none. Dock views are not workspace
     * children, so they are never found here.
     */
    private View findItem(String title) {
        final Workspace workspace = launcher.workspace;
        for (int s = 0; s < workspace.getChildCount(); s++) {
            final ViewGroup screen = (ViewGroup) workspace.getChildAt(s);
            for (int i = 0; i < screen.getChildCount(); i++) {
                final View child = screen.getChildAt(i);
                // Removed items can stay attached with visibility GONE, so hidden views are
                // skipped and a removed app reads as null; contentEquals matches a title held as
                // any CharSequence.
                if (child.getVisibility() == View.VISIBLE && child.getTag() instanceof ApplicationInfo
                        && title.contentEquals(((ApplicationInfo) child.getTag()).title)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Counts favorites rows matching a selection; a null selection counts every row, which the
     * shortcut-setup test uses as its baseline.
     */
    private int count(String where, String... args) {
        final Cursor c = launcher.getContentResolver().query(LauncherContract.FAVORITES_NO_NOTIFY_URI, null, where,
                args, null);
        // The cursor is closed in finally, so it is released even when getCount throws.
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    // Database writes run on background threads; this waits for the count to arrive.
    private int awaitCount(int expected, String where, String... args) {
        // Polls up to 50 settle rounds, stopping as soon as the count matches, and returns the
        // last count seen even if it never matches. The caller's assertEquals then shows the real
        // value. For example, after a delete is queued, the first count may be 1, and after one
        // settle it is 0, so the loop ends with 0.
        int n = count(where, args);
        for (int i = 0; i < 50 && n != expected; i++) {
            settle();
            n = count(where, args);
        }
        return n;
    }

    /**
     * Starts made from the activity are recorded on its shadow, and starts made through the
     * application context are recorded on the application's shadow, so both are checked. Each call
     * takes the intent off the queue, so each expected start is read exactly once.
     */
    private Intent nextStarted() {
        final Intent intent = shadowOf(launcher).getNextStartedActivity();
        if (intent != null) {
            return intent;
        }
        // Returns null when neither queue holds an intent; callers dereference the result at once,
        // so a missing start fails the test there.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Calls onActivityResult directly with RESULT_OK, skipping the shadow's matching of pending
     * requests, then settles so any follow-up start or write is done. The tests use request code 7
     * after the shortcut picker, 6 after the activity picker and 1 after another app's shortcut
     * setup.
     */
    private void result(int requestCode, Intent data) {
        launcher.onActivityResult(requestCode, Activity.RESULT_OK, data);
        settle();
    }

    private SharedPreferences prefs() {
        // The same preferences the launcher reads; tests write them with commit and assert right
        // away, relying on the launcher reacting to the change before commit returns.
        return LauncherApplication.getDefaultPrefs();
    }

    // ---- 1. start

    @Test
    public void startSeedsTheDatabaseAndBindsItemsToScreensAndDock() {
        // Exactly one row of each of these two item types exists after start; the widget test
        // later deletes the 1000 row.
        assertEquals(1, count("itemType=1001"));
        assertEquals(1, count("itemType=1000"));
        // Rows in container -100 carry a screen number; Browser's row must say screen 3, and the
        // view check below confirms that the view sits on the same screen.
        assertEquals(1, count("title=? and container=-100 and screen=3", "Browser"));
        final View browser = findItem("Browser");
        assertNotNull(browser);
        assertEquals(3, ((ItemInfo) browser.getTag()).screen);
        // The screen number stored in the item must equal the workspace child index of the view's
        // parent.
        assertEquals(launcher.workspace.getChildAt(3), browser.getParent());
        assertEquals("Phone", launcher.model.getBottomCLeft().getItem(0).title);
        // The dock check reads the model, while this count reads the rows in container -101.
        assertEquals(4, count("container=-101"));
        // Start lands on screen 3, the screen that holds Browser.
        assertEquals(3, launcher.workspace.getCurrentScreen());
    }

    // ---- 2. screens

    @Test
    public void swipeHomeIndicatorAndScreenCountFromTheScreensMenu() {
        // scrollRight from screen 3 targets 4; finishScroll ends the animation so getCurrentScreen
        // reports the target.
        launcher.workspace.scrollRight();
        LauncherHost.finishScroll(launcher);
        assertEquals(4, launcher.workspace.getCurrentScreen());

        // A HOME intent on the running activity brings the desktop back to screen 3, the screen it
        // started on.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        LauncherHost.finishScroll(launcher);
        assertEquals(3, launcher.workspace.getCurrentScreen());

        launcher.showScreenIndicator(2);
        assertEquals(View.VISIBLE, launcher.screenIndicator.getVisibility());

        // Menu item 4 starts the screen settings, as the options-menu test also checks.
        shadowOf(launcher).clickMenuItem(4);
        final Intent screens = nextStarted();
        assertEquals(ScreenPrefActivity.class.getName(), screens.getComponent().getClassName());
        // The count is stored in the preference and in the result extras, so the launcher sees 5
        // from either source.
        prefs().edit().putString("pref_screen_number", "5").commit();
        // receiveResult goes through the shadow's record of the startActivityForResult call for
        // this intent, unlike the result helper, which calls onActivityResult directly.
        shadowOf(launcher).receiveResult(screens, Activity.RESULT_OK,
                new Intent().putExtra("screenCountChanged", true).putExtra("screenCount", 5));
        // Each workspace child is one screen, so five children means the new count was applied.
        assertEquals(5, launcher.workspace.getChildCount());
    }

    // ---- 3. screen switcher

    @Test
    public void screenSwitcherShowsThumbnailsPicksAndReordersScreens() {
        final KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        // A long press on MENU opens the screen switcher; true means the key was handled.
        assertTrue(launcher.onKeyLongPress(KeyEvent.KEYCODE_MENU, menu));
        final ScreenLayout switcher = (ScreenLayout) launcher.findViewById(R.id.stub_screen_switcher);
        assertTrue(switcher.isShown());
        // The thumbnail array is static, so it belongs to the class; index 3, the current screen,
        // must already hold a bitmap.
        assertEquals(7, Launcher.screenBitmaps.length);
        assertNotNull(Launcher.screenBitmaps[3]);
        settle();
        // nothing between the window and the switcher is flipped out with the desktop
        for (View v = switcher; v.getParent() instanceof View; v = (View) v.getParent()) {
            assertTrue(v.getAlpha() > 0 && v.getScaleX() > 0);
        }

        // thumbnail 4 long-pressed and dragged onto thumbnail 0, through the window
        final View decor = launcher.getWindow().getDecorView();
        final float[] from = centre(switcher.screenViews[4]);
        final float[] to = centre(switcher.screenViews[0]);
        decor.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, from[0], from[1]));
        // Idling a second of looper time lets the long-press timeout fire, which marks thumbnail 4
        // as the one being dragged.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(4, switcher.dragIndex);
        decor.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, to[0], to[1]));
        decor.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, to[0], to[1]));
        settle();
        // Reordering rewrites screen numbers in the database off the main thread, so these are
        // polled; the view check below confirms that the screen view itself moved to index 0.
        assertEquals(1, awaitCount(1, "title=? and container=-100 and screen=0", "Calendar"));
        assertEquals(1, awaitCount(1, "title=? and container=-100 and screen=3", "Example page"));
        assertEquals(launcher.workspace.getChildAt(0), findItem("Calendar").getParent());

        // Selecting a screen through the listener both switches to it and hides the switcher.
        launcher.screenChangeListener.onScreenSelected(0);
        settle();
        assertEquals(0, launcher.workspace.getCurrentScreen());
        assertFalse(switcher.isShown());
    }

    @Test
    public void screenSwitcherTapAfterALongPressLetGoInPlaceSelectsTheScreen() {
        // The user long-presses thumbnail 4 and lets go without moving, then taps thumbnail 1:
        // screen 1 is shown and no screens are reordered.
        final KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        assertTrue(launcher.onKeyLongPress(KeyEvent.KEYCODE_MENU, menu));
        final ScreenLayout switcher = (ScreenLayout) launcher.findViewById(R.id.stub_screen_switcher);
        settle();
        final View decor = launcher.getWindow().getDecorView();
        // Calendar's screen view is recorded before the gesture, so the final check can prove that
        // no screen moved.
        final View calendarScreen = (View) findItem("Calendar").getParent();
        final float[] held = centre(switcher.screenViews[4]);
        final float[] tapped = centre(switcher.screenViews[1]);
        decor.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, held[0], held[1]));
        // Idling past the long-press timeout makes the hold count as a long press and not as a
        // tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        decor.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, held[0], held[1]));
        decor.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, tapped[0], tapped[1]));
        decor.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, tapped[0], tapped[1]));
        settle();
        assertEquals(1, launcher.workspace.getCurrentScreen());
        assertFalse(switcher.isShown());
        assertEquals(calendarScreen, findItem("Calendar").getParent());
    }

    // ---- 4. add dialog: application, shortcut, auto folder

    @Test
    public void longPressOnAnEmptyCellAddsAnAppAndAShortcut() {
        // Jumps to screen 0 without animation, so child 0 is the visible screen and the long press
        // lands on an empty cell there.
        launcher.workspace.setCurrentScreenImmediate(0);
        final CellLayout screen = (CellLayout) launcher.workspace.getChildAt(0);
        assertTrue(launcher.onLongClick(screen));
        settle();
        assertNotNull(ShadowDialog.getLatestDialog());

        // Choices in the add dialog are identified by their string resource ids.
        launcher.onItemPicked(R.string.group_shortcuts);
        Intent picker = nextStarted();
        assertEquals(Intent.ACTION_PICK_ACTIVITY, picker.getAction());
        // the picker's own "applications" entry leads to the activity picker
        result(7, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, launcher.getString(R.string.group_applications)));
        picker = nextStarted();
        assertEquals(Intent.ACTION_PICK_ACTIVITY, picker.getAction());
        // Request code 6 with a component adds that app to the current screen, here screen 0.
        result(6, new Intent().setComponent(LauncherHost.CAMERA));
        // Camera is also present elsewhere, but findItem scans screen 0 first, so the new view is
        // the one returned; the row count is limited to screen 0 for the same reason.
        final View camera = findItem("Camera");
        assertNotNull(camera);
        assertEquals(screen, camera.getParent());
        assertEquals(1, awaitCount(1, "title=? and screen=0", "Camera"));

        // another app's shortcut: its setup activity, then its result
        final Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(LauncherHost.CONTACTS);
        // The long press is repeated so the launcher again holds the empty cell that the next
        // result fills.
        launcher.onLongClick(screen);
        // A picked intent with ACTION_CREATE_SHORTCUT makes the launcher start that app's setup
        // activity, not add anything yet.
        result(7, create);
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, nextStarted().getAction());
        final Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/contacts/1"));
        // The setup answer carries the target intent, the name and an icon bitmap; the row is
        // stored with itemType 1.
        result(1, new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, call)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Ann")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        assertNotNull(findItem("Ann"));
        assertEquals(1, awaitCount(1, "title=? and itemType=1", "Ann"));
    }

    @Test
    public void shortcutSetupAnsweringOkWithoutDataAddsNothing() {
        // the user long-presses an empty cell and picks another app's shortcut, whose setup
        // answers OK but hands back nothing: no shortcut is added and the launcher keeps running
        launcher.workspace.setCurrentScreenImmediate(0);
        final CellLayout screen = (CellLayout) launcher.workspace.getChildAt(0);
        assertTrue(launcher.onLongClick(screen));
        settle();
        // Baselines of row and view counts, taken before the setup answers, to prove later that
        // nothing was added.
        final int rows = count(null);
        final int views = screen.getChildCount();
        result(7, new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(LauncherHost.CONTACTS));
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, nextStarted().getAction());
        result(1, null);
        // Polling for the unchanged count gives any stray write the same settle rounds a real
        // insert would get.
        assertEquals(rows, awaitCount(rows, null));
        assertEquals(views, screen.getChildCount());
    }

    @Test
    public void autoFolderTurnsAGroupOfAppsIntoOneDesktopFolder() {
        launcher.workspace.setCurrentScreenImmediate(0);
        launcher.onLongClick(launcher.workspace.getChildAt(0));
        settle();
        launcher.onItemPicked(R.string.group_auto_folder);
        // The auto-folder choice shows an alert listing groups; clicking entry 0 builds a folder
        // from the first group.
        final android.app.AlertDialog groups = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(groups.getListView().getCount() > 0);
        shadowOf(groups).clickOnItem(0);
        settle();
        // Child 0 of screen 0 is taken as the new folder, which relies on screen 0 holding no
        // other view before the pick.
        final ApplicationInfo folder = (ApplicationInfo) ((ViewGroup) launcher.workspace.getChildAt(0)).getChildAt(0)
                .getTag();
        final int children = folder.children.size();
        assertTrue(children > 0);
        // Each member of the folder gets a row whose container is the folder's id, so the row
        // count must equal the size of the children list.
        assertEquals(children, awaitCount(children, "container=?", String.valueOf(folder.id)));
        // The folder's own row sits on the desktop container at screen 0.
        assertEquals(1, count("_id=? and container=-100 and screen=0", String.valueOf(folder.id)));

        // a tap opens it
        ((ViewGroup) launcher.workspace.getChildAt(0)).getChildAt(0).performClick();
        settle();
        assertEquals(View.VISIBLE, launcher.folderContainer.getVisibility());
        // Opening a folder shows an OpenUserFolder inside the folder container.
        assertTrue(launcher.folderContainer.getChildAt(0) instanceof OpenUserFolder);
    }

    // ---- 5. item quick menu

    @Test
    public void longPressOnAnAppOffersItsActionsAndEachDoesWhatItNames() {
        final View camera = findItem("Camera");
        launcher.onLongClick(camera);
        // A long press on an app fills the quick menu with four actions.
        assertEquals(4, launcher.quickMenu.getItems().size());

        // Action 3 opens the system's app details; its data is a package URI, so the
        // scheme-specific part is the package name.
        launcher.onActionSelected(3);
        final Intent info = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("com.android.camera", info.getData().getSchemeSpecificPart());

        launcher.onLongClick(camera);
        // Action 0 removes the app: the view becomes GONE while its row is deleted in the
        // background.
        launcher.onActionSelected(0);
        settle();
        assertEquals(View.GONE, camera.getVisibility());
        assertEquals(0, awaitCount(0, "title=?", "Camera"));
    }

    // ---- 6. drag and drop

    @Test
    public void dragMovesAnAppAndTheDeleteZoneDeletesOne() {
        final View email = findItem("Email");
        final ItemInfo info = (ItemInfo) email.getTag();
        // up to the top left of the screen
        drag(email, 30, 140);
        assertTrue(info.cellY < 12);
        // The stored cellY must match the item's in-memory cellY after the move.
        assertEquals(1, awaitCount(1, "title=? and cellY=?", "Email", String.valueOf(info.cellY)));

        // onto the delete zone at the top
        final View settings = findItem("Settings");
        // A drop at y = 10 lands in the delete zone, which shows at the top while dragging.
        drag(settings, 180, 10);
        assertEquals(0, awaitCount(0, "title=?", "Settings"));
        assertNull(findItem("Settings"));
    }

    @Test
    public void droppingAnAppOnAnAppMakesAFolder() {
        final View browser = findItem("Browser");
        final ApplicationInfo target = (ApplicationInfo) browser.getTag();
        // Dropping at Browser's centre puts Camera on Browser's own cell instead of a free one.
        final float[] at = centre(browser);
        drag(findItem("Camera"), at[0], at[1]);
        // Camera becomes Browser's only child, and its row's container changes to Browser's id.
        assertEquals(1, target.children.size());
        assertEquals("Camera", target.children.get(0).title.toString());
        assertEquals(1, awaitCount(1, "title=? and container=?", "Camera", String.valueOf(target.id)));
    }

    // Presses the view, long-presses it as the workspace does, and moves the finger to (toX, toY)
    // in the drag layer.
    private void drag(View view, float toX, float toY) {
        final DragLayer layer = launcher.dragLayer;
        final float[] at = centre(view);
        final float x = at[0];
        final float y = at[1];
        // The DOWN goes to onInterceptTouchEvent so the layer records where the press began before
        // the drag starts.
        layer.onInterceptTouchEvent(motion(MotionEvent.ACTION_DOWN, x, y));
        // Marks the workspace as dragging, as its own long-press handling would, before the
        // launcher starts the drag.
        launcher.workspace.setDragging(true);
        launcher.onLongClick(view);
        // the delete zone shows and is laid out
        settle();
        // A move to the midpoint comes before the final move, so the drag passes through a step;
        // from (100, 200) to (30, 140) the midpoint is (65, 170).
        layer.onTouchEvent(motion(MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2));
        layer.onTouchEvent(motion(MotionEvent.ACTION_MOVE, toX, toY));
        layer.onTouchEvent(motion(MotionEvent.ACTION_UP, toX, toY));
        settle();
    }

    /**
     * Returns the view's centre in window coordinates; a view at (40, 100) sized 80 by 96 gives
     * (80, 148), with 2f keeping the halves fractional.
     */
    private static float[] centre(View view) {
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
    }

    private static MotionEvent motion(int action, float x, float y) {
        final long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant with no meta state; each event is a new
        // object, which the tests never recycle.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    // ---- 7. tap

    @Test
    public void tapLaunchesTheApp() {
        // A tap on a desktop app starts that app's component.
        findItem("Settings").performClick();
        final Intent launched = nextStarted();
        assertEquals(LauncherHost.SETTINGS, launched.getComponent());
    }

    // ---- 8. dock and phone bar

    @Test
    public void phoneBarButtonOpensTheQuickPopupWithRecentApps() {
        final View button = launcher.findViewById(R.id.button_3);
        // A long press on this phone-bar button opens the quick popup dialog.
        assertTrue(button.performLongClick());
        settle();
        final Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        final GridView grid = (GridView) launcher.quickPopupView.findViewById(R.id.quick_popup_grid);
        // The popup grid first shows the recent-apps adapter.
        assertEquals(launcher.appListAdapter, grid.getAdapter());
        popup.dismiss();
        settle();
        // closing the popup lets the same entry open it again
        assertEquals(-1, launcher.popupMode);
        launcher.showApps(true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- 9. search

    @Test
    public void searchKeyUsesTheSearchWidgetOnTheCurrentScreen() {
        final unnamed.SearchWidget widget = launcher.workspace.getSearchWidget();
        // The search widget belongs to screen 3, the current screen, and starts out inactive.
        assertFalse(widget.isActive());
        assertTrue(launcher.onSearchRequested());
        assertTrue(widget.isActive());
        launcher.workspace.setCurrentScreenImmediate(0);
        // Screen 0 has no search widget, yet the search request is still reported as handled.
        assertNull(launcher.workspace.getSearchWidget());
        assertTrue(launcher.onSearchRequested());
    }

    // ---- 10. options menu

    @Test
    public void optionsMenuOpensScreensSettingsThemesAndDesktopTheme() {
        final ShadowActivity activity = shadowOf(launcher);
        // Menu item ids: 4 opens the screen settings, 13 the desktop theme and 11 a dialog.
        activity.clickMenuItem(4);
        assertEquals(ScreenPrefActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.clickMenuItem(13);
        assertEquals(DesktopThemeActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.clickMenuItem(11);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- 11. preferences

    @Test
    public void preferenceChangesTakeEffect() {
        // A stored default screen of "2" gives index 1, as traced by the assertion after the MAIN
        // intent.
        prefs().edit().putString("pref_default_screen", "2").commit();
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        LauncherHost.finishScroll(launcher);
        assertEquals(1, launcher.workspace.getCurrentScreen());

        // Both changes take effect without a settle, straight from the preference write.
        prefs().edit().putBoolean("show_bin_on_top", false).commit();
        assertFalse(launcher.showBinOnTop);
        prefs().edit().putBoolean("pref_wrap_around_desktops", true).commit();
        assertTrue(launcher.workspace.wrapAround);
    }

    @Test
    public void wrapAroundSwipeWithWallpaperScrollingEndsOnTheFirstScreen() {
        final Workspace workspace = launcher.workspace;
        assertTrue(workspace.scrollWallpaper);
        // Starts on the last screen, so a swipe to the next screen must wrap to screen 0.
        workspace.setCurrentScreenImmediate(workspace.getChildCount() - 1);
        final long t = SystemClock.uptimeMillis();
        final float y = workspace.getHeight() / 2f;
        // The finger moves left from x = 300 to 100 in four 50-pixel steps 10 ms apart, then lifts
        // at 50 at t + 50.
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int step = 1; step <= 4; step++) {
            workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step, MotionEvent.ACTION_MOVE,
                    300 - 50 * step, y, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
        // the wallpaper moves a frame at a time: the looper rests until the clock moves on
        final org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        // Tasks run one at a time, with a limit of 1000 so a task that keeps posting frames cannot
        // hang the test.
        for (int tasks = 0; tasks < 1000 && !looper.isIdle(); tasks++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        LauncherHost.finishScroll(launcher);
        assertEquals(0, workspace.getCurrentScreen());
        // The wrap scroller must also have finished, not only the current screen index.
        assertTrue(workspace.wrapScroller.isFinished());
    }

    @Test
    public void aCheckBoxOfTheScreenSettingsReachesTheDesktop() {
        shadowOf(launcher).clickMenuItem(4);
        // The settings activity is built from the intent the menu started, so it opens as the
        // launcher asked.
        final android.preference.PreferenceActivity settings = org.robolectric.Robolectric
                .buildActivity(ScreenPrefActivity.class, nextStarted()).setup().get();
        final android.widget.ListView list = settings.getListView();
        // The preference list is searched by key, and a click on that row toggles the check box.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final Object item = list.getAdapter().getItem(i);
            if (item instanceof android.preference.Preference
                    && "pref_reverse_scrolling".equals(((android.preference.Preference) item).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
            }
        }
        assertTrue(prefs().getBoolean("pref_reverse_scrolling", false));
        // The launcher's workspace picks up the toggled preference as soon as it is written.
        assertTrue(launcher.workspace.reverseScrolling);
    }

    // ---- 12. packages

    @Test
    public void removingAPackageDropsItsItems() {
        // A package-removed broadcast names the package in a package URI.
        final Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.android.camera",
                null));
        launcher.sendBroadcast(removed);
        settle();
        assertNull(findItem("Camera"));
        assertEquals(0, awaitCount(0, "title=?", "Camera"));
        // Items of other packages stay on the desktop.
        assertNotNull(findItem("Email"));
    }

    // ---- 13. state

    @Test
    public void stateIsKeptAcrossAConfigurationChange() {
        launcher.workspace.setCurrentScreenImmediate(4);
        final Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The current screen is saved under this key.
        assertEquals(4, saved.getInt("launcher.current_screen"));
        controller.recreate();
        // recreate replaces the activity, so the field is read again; the after-method tears down
        // the new instance through the same controller.
        launcher = controller.get();
        settle();
        assertEquals(4, launcher.workspace.getCurrentScreen());
        assertNotNull(findItem("Calendar"));
        assertNotNull(findItem("Browser"));
    }

    // ---- 14. crash log

    @Test
    public void developerModeLogsCrashesAndOffersTheLogOnBack() {
        prefs().edit().putBoolean("pref_dev_mode_enabled", true).commit();
        final LauncherApplication app = (LauncherApplication) launcher.getApplication();
        // Cleared before reporting, so the test relies on reportCrash only writing the log and
        // returning.
        app.defaultHandler = null;
        app.reportCrash(Thread.currentThread(), new IllegalStateException("boom"));
        // With developer mode on, the crash is appended to Errors.log in the app's files
        // directory.
        final File log = new File(app.getFilesDir(), "Errors.log");
        assertTrue(log.length() > 0);

        // In developer mode, Back with a logged crash shows a dialog offering the log.
        launcher.onBackPressed();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    // ---- 15. memory and widget preferences

    @Test
    public void trimMemoryAndDeletingAWidgetClearItsPreferences() {
        final android.util.LruCache<?, ?> icons = iconCache();
        assertTrue(icons.size() > 0);
        // 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE; at this level the icon cache is emptied
        // completely.
        launcher.onTrimMemory(80);
        assertEquals(0, icons.size());

        View clock = null;
        final ViewGroup screen = (ViewGroup) launcher.workspace.getChildAt(3);
        // The last view on screen 3 whose tag is a WidgetInfo of type 1000 is kept as the clock.
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getTag() instanceof WidgetInfo
                    && ((WidgetInfo) screen.getChildAt(i).getTag()).itemType == 1000) {
                clock = screen.getChildAt(i);
            }
        }
        final WidgetInfo info = (WidgetInfo) clock.getTag();
        // A value written into the widget's own preferences makes the later emptiness check
        // meaningful.
        LauncherApplication.getWidgetPrefs(info.id).edit().putString("k", "v").commit();
        launcher.onLongClick(clock);
        // Action 1 on a widget's quick menu deletes it, along with its preferences and its row.
        launcher.onActionSelected(1);
        settle();
        assertTrue(LauncherApplication.getWidgetPrefs(info.id).getAll().isEmpty());
        assertEquals(0, awaitCount(0, "itemType=1000"));
    }

    /**
     * Reads the private static icon cache by reflection; since the field is static, get takes
     * null.
     */
    private static android.util.LruCache<?, ?> iconCache() {
        try {
            final java.lang.reflect.Field field = IconCache.class.getDeclaredField("bitmapCache");
            field.setAccessible(true);
            return (android.util.LruCache<?, ?>) field.get(null);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked so the test fails with the cause attached.
            throw new IllegalStateException(e);
        }
    }

    // ---- 8. quick popup: contacts, bookmarks, conversations

    @Test
    public void quickPopupButtonsShowContactsBookmarksAndConversationsAndOpenARow() {
        final android.content.ContentValues contact = new android.content.ContentValues();
        contact.put("display_name", "Ada Lovelace");
        contact.put("number", "5550100");
        // One contact, one bookmark and one message are inserted, so each popup list shows exactly
        // one row, as tapOnlyRow requires.
        launcher.getContentResolver().insert(android.provider.ContactsContract.Contacts.CONTENT_URI, contact);
        final android.content.ContentValues bookmark = new android.content.ContentValues();
        bookmark.put("title", "Example");
        bookmark.put("url", "http://example.org/");
        launcher.getContentResolver().insert(Uri.parse("content://browser/bookmarks"), bookmark);
        final android.content.ContentValues sms = new android.content.ContentValues();
        sms.put("address", "5550100");
        sms.put("body", "See you");
        launcher.getContentResolver().insert(Uri.parse("content://sms"), sms);
        settle();
        assertTrue(launcher.findViewById(R.id.button_3).performLongClick());

        launcher.quickPopupView.findViewById(R.id.contact_button).performClick();
        assertEquals("Ada Lovelace", tapOnlyRow(R.id.widget_cell_text));
        // Tapping a contact row starts the quick-contact action.
        assertEquals(android.provider.ContactsContract.QuickContact.ACTION_QUICK_CONTACT, nextStarted().getAction());

        launcher.quickPopupView.findViewById(R.id.browser_button).performClick();
        assertEquals("Example", tapOnlyRow(R.id.widget_cell_text));
        assertEquals("http://example.org/", nextStarted().getDataString());

        launcher.quickPopupView.findViewById(R.id.messages_button).performClick();
        // The conversations list needs a settle before its row is bound.
        settle();
        assertEquals("Ada Lovelace", tapOnlyRow(R.id.widget_messaging_contact_name));
        // A conversation row opens a URI under the conversations path.
        assertTrue(nextStarted().getDataString().startsWith("content://mms-sms/conversations/"));
    }

    // The popup grid holds one row: taps it and returns its label.
    private String tapOnlyRow(int labelId) {
        final GridView grid = launcher.quickPopupGrid;
        assertEquals(1, grid.getAdapter().getCount());
        // getView with no view to reuse builds a new row, and its label is read after the click.
        final View row = grid.getAdapter().getView(0, null, grid);
        // performItemClick calls the grid's item click listener, which starts the intent the
        // caller checks next.
        grid.performItemClick(row, 0, grid.getAdapter().getItemId(0));
        return ((android.widget.TextView) row.findViewById(labelId)).getText().toString();
    }

    // ---- 10. options menu: system settings; "Delete all" only in debug mode, which is never set

    @Test
    public void settingsEntryOpensTheSystemSettings() {
        // Opening the menu builds it, so the shadow can return the populated menu.
        launcher.openOptionsMenu();
        settle();
        final android.view.Menu menu = shadowOf(launcher).getOptionsMenu();
        assertNull(menu.findItem(10));
        // Item 7 starts the system settings; performIdentifierAction returns true when the item
        // exists and ran.
        assertTrue(menu.performIdentifierAction(7, 0));
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
    }
}
