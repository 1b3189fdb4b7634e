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
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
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
    private static final ComponentName NOTES = new ComponentName("org.example.notes", "org.example.notes.Notes");

    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void start() {
        controller = LauncherHost.start();
        launcher = controller.get();
        waitFor(new Condition() {
            public boolean holds() {
                return titles(grid().getAdapter()).contains("BrowserActivity");
            }
        });
    }

    @Test
    public void drawerOpensFromPhoneBarAndClosesByBackHomeAndItsButton() {
        openDrawer();
        assertTrue(launcher.drawer.isOpen());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.drawer).getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.main_content).getVisibility());

        launcher.onBackPressed();
        assertFalse(launcher.drawer.isOpen());

        openDrawer();
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(launcher.drawer.isOpen());

        openDrawer();
        launcher.findViewById(R.id.button_home).performClick();
        assertFalse(launcher.drawer.isOpen());
    }

    @Test
    public void appListFollowsPackagesAddedAndRemoved() {
        LauncherHost.installApp(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()), NOTES);
        sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        waitFor(new Condition() {
            public boolean holds() {
                return titles(grid().getAdapter()).contains("Notes");
            }
        });

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(NOTES.getPackageName());
        sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        waitFor(new Condition() {
            public boolean holds() {
                return !titles(grid().getAdapter()).contains("Notes");
            }
        });
        assertTrue(titles(grid().getAdapter()).contains("BrowserActivity"));
    }

    @Test
    public void tappingAnAppInTheDrawerLaunchesIt() {
        openDrawer();
        int position = titles(grid().getAdapter()).indexOf("BrowserActivity");
        grid().performItemClick(null, position, position);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherHost.BROWSER, started.getComponent());
    }

    @Test
    public void sortingByPackageIsAppliedAndKept() {
        openDrawer();
        clickMenuItem(R.id.actionbar_sorting_option);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();

        assertEquals(1, LauncherApplication.getDefaultPrefs().getInt("pref_drawer_sorting", 0));
        List<String> packages = new ArrayList<String>();
        Adapter adapter = grid().getAdapter();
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
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.bottom_bar).getVisibility());

        EditText search = (EditText) launcher.findViewById(R.id.actionbar_search);
        search.setText("brows");
        waitFor(new Condition() {
            public boolean holds() {
                return titles(grid().getAdapter()).equals(Collections.singletonList("BrowserActivity"));
            }
        });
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
        clickMenuItem(R.id.actionbar_hide_option);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        int index = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("BrowserActivity".equals(String.valueOf(list.getAdapter().getItem(i)))) {
                index = i;
            }
        }
        list.performItemClick(null, index, index);
        dialog.dismiss();
        assertFalse(titles(grid().getAdapter()).contains("BrowserActivity"));

        controller.pause().stop().destroy();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        LauncherHost.settle(launcher);
        waitFor(new Condition() {
            public boolean holds() {
                return titles(grid().getAdapter()).contains("Camera");
            }
        });
        assertFalse(titles(grid().getAdapter()).contains("BrowserActivity"));
    }

    @Test
    public void directionSwitchesToThePagedSliderWithPageDots() {
        openDrawer();
        clickMenuItem(R.id.actionbar_drawer_style);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();

        assertEquals("HORIZONTAL", LauncherApplication.getDefaultPrefs().getString("pref_drawer_type", null));
        ViewAnimator flipper = (ViewAnimator) launcher.findViewById(R.id.drawer_flipper);
        assertTrue(flipper.getChildAt(0) instanceof DrawerSlidingView);
        assertFalse(flipper.getChildAt(1) instanceof DrawerGridView);
        DrawerSlidingView slider = (DrawerSlidingView) flipper.getChildAt(0);
        assertEquals(grid().getAdapter().getCount(), slider.getAdapter().getCount());
        assertEquals(slider.pageCount, slider.pageIndicator.getTotalItems());
    }

    @Test
    public void recentTabListsRecentTasksAndLaunchesThem() {
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(LauncherHost.CAMERA);
        task.id = 7;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setRecentTasks(Collections.singletonList(task));
        controller.pause().resume();
        settle();

        openDrawer();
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
        float y = (dragLayer.getHeight() - stripHeight) * 0.1f + stripHeight / 2;
        touch(dragLayer, MotionEvent.ACTION_DOWN, 3, y);
        touch(dragLayer, MotionEvent.ACTION_MOVE, 80, y);
        touch(dragLayer, MotionEvent.ACTION_UP, 80, y);
        assertEquals(View.VISIBLE, sidebar.getVisibility());

        // Row 1 is the first favorite slot: empty, so a tap offers the apps to pick from.
        ListView list = (ListView) sidebar.findViewById(R.id.sidebar_listview);
        clickRow(list, 1);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = java.util.Arrays.asList(shadowOf(picker).getItems());
        shadowOf(picker).clickOnItem(items.indexOf("Camera"));
        assertEquals("com.android.camera/.Camera",
                LauncherApplication.getDefaultPrefs().getString("sidebar_favorite_1", null));

        clickRow(list, 1);
        assertEquals(LauncherHost.CAMERA,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        list.getAdapter().getView(1, null, list).findViewById(R.id.delete_image).performClick();
        assertNull(LauncherApplication.getDefaultPrefs().getString("sidebar_favorite_1", null));

        ((TextView) sidebar.findViewById(R.id.sidebar_search)).setText("brows");
        final ListView rows = list;
        waitFor(new Condition() {
            public boolean holds() {
                return rows.getAdapter().getCount() == 2;
            }
        });
        assertEquals(LauncherHost.BROWSER, ((ApplicationInfo) list.getAdapter().getView(1, null, list).getTag())
                .getComponentName());

        sidebar.findViewById(R.id.actionbar_overflow).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menuList = (ListView) menu.getContentView();
        menuList.performItemClick(null, 0, 0);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SidebarPreferencesActivity.class.getName(), settings.getComponent().getClassName());
    }

    private DrawerGridView grid() {
        return (DrawerGridView) launcher.findViewById(R.id.all_apps_grid);
    }

    private void openDrawer() {
        launcher.findViewById(R.id.button_3).performClick();
        settle();
    }

    private void clickMenuItem(int id) {
        launcher.findViewById(R.id.button_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(id).performClick();
        settle();
    }

    private static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    private static void touch(View view, int action, float x, float y) {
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
            titles.add(String.valueOf(((ApplicationInfo) adapter.getItem(i)).title));
        }
        return titles;
    }

    private void settle() {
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
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.holds());
    }
}
