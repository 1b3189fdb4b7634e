/*
 * Drives the Launcher activity under Robolectric through its drawer, sidebar, folder, dock and
 * settings screens, and checks what the user would see and which activity each tap starts. Each
 * test gets a Launcher from LauncherHost.start() and waits until the drawer adapter lists
 * "Browser", so the asynchronous app load has finished before any step runs. Steps act through
 * clicks, dialog items, synthetic touch events and direct callback calls, then call settle() or
 * waitFor() so posted work on the main looper runs before the assertions. The controller and
 * launcher fields are shared by every helper, and one test replaces both in the middle.
 */
package org.ralmebex.enlaunch.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app drawer and sidebar jobs, each from the Launcher as it starts with the stand-in apps
 * installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class DrawerJobsTest {
    /**
     * Installed only by the package test, and also used as the component of the live folder
     * creator activity; its package name forms the data URI of the package broadcasts.
     */
    private static final ComponentName NOTES = new ComponentName("org.example.notes", "org.example.notes.Notes");

    private ActivityController<Launcher> controller;
    /**
     * Every helper (grid(), openDrawer(), drag(), emptyCell()) reads this field on each call, so
     * the helpers follow a replaced activity.
     */
    private Launcher launcher;

    @After
    public void stop() {
        // Walks the activity back through the lifecycle in the usual order before Robolectric
        // resets state for the next test.
        controller.pause().stop().destroy();
    }

    @Before
    public void start() {
        controller = LauncherHost.start();
        launcher = controller.get();
        // The drawer list fills in the background; waiting for a known app keeps tests from
        // reading a half-loaded adapter.
        waitFor(new Condition() {
            public boolean holds() {
                return titles(grid().getAdapter()).contains("Browser");
            }
        });
    }

    @Test
    public void drawerOpensFromPhoneBarAndClosesByBackHomeAndItsButton() {
        // Opening the drawer both shows the drawer view and hides the main content; the two
        // visibility checks cover both halves.
        openDrawer();
        assertTrue(launcher.drawer.isOpen());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.drawer).getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.main_content).getVisibility());

        launcher.onBackPressed();
        assertFalse(launcher.drawer.isOpen());

        openDrawer();
        // A fresh ACTION_MAIN intent delivered to the running activity must also close the drawer;
        // the looper is advanced 300 ms so delayed work posted in response runs before the check.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(launcher.drawer.isOpen());

        openDrawer();
        // The third way out: the drawer's own home button.
        launcher.findViewById(R.id.button_home).performClick();
        assertFalse(launcher.drawer.isOpen());
    }

    @Test
    public void appListFollowsPackagesAddedAndRemoved() {
        // Registering the package alone changes nothing on screen; the broadcast that follows is
        // what makes the launcher reload its list.
        LauncherHost.installApp(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()), NOTES);
        sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        waitFor(new Condition() {
            public boolean holds() {
                return titles(grid().getAdapter()).contains("Notes");
            }
        });

        // After removal the remaining check on "Browser" shows the reload dropped only the removed
        // app and did not empty the list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(NOTES.getPackageName());
        sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        waitFor(new Condition() {
            public boolean holds() {
                return !titles(grid().getAdapter()).contains("Notes");
            }
        });
        assertTrue(titles(grid().getAdapter()).contains("Browser"));
    }

    @Test
    public void tappingAnAppInTheDrawerLaunchesIt() {
        openDrawer();
        // The view is passed as null and the id equals the position, so only the adapter position
        // decides which app starts.
        int position = titles(grid().getAdapter()).indexOf("Browser");
        grid().performItemClick(null, position, position);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherHost.BROWSER, started.getComponent());
    }

    @Test
    public void sortingByPackageIsAppliedAndKept() {
        openDrawer();
        clickMenuItem(R.id.actionbar_sorting_option);
        // Item 1 of the sorting dialog is the package ordering; the chosen index is stored as the
        // int preference checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();

        assertEquals(1, LauncherApplication.getDefaultPrefs().getInt("pref_drawer_sorting", 0));
        List<String> packages = new ArrayList<String>();
        Adapter adapter = grid().getAdapter();
        // Collects the package names in display order; the list must equal its own natural string
        // sort, e.g. "com.android.camera" before "org.example…".
        for (int i = 0; i < adapter.getCount(); i++) {
            packages.add(((ApplicationInfo) adapter.getItem(i)).getComponentName().getPackageName());
        }
        List<String> sorted = new ArrayList<String>(packages);
        Collections.sort(sorted);
        assertEquals(sorted, packages);
    }

    @Test
    public void typingFiltersTheAppsAndShowsNoResults() {
        openDrawer();
        clickMenuItem(R.id.actionbar_toggle_search);
        // Turning search on shows the bottom bar that holds the search field.
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.bottom_bar).getVisibility());

        EditText search = (EditText) launcher.findViewById(R.id.actionbar_search);
        search.setText("brows");
        // Filtering runs off the main thread, so the result is polled rather than checked right
        // after setText.
        waitFor(new Condition() {
            public boolean holds() {
                return titles(grid().getAdapter()).equals(Collections.singletonList("Browser"));
            }
        });
        // With one match the empty-state view stays hidden; with no match below it must become
        // visible.
        assertEquals(View.GONE, launcher.findViewById(R.id.no_results_view).getVisibility());

        search.setText("nothing like this");
        waitFor(new Condition() {
            public boolean holds() {
                return grid().getAdapter().getCount() == 0;
            }
        });
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.no_results_view).getVisibility());
    }

    @Test
    public void hiddenAppsStayHiddenAfterARestart() {
        openDrawer();
        // The hide dialog lists app titles; the loop keeps the last row whose text is "Browser"
        // and ticks it.
        clickMenuItem(R.id.actionbar_hide_option);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        int index = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Browser".equals(String.valueOf(list.getAdapter().getItem(i)))) {
                index = i;
            }
        }
        list.performItemClick(null, index, index);
        // Dismissing the dialog applies the choice, so the app is already gone from the grid
        // before any restart.
        dialog.dismiss();
        assertFalse(titles(grid().getAdapter()).contains("Browser"));

        controller.pause().stop().destroy();
        // The new activity is built directly and stored in the field so teardown destroys it;
        // settle and the wait on "Camera" make sure the new list is loaded before "Browser" is
        // checked, which proves the hidden choice outlived the old activity.
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        LauncherHost.settle(launcher);
        waitFor(new Condition() {
            public boolean holds() {
                return titles(grid().getAdapter()).contains("Camera");
            }
        });
        assertFalse(titles(grid().getAdapter()).contains("Browser"));
    }

    @Test
    public void directionSwitchesToThePagedSliderWithPageDots() {
        openDrawer();
        clickMenuItem(R.id.actionbar_drawer_style);
        // Item 1 of the style dialog stores "HORIZONTAL" and swaps the flipper's first child for
        // the paged slider.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();

        assertEquals("HORIZONTAL", LauncherApplication.getDefaultPrefs().getString("pref_drawer_type", null));
        ViewAnimator flipper = (ViewAnimator) launcher.findViewById(R.id.drawer_flipper);
        assertTrue(flipper.getChildAt(0) instanceof DrawerSlidingView);
        assertFalse(flipper.getChildAt(1) instanceof DrawerGridView);
        DrawerSlidingView slider = (DrawerSlidingView) flipper.getChildAt(0);
        assertTrue(titles(slider.getAdapter()).contains("Browser"));
        // The dot indicator must count exactly as many items as the slider has pages.
        assertEquals(slider.pageCount, slider.pageIndicator.getTotalItems());
    }

    @Test
    public void recentTabListsRecentTasksAndLaunchesThem() {
        // A single recent task whose base intent names the camera; the id is just a value the
        // shadow list carries.
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(LauncherHost.CAMERA);
        task.id = 7;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setRecentTasks(Collections.singletonList(task));
        // The pause and resume cycle is what lets the launcher read the new recent list; settle
        // runs whatever that posts.
        controller.pause().resume();
        settle();

        openDrawer();
        // The recent button flips the drawer to its second child, the recent-apps grid.
        launcher.findViewById(R.id.drawer_recent_button).performClick();
        ViewAnimator flipper = (ViewAnimator) launcher.findViewById(R.id.drawer_flipper);
        assertEquals(1, flipper.getDisplayedChild());
        RecentAppsGridView recent = (RecentAppsGridView) launcher.findViewById(R.id.recent_appsgrid);
        int position = titles(recent.getAdapter()).indexOf("Camera");
        assertTrue(position >= 0);
        recent.performItemClick(null, position, position);
        assertEquals(LauncherHost.CAMERA,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void sidebarSlidesInFromTheHotspotAndKeepsFavorites() {
        DragLayer dragLayer = (DragLayer) launcher.findViewById(R.id.drag_layer);
        Sidebar sidebar = (Sidebar) launcher.findViewById(R.id.sidebar);
        assertEquals(View.GONE, sidebar.getVisibility());
        // Default hotspot: 10 dp wide, a fifth of the layer high, a tenth of the way down.
        float stripHeight = dragLayer.getHeight() * 0.2f;
        // The strip's top edge sits a tenth of the remaining height down, and y is its middle: for
        // a layer 600 px high the strip is 120 px, so y = 480 × 0.1 + 60 = 108. At mdpi 10 dp is
        // 10 px, so x = 3 starts inside the strip.
        float y = (dragLayer.getHeight() - stripHeight) * 0.1f + stripHeight / 2;
        touch(dragLayer, MotionEvent.ACTION_DOWN, 3, y);
        touch(dragLayer, MotionEvent.ACTION_MOVE, 80, y);
        touch(dragLayer, MotionEvent.ACTION_UP, 80, y);
        assertEquals(View.VISIBLE, sidebar.getVisibility());

        // Row 1 is the first favorite slot: empty, so a tap offers the apps to pick from.
        ListView list = (ListView) sidebar.findViewById(R.id.sidebar_listview);
        // The row view is built fresh from the adapter rather than taken from the laid-out list.
        clickRow(list, 1);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = java.util.Arrays.asList(shadowOf(picker).getItems());
        // Picking "Camera" saves the component in its short flattened package/class form under the
        // row's key.
        shadowOf(picker).clickOnItem(items.indexOf("Camera"));
        assertEquals("com.android.camera/.Camera",
                LauncherApplication.getDefaultPrefs().getString("sidebar_favorite_1", null));

        // Once filled, the same row launches its app instead of opening the picker.
        clickRow(list, 1);
        assertEquals(LauncherHost.CAMERA,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        // The delete control lives in the row view returned by the adapter; clicking it clears the
        // stored key.
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete_image).performClick();
        assertNull(LauncherApplication.getDefaultPrefs().getString("sidebar_favorite_1", null));

        ((TextView) sidebar.findViewById(R.id.sidebar_search)).setText("brows");
        // A final alias lets the anonymous Condition read the list.
        final ListView rows = list;
        waitFor(new Condition() {
            public boolean holds() {
                // With the filter on, the list holds two rows, the match sitting at position 1,
                // which the next check reads from that row's tag.
                return rows.getAdapter().getCount() == 2;
            }
        });
        assertEquals(LauncherHost.BROWSER, ((ApplicationInfo) list.getAdapter().getView(1, null, list).getTag())
                .getComponentName());

        // The overflow button shows a popup whose first entry starts the sidebar settings
        // activity.
        sidebar.findViewById(R.id.actionbar_overflow).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menuList = (ListView) menu.getContentView();
        menuList.performItemClick(null, 0, 0);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SidebarPreferencesActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void userFolderOpensLaunchesRenamesRecoloursClosesAndLetsAnItemOut() {
        CellLayout screen = (CellLayout) launcher.workspace.getChildAt(launcher.workspace.getCurrentScreen());
        // A long press on the empty current screen opens the add menu; onItemPicked then chooses
        // the automatic folder entry directly.
        assertTrue(launcher.onLongClick(screen));
        settle();
        launcher.onItemPicked(R.string.group_auto_folder);
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the "android" group is what creates a folder on the desktop.
        shadowOf(groups).clickOnItem(java.util.Arrays.asList(shadowOf(groups).getItems()).indexOf("android"));
        settle();
        // A one-element array lets the anonymous Condition hand the found folder back to the test.
        final Shortcut[] folder = new Shortcut[1];
        waitFor(new Condition() {
            public boolean holds() {
                folder[0] = findFolder();
                return folder[0] != null;
            }
        });

        // Opening the folder adds its view as the container's only child.
        folder[0].performClick();
        settle();
        ViewGroup container = (ViewGroup) launcher.findViewById(R.id.folder_container);
        OpenUserFolder open = (OpenUserFolder) container.getChildAt(0);
        AdapterView<?> contents = (AdapterView<?>) open.findViewById(R.id.folder_content);
        ApplicationInfo first = (ApplicationInfo) contents.getAdapter().getItem(0);
        contents.performItemClick(null, 0, 0);
        assertEquals(first.getComponentName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        // Renaming goes through the title's dialog; the new name must reach both the open view and
        // the folder's stored ApplicationInfo.
        open.findViewById(R.id.folder_title).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.folder_name)).setText("Work");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Work", ((TextView) open.findViewById(R.id.folder_title)).getText().toString());
        assertEquals("Work", String.valueOf(((ApplicationInfo) folder[0].getTag()).folderTitle));

        // The "more" button registers the open folder as the launcher's colour listener; the test
        // then calls that listener itself, and the colour value passed in must become the
        // shortcut's circle colour.
        open.findViewById(R.id.folder_more).performClick();
        settle();
        assertEquals(open, launcher.folderColorListener);
        launcher.folderColorListener.onColorSelected(0, 0xFF00FF00);
        assertEquals(0xFF00FF00, folder[0].getCircleColor());

        // Closing removes the folder view from the container.
        open.findViewById(R.id.folder_close).performClick();
        settle();
        assertEquals(0, container.getChildCount());

        // Dragged out onto the desktop, an item leaves the folder.
        folder[0].performClick();
        settle();
        enterTouchMode();
        final OpenUserFolder reopened = (OpenUserFolder) container.getChildAt(0);
        final AdapterView<?> grid = (AdapterView<?>) reopened.findViewById(R.id.folder_content);
        final ApplicationInfo moved = (ApplicationInfo) grid.getAdapter().getItem(0);
        // The folder grid's own long-click listener starts the drag of its first item onto a free
        // desktop cell; afterwards the item must be gone from the folder's items and present on a
        // screen under its title.
        drag(grid.getChildAt(0), emptyCell(), new Runnable() {
            public void run() {
                grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
            }
        });
        assertFalse(folder[0].items.contains(moved));
        assertNotNull(findDesktopItem(String.valueOf(moved.title)));
    }

    @Test
    public void liveFolderIsAddedOpenedAndLaunchesItsRows() {
        // Registers the notes provider under its authority so the URI below resolves to it in this
        // process.
        Robolectric.setupContentProvider(NotesLiveFolderProvider.class, NotesLiveFolderProvider.AUTHORITY);
        Uri folderUri = Uri.parse("content://" + NotesLiveFolderProvider.AUTHORITY + "/notes");
        ContentValues shopping = new ContentValues();
        shopping.put(android.provider.LiveFolders.NAME, "Shopping");
        shopping.put(android.provider.LiveFolders.DESCRIPTION, "Milk, bread");
        ContentValues web = new ContentValues();
        web.put(android.provider.LiveFolders.NAME, "Web");
        // The second row carries its own launch intent, stored as a URI string; the first has
        // none.
        web.put(android.provider.LiveFolders.INTENT, new Intent(Intent.ACTION_MAIN)
                .setComponent(LauncherHost.BROWSER).toUri(0));
        launcher.getContentResolver().insert(folderUri, shopping);
        launcher.getContentResolver().insert(folderUri, web);
        CellLayout screen = (CellLayout) launcher.workspace.getChildAt(launcher.workspace.getCurrentScreen());
        assertTrue(launcher.onLongClick(screen));
        settle();
        launcher.onItemPicked(R.string.group_live_folders);
        // Picking the live folder entry first asks the user to choose an activity, so the launcher
        // starts an ACTION_PICK_ACTIVITY request for a result.
        Intent picker = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK_ACTIVITY, picker.getAction());
        // The pick result, returned with code 8, names NOTES as the creator; the launcher must
        // then start that component for a result.
        launcher.onActivityResult(8, android.app.Activity.RESULT_OK,
                new Intent(android.provider.LiveFolders.ACTION_CREATE_LIVE_FOLDER).setComponent(NOTES));
        settle();
        Intent create = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(NOTES, create.getComponent());
        // The creator's answer, returned with code 4, supplies the folder's URI, name, list
        // display mode and base view intent; the launcher places a live folder icon on the current
        // screen.
        launcher.onActivityResult(4, android.app.Activity.RESULT_OK, new Intent().setData(folderUri)
                .putExtra(android.provider.LiveFolders.EXTRA_LIVE_FOLDER_NAME, "Notes")
                .putExtra(android.provider.LiveFolders.EXTRA_LIVE_FOLDER_DISPLAY_MODE,
                        android.provider.LiveFolders.DISPLAY_MODE_LIST)
                .putExtra(android.provider.LiveFolders.EXTRA_LIVE_FOLDER_BASE_INTENT,
                        new Intent(Intent.ACTION_VIEW, folderUri)));
        settle();
        LiveFolderIcon icon = null;
        // Keeps the last live folder icon among the screen's children.
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof LiveFolderIcon) {
                icon = (LiveFolderIcon) screen.getChildAt(i);
            }
        }
        assertNotNull(icon);

        icon.performClick();
        ViewGroup container = (ViewGroup) launcher.findViewById(R.id.folder_container);
        final LiveFolder open = (LiveFolder) container.getChildAt(0);
        final ListView rows = (ListView) open.findViewById(R.id.folder_content);
        // The rows come from a query on the provider, so the adapter may be null or empty until
        // the load posts back.
        waitFor(new Condition() {
            public boolean holds() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 2;
            }
        });
        // The first row has no intent of its own: it opens the base URI with its id appended.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The first inserted row has id 1, so the launched data is the folder URI with "/1"
        // appended.
        assertEquals(Uri.withAppendedPath(folderUri, "1"), launched.getData());
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals(LauncherHost.BROWSER,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        open.findViewById(R.id.folder_close).performClick();
        settle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void dockIconsLaunchAndAppsDroppedOnTheDockStay() {
        // Takes the first child of the dock pager that represents an app and checks a click
        // launches that app's component.
        IconPager pager = (IconPager) launcher.findViewById(R.id.left_center_pager);
        View icon = null;
        for (int i = 0; i < pager.getChildCount() && icon == null; i++) {
            if (pager.getChildAt(i).getTag() instanceof ApplicationInfo) {
                icon = pager.getChildAt(i);
            }
        }
        assertNotNull(icon);
        icon.performClick();
        assertEquals(((ApplicationInfo) icon.getTag()).getComponentName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        // The dock's page on screen at the start holds an empty pager.
        final IconPager left = (IconPager) launcher.findViewById(R.id.phonebar_bottom_left);
        openDrawer();
        enterTouchMode();
        int position = titles(grid().getAdapter()).indexOf("Browser");
        // Scrolling the grid to the item makes its view a live child, found at its position minus
        // the first visible position.
        grid().setSelection(position);
        settle();
        int[] at = new int[2];
        left.getLocationInWindow(at);
        drag(grid().getChildAt(position - grid().getFirstVisiblePosition()),
                new float[] { at[0] + left.getWidth() / 2f, at[1] + left.getHeight() / 2f }, new Runnable() {
            public void run() {
                // The position is looked up again inside the long press so it matches the grid as
                // it stands at that moment.
                int p = titles(grid().getAdapter()).indexOf("Browser");
                grid().getOnItemLongClickListener().onItemLongClick(grid(),
                        grid().getChildAt(p - grid().getFirstVisiblePosition()), p, p);
            }
        });
        View docked = null;
        // Keeps the last child of the pager that carries the "Browser" ApplicationInfo.
        for (int i = 0; i < left.getChildCount(); i++) {
            Object tag = left.getChildAt(i).getTag();
            if (tag instanceof ApplicationInfo && "Browser".contentEquals(((ApplicationInfo) tag).title)) {
                docked = left.getChildAt(i);
            }
        }
        assertNotNull(docked);
        docked.performClick();
        assertEquals(LauncherHost.BROWSER,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void sidebarHotspotFollowsItsSettings() {
        // Starts the sidebar settings activity and runs the looper before the hotspot is probed.
        controllerFor(SidebarPreferencesActivity.class);
        DragLayer dragLayer = (DragLayer) launcher.findViewById(R.id.drag_layer);
        Sidebar sidebar = (Sidebar) launcher.findViewById(R.id.sidebar);
        float y = dragLayer.getHeight() / 2f;
        // 30 px is outside the default 10 dp strip.
        swipe(dragLayer, 30, y);
        assertEquals(View.GONE, sidebar.getVisibility());

        // A 40 px width now covers x = 30, and 100 % height makes the strip span the whole layer,
        // so the same swipe at mid-height opens the sidebar.
        LauncherApplication.getDefaultPrefs().edit().putInt("pref_sidebar_width", 40)
                .putInt("pref_sidebar_height_percentage", 100).apply();
        swipe(dragLayer, 30, y);
        assertEquals(View.VISIBLE, sidebar.getVisibility());
    }

    @Test
    public void folderSettingsAreSavedAndAppliedToTheDesktopFolders() throws Exception {
        android.preference.PreferenceActivity settings = controllerFor(FolderPreferencesActivity.class);
        assertNotNull(settings.findPreference("icon_preview"));
        ((android.preference.ListPreference) settings.findPreference("pref_default_folder_type"))
                .setValue("folder_layout_circle");
        ((android.preference.ListPreference) settings.findPreference("pref_default_folder_icon"))
                .setValue("folder_blue");
        assertEquals("folder_layout_circle",
                LauncherApplication.getDefaultPrefs().getString("pref_default_folder_type", null));

        Shortcut shortcut = null;
        ViewGroup screen = (ViewGroup) launcher.workspace.getChildAt(launcher.workspace.getCurrentScreen());
        for (int i = 0; i < screen.getChildCount() && shortcut == null; i++) {
            if (screen.getChildAt(i) instanceof Shortcut) {
                shortcut = (Shortcut) screen.getChildAt(i);
            }
        }
        assertNotNull(shortcut);
        // The layout object is private, so reflection reads it to check that the circle type
        // chosen above is in use.
        java.lang.reflect.Field layout = Shortcut.class.getDeclaredField("layout");
        layout.setAccessible(true);
        assertTrue(layout.get(shortcut) instanceof unnamed.CircleLayout);
        // The blue icon choice must select the dotted blue background resource.
        assertEquals(R.drawable.folder_dotted2_blue_bg, shortcut.getDefaultBackgroundResourceId());
    }

    private <T extends android.app.Activity> T controllerFor(Class<T> type) {
        // setup() takes the activity through create, start and resume; only the activity is
        // returned, not its controller.
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void swipe(View layer, float x, float y) {
        // Presses at (x, y), drags 80 px to the right and lifts there.
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        touch(layer, MotionEvent.ACTION_MOVE, x + 80, y);
        touch(layer, MotionEvent.ACTION_UP, x + 80, y);
    }

    private Shortcut findFolder() {
        for (int s = 0; s < launcher.workspace.getChildCount(); s++) {
            ViewGroup screen = (ViewGroup) launcher.workspace.getChildAt(s);
            for (int i = 0; i < screen.getChildCount(); i++) {
                View child = screen.getChildAt(i);
                // Returns the first shortcut, on any screen, that holds more than a single item,
                // or null when there is none.
                if (child instanceof Shortcut && !((Shortcut) child).hasSingleItem()) {
                    return (Shortcut) child;
                }
            }
        }
        return null;
    }

    @Test
    public void appDraggedFromTheDrawerLandsOnTheDesktop() {
        openDrawer();
        enterTouchMode();
        int position = titles(grid().getAdapter()).indexOf("Browser");
        grid().setSelection(position);
        settle();
        View item = grid().getChildAt(position - grid().getFirstVisiblePosition());
        float[] target = emptyCell();
        // The drag ends on the first free cell of the current screen; dropping there must close
        // the drawer and leave a "Browser" item on the desktop.
        drag(item, target, new Runnable() {
            public void run() {
                int p = titles(grid().getAdapter()).indexOf("Browser");
                grid().getOnItemLongClickListener().onItemLongClick(grid(),
                        grid().getChildAt(p - grid().getFirstVisiblePosition()), p, p);
            }
        });
        assertFalse(launcher.drawer.isOpen());
        assertNotNull(findDesktopItem("Browser"));
    }

    /**
     * Presses the view, lets the long press start the drag, and moves the finger to the target
     * in the drag layer.
     */
    private void drag(View view, float[] target, Runnable longPress) {
        DragLayer layer = (DragLayer) launcher.findViewById(R.id.drag_layer);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Starts from the centre of the view in window coordinates, the same space the drag layer
        // receives events in.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // The down event goes through the interception path, as it would before any drag exists,
        // so the layer records where the press began.
        layer.onInterceptTouchEvent(motion(MotionEvent.ACTION_DOWN, x, y));
        longPress.run();
        settle();
        // One intermediate move halfway, e.g. from (100, 200) to a target of (300, 400) it passes
        // (200, 300), then a move onto the target and the release there.
        layer.onTouchEvent(motion(MotionEvent.ACTION_MOVE, (x + target[0]) / 2, (y + target[1]) / 2));
        layer.onTouchEvent(motion(MotionEvent.ACTION_MOVE, target[0], target[1]));
        layer.onTouchEvent(motion(MotionEvent.ACTION_UP, target[0], target[1]));
        settle();
    }

    /**
     * Long presses start drags only in touch mode, which a window enters on its first touch.
     */
    private void enterTouchMode() {
        // Switches the window's root into touch mode directly; the assertion confirms the
        // workspace sees it.
        launcher.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        settle();
        assertTrue(launcher.workspace.isInTouchMode());
    }

    private static MotionEvent motion(int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, so the events look recent to any
        // timing checks.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Centre, in window coordinates, of a cell of the current screen that no item covers.
     */
    private float[] emptyCell() {
        CellLayout screen = (CellLayout) launcher.workspace.getChildAt(launcher.workspace.getCurrentScreen());
        int[] at = new int[2];
        screen.getLocationInWindow(at);
        int cellWidth = launcher.workspace.getCurrentCellWidth();
        int cellHeight = launcher.workspace.getCurrentCellHeight();
        // Probes cell centres row by row, left to right, in the screen's own coordinates, the same
        // space as the children's left, top, right and bottom; e.g. with 90 × 100 cells it tries
        // (45, 50), (135, 50), … then (45, 150).
        for (int y = cellHeight / 2; y < screen.getHeight(); y += cellHeight) {
            for (int x = cellWidth / 2; x < screen.getWidth(); x += cellWidth) {
                boolean free = true;
                for (int i = 0; i < screen.getChildCount(); i++) {
                    View child = screen.getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        free = false;
                    }
                }
                if (free) {
                    // The screen's window offset is added only to the answer, turning the free
                    // centre into window coordinates for drag().
                    return new float[] { at[0] + x, at[1] + y };
                }
            }
        }
        // Reached only when every probed centre lies inside some child.
        throw new AssertionError("no free cell");
    }

    private View findDesktopItem(String title) {
        for (int s = 0; s < launcher.workspace.getChildCount(); s++) {
            ViewGroup screen = (ViewGroup) launcher.workspace.getChildAt(s);
            for (int i = 0; i < screen.getChildCount(); i++) {
                View child = screen.getChildAt(i);
                // Matches by the ApplicationInfo tag's title with contentEquals, because the title
                // is a CharSequence; the first match on any screen wins.
                if (child.getTag() instanceof ApplicationInfo
                        && title.contentEquals(((ApplicationInfo) child.getTag()).title)) {
                    return child;
                }
            }
        }
        return null;
    }

    private DrawerGridView grid() {
        // Looked up on every call so it always reflects the current launcher's view.
        return (DrawerGridView) launcher.findViewById(R.id.all_apps_grid);
    }

    private void openDrawer() {
        // button_3 on the phone bar is the drawer's opener.
        launcher.findViewById(R.id.button_3).performClick();
        settle();
    }

    private void clickMenuItem(int id) {
        // The "more" button shows a popup menu; the latest popup recorded by Robolectric is that
        // menu, and the item is clicked by its view id.
        launcher.findViewById(R.id.button_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(id).performClick();
        settle();
    }

    private static void clickRow(ListView list, int position) {
        // The row view comes from the adapter rather than the list's children, so no layout pass
        // is needed; the id passed equals the position.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    private static void touch(View view, int action, float x, float y) {
        // Zero down and event times suffice here; the event goes through full dispatch and is
        // recycled afterwards.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void sendPackageBroadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(action, Uri.parse("package:" + NOTES.getPackageName())));
    }

    static List<String> titles(Adapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item must be an ApplicationInfo, or the cast throws; a null title shows up as
            // the text "null".
            titles.add(String.valueOf(((ApplicationInfo) adapter.getItem(i)).title));
        }
        return titles;
    }

    private void settle() {
        // All waiting for posted work goes through LauncherHost so every test settles the same
        // way.
        LauncherHost.settle(launcher);
    }

    interface Condition {
        boolean holds();
    }

    /**
     * Background loads and filters post their results to the main thread; this runs them until
     * the condition holds.
     */
    private void waitFor(Condition condition) {
        // The deadline is ten seconds of wall-clock time; each round runs the main looper's queue
        // and sleeps 20 ms so background threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checking once more after the loop turns a timeout into a test failure rather than a
        // silent pass.
        assertTrue(condition.holds());
    }
}
