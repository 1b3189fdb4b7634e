/*
 * Adds each of the launcher's built-in widgets through the add dialog, then checks what each does
 * on the desktop. Each test calls start() itself, so preferences, broadcasts and provider rows can
 * be set before the launcher first reads them. Most tests add a widget, restart, and find it again
 * by item id, so the widget must come back from the database. settle drains both the main looper
 * and BackgroundTask's pool. waitFor repeats settle while a condition is false, because placing,
 * saving and deleting all finish asynchronously.
 */
package org.ralmebex.enlaunch.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmebex.enlaunch.launcher.clock.AnalogClockV2;
import org.ralmebex.enlaunch.launcher.imageselector.SelectPhotoActivity;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.droid4you.util.cropimage.CropImage;

import unnamed.QuickActionItem;
import unnamed.SearchWidget;

/**
 * The launcher's own desktop widgets, each added the way a user does it (long-press an empty
 * cell, Widgets, pick one) and read back from the desktop, most of them again after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopWidgetsTest {

    private Application app;
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test's start(), so whatever LauncherHost sets up is in place when the
        // launcher first loads.
        LauncherHost.installStandInProviders();
    }

    @After
    public void tearDown() {
        // Null when a test failed before start(), or when restart failed between destroy and
        // start.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    // ---- the launcher as the user drives it

    private void start() {
        controller = LauncherHost.start();
        launcher = controller.get();
    }

    private void restart() {
        controller.pause().stop().destroy();
        // Cleared, so tearDown does not destroy the same controller twice if start() then throws.
        controller = null;
        start();
    }

    /** Lets background loads finish and their results reach the main thread. */
    private void settle() {
        // The pool BackgroundTask runs its work on. It is read only to tell when background work
        // has finished.
        java.util.concurrent.ThreadPoolExecutor pool =
                (java.util.concurrent.ThreadPoolExecutor) unnamed.BackgroundTask.threadPoolExecutor;
        int quiet = 0;
        // Waits for five checks in a row with the main looper idle and the pool empty and
        // inactive; any busy check resets the count. The 500-round cap keeps a never-quiet
        // launcher from hanging the test.
        for (int i = 0; i < 500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A real sleep gives pool threads time to post their results to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends settling early without failing the test.
                return;
            }
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && pool.getActiveCount() == 0
                    && pool.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
        }
        // A last drain runs anything posted after the final quiet check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the condition holds, for at most five seconds. */
    private boolean waitFor(java.util.function.BooleanSupplier condition) {
        // At most fifty settle rounds. The condition is checked once more after the loop, so the
        // result reflects the last state.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            settle();
        }
        return condition.getAsBoolean();
    }

    private void advance(long millis) {
        // Moves the main looper's clock forward, running the delayed messages due in that span,
        // then settles any background work they start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /**
     * Long-press an empty cell, Widgets, then the picker entry; screens are tried from the last
     * until the widget fits. Returns the new widget's group on the desktop.
     */
    private ViewGroup addWidget(String key, int itemType) {
        Workspace workspace = launcher.workspace;
        // A snapshot of the visible widgets of this type, so the new widget is the one view not in
        // it.
        List<View> before = widgets(itemType);
        // The dialog is opened afresh on each screen tried. When a screen has no room, no widget
        // appears and the screen to its left is tried.
        for (int screen = workspace.getChildCount() - 1; screen >= 0; screen--) {
            workspace.setCurrentScreenImmediate(screen);
            launcher.onLongClick(workspace.getChildAt(screen));
            settle();
            pickFromGrid(R.string.group_widgets, null);
            settle();
            // With a key given, the id 0 is ignored and the entry is matched by its view's tag.
            pickFromGrid(0, key);
            // placing is asynchronous; nothing is placed where the widget does not fit
            if (waitFor(() -> widgets(itemType).size() > before.size())) {
                for (View widget : widgets(itemType)) {
                    if (!before.contains(widget)) {
                        return (ViewGroup) widget;
                    }
                }
            }
        }
        // Reached only when no screen took the widget. The return only satisfies the compiler
        // after fail throws.
        fail(key + " not placed");
        return null;
    }

    private List<View> widgets(int itemType) {
        List<View> found = new ArrayList<View>();
        Workspace workspace = launcher.workspace;
        for (int s = 0; s < workspace.getChildCount(); s++) {
            ViewGroup screen = (ViewGroup) workspace.getChildAt(s);
            for (int i = 0; i < screen.getChildCount(); i++) {
                View child = screen.getChildAt(i);
                if (child.getTag() instanceof WidgetInfo && ((WidgetInfo) child.getTag()).itemType == itemType
                        && child.getVisibility() == View.VISIBLE) {
                    found.add(child);
                }
            }
        }
        return found;
    }

    /** The widget with this item id, looked up again (after a restart, say). */
    private ViewGroup findWidget(long id) {
        Workspace workspace = launcher.workspace;
        for (int s = 0; s < workspace.getChildCount(); s++) {
            ViewGroup screen = (ViewGroup) workspace.getChildAt(s);
            for (int i = 0; i < screen.getChildCount(); i++) {
                View child = screen.getChildAt(i);
                if (child.getTag() instanceof WidgetInfo && ((WidgetInfo) child.getTag()).id == id
                        && child.getVisibility() == View.VISIBLE) {
                    return (ViewGroup) child;
                }
            }
        }
        return null;
    }

    private static long idOf(View widget) {
        return ((WidgetInfo) widget.getTag()).id;
    }

    /**
     * With key null, the entry is matched by item id, as for the group rows. Otherwise it is
     * matched by the tag of the view the adapter builds. Either way the click passes that entry's
     * own item id.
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

    /**
     * Opens the Widgets group on the current screen and reads each entry's tag. It then dismisses
     * the dialog, so the next add starts from a new one.
     */
    private List<String> pickerKeys() {
        launcher.onLongClick(launcher.workspace.getChildAt(launcher.workspace.getCurrentScreen()));
        settle();
        pickFromGrid(R.string.group_widgets, null);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.add_dialog_grid);
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            keys.add((String) grid.getAdapter().getView(i, null, grid).getTag());
        }
        dialog.dismiss();
        settle();
        return keys;
    }

    /** Long-presses the widget and returns the ids of its menu. */
    private List<Long> openMenu(View widget) {
        // Uses onLongClick directly; the returned ids keep the quick menu's order.
        launcher.onLongClick(widget);
        settle();
        List<Long> ids = new ArrayList<Long>();
        for (QuickActionItem item : launcher.quickMenu.getItems()) {
            ids.add(item.getItemId());
        }
        return ids;
    }

    private void chooseFromMenu(View widget, long id) {
        openMenu(widget);
        pick(id);
    }

    /**
     * Builds a row holding the chosen item and hands it to the menu's click handler, then settles.
     * Fails if no item has this id.
     */
    private void pick(long id) {
        for (QuickActionItem item : launcher.quickMenu.getItems()) {
            if (item.getItemId() == id) {
                ActionItemLayout row = new ActionItemLayout(launcher);
                row.setActionItem(item);
                launcher.quickMenu.onClick(row);
                settle();
                return;
            }
        }
        fail("no menu entry " + id);
    }

    /** The cell as the grid lays it out (a drag needs its drawing cache). */
    private static View cellAt(GridView grid, int position) {
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        if (cell == null) {
            cell = grid.getAdapter().getView(position, null, grid);
            int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
            cell.measure(spec, spec);
            cell.layout(0, 0, 100, 100);
        }
        return cell;
    }

    private void cancelDrag() {
        // A cancel event through the drag layer ends the drag that the item long-click started.
        // Afterwards the layer must no longer accept drops.
        long t = SystemClock.uptimeMillis();
        launcher.dragLayer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        settle();
        assertFalse(launcher.dragLayer.isDropEnabled());
    }

    private Intent nextStarted() {
        // The launcher's record of started activities is read first, then the application's.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds ContentValues from alternating column names and values. Long and Integer keep their
     * types; every other value is cast to String, so values must be Long, Integer or String and
     * the array must have even length.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Long) {
                v.put((String) pairs[i], (Long) value);
            } else if (value instanceof Integer) {
                v.put((String) pairs[i], (Integer) value);
            } else {
                v.put((String) pairs[i], (String) value);
            }
        }
        return v;
    }

    // ---- job 1: the picker and the widget menu

    @Test
    public void everyPickerEntryPlacesItsWidgetAndItsMenuResizesOffersOptionsAndDeletes() {
        // Developer mode is set before start, so the picker also offers the monitor widgets, as
        // the key check below confirms.
        LauncherApplication.getDefaultPrefs().edit().putBoolean("pref_dev_mode_enabled", true).commit();
        start();
        List<String> keys = pickerKeys();
        assertTrue(keys.contains("cache_monitor_widget"));
        // The keys are paired by index with the item types in types. Each widget is added, checked
        // and deleted before the next, so the desktop does not fill up.
        String[] all = { "search_widget", "clock_widget", "photo_widget", "bookmarks_widget", "people_widget",
                "calendar_widget", "twitter_widget", "facebook_widget", "friends_widget", "cache_monitor_widget",
                "cache_cpu_widget", "battery_monitor_widget" };
        int[] types = { 1001, 1000, 1002, 1006, 1007, 1008, 1011, 1013, 1014, 1015, 1016, 1017 };
        for (int i = 0; i < all.length; i++) {
            ViewGroup widget = addWidget(all[i], types[i]);
            WidgetInfo info = (WidgetInfo) widget.getTag();
            // The widget's host view must exist and sit inside the desktop group found for it.
            assertNotNull(all[i], info.getHost().getView());
            assertEquals(widget, info.getHost().getView().getParent());

            List<Long> menu = openMenu(widget);
            // Entry 1 is delete and must be offered by every widget. Each option of a widget has
            // an entry with its id. Entry 0, resize, is present exactly when the widget is
            // resizable.
            assertTrue(menu.contains(1L));
            if (info.options != null) {
                for (WidgetInfo.WidgetOption option : info.options) {
                    assertTrue(menu.contains((long) option.id));
                }
            }
            assertEquals(info.isResizable(), menu.contains(0L));
            launcher.quickMenu.dismiss();

            SharedPreferences prefs = LauncherApplication.getWidgetPrefs(info.id);
            // A probe value in the widget's own preferences. Deleting must clear it, and it is
            // waited for because the clearing finishes later.
            prefs.edit().putString("probe", "x").commit();
            chooseFromMenu(widget, 1);
            assertNull(all[i] + " deleted", findWidget(info.id));
            // Deleting also drops the info's host.
            assertNull(info.getHost());
            assertTrue(waitFor(() -> !LauncherApplication.getWidgetPrefs(info.id).contains("probe")));
        }

        // two 6x6 clocks (limit 8x8), one above the other on the last screen
        WidgetInfo first = (WidgetInfo) addWidget("clock_widget", 1000).getTag();
        // The second clock lands directly below the first, so its cellY is the first's plus the
        // clock's 6 rows.
        WidgetInfo second = (WidgetInfo) addWidget("clock_widget", 1000).getTag();
        assertEquals(first.cellY + 6, second.cellY);
        // the first one's right handle pulled three cells: it grows to its limit, on its own row
        resize(first, false, 3);
        // 6 + 3 would give 9, but the span stops at the limit of 8; the height stays 6.
        assertEquals(8, first.getSpanX());
        assertEquals(6, first.getSpanY());
        assertSaved(first, 8, 6);
        // the second one's top handle pulled onto the first: refused, it keeps its place and size
        resize(second, true, -1);
        // Moving the top handle up one row would overlap the first clock's bottom row. So the
        // second clock's place and size stay unchanged, in the model and in the database.
        assertEquals(first.cellY + 6, second.cellY);
        assertEquals(6, second.getSpanX());
        assertSaved(second, 6, 6);
    }

    /**
     * Long-press through the window and lift, Resize, the frame's right (or top) handle pulled by
     * whole cells, then a touch off the handles.
     */
    private void resize(WidgetInfo info, boolean top, int cells) {
        Workspace workspace = launcher.workspace;
        // longPressAndLift shows the menu after the lift, so resize (entry 0) can be picked. The
        // handle is then dragged with one down, move and up.
        LauncherHost.longPressAndLift(launcher, findWidget(info.id));
        settle();
        pick(0);
        assertTrue(workspace.resizing);
        // the frame is drawn in content coordinates, so the bitmap reaches the scrolled-to screen
        workspace.draw(new android.graphics.Canvas(Bitmap.createBitmap(workspace.getScrollX()
                + workspace.getWidth(), workspace.getHeight(), Bitmap.Config.ARGB_8888)));
        // The right handle moves along x by whole cell widths, the top handle along y by cell
        // heights. A negative count moves up or left.
        android.graphics.Rect handle = top ? workspace.topHandleBounds : workspace.rightHandleBounds;
        // Converted from content to view coordinates, as onTouchEvent receives them.
        float x = handle.centerX() - workspace.getScrollX();
        float y = handle.centerY();
        float toX = top ? x : x + cells * workspace.getCurrentCellWidth();
        float toY = top ? y + cells * workspace.getCurrentCellHeight() : y;
        long t = SystemClock.uptimeMillis();
        workspace.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        workspace.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        workspace.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
        // x 1 near the bottom edge lies off both handles, so resizing ends before the save is
        // settled.
        workspace.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, workspace.getHeight() - 1, 0));
        assertFalse(workspace.resizing);
        settle();
    }

    /**
     * Waits until exactly one row matches the id, the info's current cell and the expected spans,
     * since saves finish in the background.
     */
    private void assertSaved(WidgetInfo info, int spanX, int spanY) {
        String where = "_id=? and cellX=? and cellY=? and spanX=? and spanY=?";
        String[] args = { String.valueOf(info.id), String.valueOf(info.cellX), String.valueOf(info.cellY),
                String.valueOf(spanX), String.valueOf(spanY) };
        assertTrue(waitFor(() -> {
            // Queries LauncherHost's favorites URI with bound arguments in the order of the where
            // clause.
            android.database.Cursor c = app.getContentResolver().query(LauncherHost.favorites(), null, where,
                    args, null);
            try {
                return c.getCount() == 1;
            } finally {
                c.close();
            }
        }));
    }

    // ---- job 2: analog clock

    @Test
    public void analogClockTicksWithTheTime() {
        start();
        long id = idOf(addWidget("clock_widget", 1000));
        // Restarted, so the clock checked is the one rebuilt from the database.
        restart();
        AnalogClockV2 clock = (AnalogClockV2) findWidget(id).findViewById(R.id.clock);
        // Reads the clock's own time field before and after three seconds of looper time.
        long before = clock.time.toMillis(false);
        advance(3000);
        long after = clock.time.toMillis(false);
        // Two seconds is the smallest movement accepted for the three seconds advanced.
        assertTrue("moved " + (after - before), after - before >= 2000);
    }

    // ---- job 3: search bar

    @Test
    public void searchBarStartsASearchFromTheSearchKeyAndTyping() {
        start();
        long id = idOf(addWidget("search_widget", 1001));
        restart();
        ViewGroup bar = findWidget(id);
        // The bar's screen is made current before the search key is handled.
        launcher.workspace.setCurrentScreenImmediate(((WidgetInfo) bar.getTag()).screen);
        SearchWidget search = ((WidgetInfo.SearchWidgetInfo) bar.getTag()).getSearchHost();

        // The launcher's search request goes to the desktop search widget, which becomes active
        // with its text field focused.
        assertTrue(launcher.onSearchRequested());
        assertTrue(search.isActive());
        EditText field = (EditText) bar.findViewById(R.id.search_src_text);
        assertTrue(field.isFocused());

        field.setText("weather today");
        // Submitting starts a web search with the typed text as the query and leaves the widget
        // inactive.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_WEB_SEARCH, intent.getAction());
        assertEquals("weather today", intent.getStringExtra(SearchManager.QUERY));
        assertFalse(search.isActive());
    }

    // ---- job 4: picture frame

    @Test
    public void pictureFrameShowsTheSelectedImageInTheChosenFrameAfterARestart() throws Exception {
        start();
        ViewGroup frame = addWidget("photo_widget", 1002);

        // Option 50400 of the frame's menu starts the photo selector.
        chooseFromMenu(frame, 50400);
        Intent select = nextStarted();
        assertEquals(SelectPhotoActivity.class.getName(), select.getComponent().getClassName());
        SelectPhotoActivity selector = Robolectric.buildActivity(SelectPhotoActivity.class, select).setup().get();
        // no camera: the gallery is asked
        Intent gallery = shadowOf(selector).getNextStartedActivityForResult().intent;
        // A 40 by 30 red PNG written to the cache directory is returned as the gallery's answer.
        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(picked);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(selector).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The selector then starts the crop activity, and its result is passed back to the
        // selector unchanged.
        Intent crop = shadowOf(selector).getNextStartedActivityForResult().intent;
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(selector).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        settle();

        // Option 50401 opens a dialog of frames, and item 2 is chosen.
        chooseFromMenu(frame, 50401);
        AlertDialog frames = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(frames).clickOnItem(2);
        settle();

        restart();
        frame = findWidget(idOf(frame));
        WidgetInfo info = (WidgetInfo) frame.getTag();
        // After the restart: the cropped image is a file named after the item id, the image view
        // shows a drawable not made from a resource (-1), and frame 2 is stored in the widget's
        // preferences.
        assertTrue(new File(app.getFilesDir(), "picture-frame-" + info.id + ".jpg").exists());
        ImageView image = (ImageView) frame.findViewById(R.id.image);
        assertEquals(-1, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(2, LauncherApplication.getWidgetPrefs(info.id).getInt("frame", 0));
        assertNotNull(info.getHost().getView().getBackground());
    }

    // ---- job 5: bookmarks

    @Test
    public void bookmarksOpenDragRefreshAndSwitchToTheListStyle() {
        Uri bookmarks = Uri.parse("content://browser/bookmarks");
        // Inserted before start, so the widget's first load already sees one bookmark.
        app.getContentResolver().insert(bookmarks, values("title", "Example", "url", "http://example.org/", "created", 2L));
        start();
        long id = idOf(addWidget("bookmarks_widget", 1006));
        restart();
        ViewGroup widget = findWidget(id);
        GridView grid = (GridView) widget.findViewById(R.id.widget_grid_p_b);
        assertEquals(1, grid.getAdapter().getCount());

        View cell = cellAt(grid, 0);
        // A tap opens the bookmark's url with ACTION_VIEW.
        grid.performItemClick(cell, 0, grid.getAdapter().getItemId(0));
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://example.org/", open.getDataString());

        // A long-click on the cell returns true and starts a drag, which cancelDrag then ends.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0));
        assertTrue(launcher.dragLayer.isDropEnabled());
        cancelDrag();

        // A second bookmark is inserted while the widget is shown. Only the footer tap reloads the
        // grid to two entries.
        app.getContentResolver().insert(bookmarks, values("title", "Second", "url", "http://example.com/", "created", 3L));
        widget.findViewById(R.id.widget_footer).performClick();
        settle();
        assertEquals(2, grid.getAdapter().getCount());

        chooseFromMenu(widget, 50400);
        AlertDialog style = ShadowAlertDialog.getLatestAlertDialog();
        // Style item 1 makes the grid a single column. That style is kept across the restart,
        // after which the grid holds three entries.
        shadowOf(style).clickOnItem(1);
        settle();
        assertEquals(1, grid.getNumColumns());
        restart();
        grid = (GridView) findWidget(id).findViewById(R.id.widget_grid_p_b);
        assertEquals(1, grid.getNumColumns());
        assertEquals(3, grid.getAdapter().getCount());
    }

    // ---- job 6: people

    @Test
    public void peopleGridOpensAndDragsContactsAndItsFooterListsThemAll() {
        Uri contacts = ContactsContract.Contacts.CONTENT_URI;
        // Two contacts are inserted before start; the grid lists both, the first in cell 0.
        app.getContentResolver().insert(contacts, values("display_name", "Ada Lovelace"));
        app.getContentResolver().insert(contacts, values("display_name", "Alan Turing"));
        start();
        long id = idOf(addWidget("people_widget", 1007));
        restart();
        ViewGroup widget = findWidget(id);
        GridView grid = (GridView) widget.findViewById(R.id.widget_grid_p_b);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = cellAt(grid, 0);
        assertEquals("Ada Lovelace", ((TextView) cell.findViewById(R.id.widget_cell_text)).getText().toString());

        grid.performItemClick(cell, 0, grid.getAdapter().getItemId(0));
        // A tap on a contact cell starts the quick-contact action.
        Intent quick = nextStarted();
        assertEquals(ContactsContract.QuickContact.ACTION_QUICK_CONTACT, quick.getAction());

        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0));
        assertTrue(launcher.dragLayer.isDropEnabled());
        cancelDrag();

        // The footer opens the launcher's popup grid, listing both contacts.
        widget.findViewById(R.id.widget_footer).performClick();
        settle();
        assertEquals(2, launcher.quickPopupGrid.getAdapter().getCount());
    }

    // ---- job 7: calendar

    @Test
    public void calendarMarksBusyDaysListsTheAgendaFlingsMonthsAndAddsEvents() {
        // 10:00 to 11:00 today, so the event never runs past midnight into a second agenda day
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH),
                day.get(java.util.Calendar.DAY_OF_MONTH), 10, 0, 0);
        long ten = day.getTimeInMillis();
        // A one-hour event inserted into the calendar provider before the widget is added.
        app.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"),
                values("title", "Dentist", "dtstart", ten, "dtend", ten + 3600000L, "allDay", 0));
        start();
        long id = idOf(addWidget("calendar_widget", 1008));
        restart();
        ViewGroup widget = findWidget(id);
        CalendarWidgetMonthView month = (CalendarWidgetMonthView) widget.findViewById(R.id.widget_calendar_month);
        int today = -1;
        // The month view has 42 cells. The cell with a background is taken as today, and it must
        // carry the event marker.
        for (int i = 0; i < 42; i++) {
            if (month.cellStyles[i].hasBackground) {
                today = i;
            }
        }
        assertTrue(month.cellStyles[today].hasMarker);

        TextView header = (TextView) widget.findViewById(R.id.widget_header_text);
        String shownMonth = header.getText().toString();
        // A fling of -3000 ends 60 px above its start, which turns the month view to another
        // month, as the header shows.
        fling(month, -3000);
        assertFalse(shownMonth.equals(header.getText().toString()));

        // The switcher flips to child 1, the agenda list. It has two rows, and row 1 holds the
        // event's title.
        widget.findViewById(R.id.widget_calendar_view_switcher).performClick();
        ViewFlipper flipper = (ViewFlipper) widget.findViewById(R.id.widget_viewpager);
        assertEquals(1, flipper.getDisplayedChild());
        ListView agenda = (ListView) widget.findViewById(R.id.list);
        assertEquals(2, agenda.getAdapter().getCount());
        View row = agenda.getAdapter().getView(1, null, agenda);
        assertEquals("Dentist", ((TextView) row.findViewById(R.id.widget_agenda_title)).getText().toString());

        // The add button starts an ACTION_INSERT activity.
        widget.findViewById(R.id.widget_calendar_view_add).performClick();
        assertEquals(Intent.ACTION_INSERT, nextStarted().getAction());
    }

    private void fling(View view, float velocity) {
        long t = SystemClock.uptimeMillis();
        // The gesture starts 200 px below the middle, moves 100 px up, then to y + velocity / 50
        // (60 px above the start for -3000), 10 ms apart, giving the view a speed to fling with.
        float y = view.getHeight() / 2f + 200;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y - 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y + velocity / 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y + velocity / 50, 0));
        // Sixty 20 ms steps of looper time, each followed by computeScroll, let the fling's scroll
        // run out.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
        settle();
    }

    // ---- job 8: monitors

    @Test
    public void monitorsShowCacheCpuAndBattery() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 42);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // A sticky battery broadcast sent before start, so the battery widget can read it at once:
        // 42 of 100, charging.
        app.sendStickyBroadcast(battery);
        LauncherApplication.getDefaultPrefs().edit().putBoolean("pref_dev_mode_enabled", true).commit();
        start();
        long cacheId = idOf(addWidget("cache_monitor_widget", 1015));
        long cpuId = idOf(addWidget("cache_cpu_widget", 1016));
        long batteryId = idOf(addWidget("battery_monitor_widget", 1017));
        restart();

        TextView batteryText = (TextView) findWidget(batteryId).findViewById(R.id.text);
        assertEquals("Battery: 42% (charging)", batteryText.getText().toString());

        // 4.5 s of looper time lets delayed updates run before the CPU widget's list and text are
        // read.
        advance(4500);
        ViewGroup cpu = findWidget(cpuId);
        assertTrue(((LinearLayout) cpu.findViewById(R.id.list)).getChildCount() >= 1);
        assertTrue(((TextView) cpu.findViewById(R.id.text)).getText().toString().startsWith("CPU: "));

        TextView cacheText = (TextView) findWidget(cacheId).findViewById(R.id.text);
        assertTrue(cacheText.getText().toString().matches("Cache: \\d+ kB of 10240 kB"));
    }

    // ---- job 9: theming

    @Test
    public void widgetsRethemeWhenTheWidgetThemeChanges() {
        start();
        ViewGroup widget = addWidget("bookmarks_widget", 1006);
        View header = widget.findViewById(R.id.widget_header);
        assertNotNull(header.getBackground());
        // The background is removed by hand. Setting the same widget theme again must restore it,
        // so the theme is applied again even when unchanged.
        header.setBackground(null);
        unnamed.LauncherThemeManager themes = LauncherApplication.getAppComponent().getThemeManager();
        themes.setLauncherProWidgetTheme(themes.getLauncherProWidgetTheme());
        settle();
        assertNotNull(header.getBackground());
    }

    // ---- job 10: network status

    @Test
    public void networkStatusReachesTheWidgets() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network before start, so the header overlay's title shows the no-connection
        // text.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        ViewGroup twitter = addWidget("twitter_widget", 1011);
        TextView title = (TextView) twitter.findViewById(R.id.widget_header_overlay).findViewById(R.id.text);
        String offline = app.getString(R.string.no_network_connections);
        assertEquals(offline, title.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // A connected wifi network is set and the connectivity broadcast sent. After settling, the
        // title must no longer show the no-connection text.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertFalse(offline.equals(title.getText().toString()));
    }

    // ---- job 11: message pager

    @Test
    public void messagePagerPagesByItself() {
        start();
        ViewGroup twitter = addWidget("twitter_widget", 1011);
        WidgetMessagePager pager = (WidgetMessagePager) twitter.findViewById(R.id.widget_message_pager);
        // Three text pages are added by hand, and the pager starts at page 0.
        for (int i = 0; i < 3; i++) {
            TextView message = new TextView(launcher);
            message.setText("message " + i);
            pager.addView(message);
        }
        settle();
        assertEquals(0, pager.getCurrentPage());
        // the first message stays 12 s, the next ones 3 s each, then it starts over
        assertTrue(runUntilPage(pager, 1, 14000));
        // Page 2 must not come within 2 s of page 1, but must come within 3 more seconds. Page 0
        // then follows within 5 s.
        assertFalse(runUntilPage(pager, 2, 2000));
        assertTrue(runUntilPage(pager, 2, 3000));
        assertTrue(runUntilPage(pager, 0, 5000));
    }

    /** Lets time pass while the pager is drawn, frame by frame, until it shows the page. */
    private static boolean runUntilPage(WidgetMessagePager pager, int page, long millis) {
        // Steps of 50 ms of looper time, each followed by computeScroll so the paging animation
        // advances. The loop stops as soon as the page is shown.
        for (long t = 0; t < millis && pager.getCurrentPage() != page; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
        return pager.getCurrentPage() == page;
    }
}
