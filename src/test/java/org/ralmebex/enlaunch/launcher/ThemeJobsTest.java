/*
 * Robolectric tests at a fixed 360x640dp portrait mdpi screen with native graphics, so icon, dock,
 * drawer and wallpaper bitmaps are really drawn and their center pixels can be compared with known
 * colours. Each test starts the Launcher through LauncherHost and drives a theme chooser, settings
 * screen or folder dialog by simulated clicks. It then checks the stored preferences and the
 * pixels from the ThemeManager or the WallpaperManager shadow. setUp resets a static flag on
 * ComponentsModel so each launcher binds afresh, and settle() and waitFor() advance the main
 * looper so background theme loading can finish before assertions.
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
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.model.LiveFolderInfo;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;
import org.ralmebex.enlaunch.stubs.ThemePackStandIns;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.QuickActionItem;

/**
 * The theming jobs, each from the Launcher as it starts with the stand-in theme apps installed
 * (LauncherHost installs ThemePackStandIns: one per format the launcher reads).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeJobsTest {
    /**
     * Pack ids in choosers and preferences are a format prefix plus the package name, such as
     * "adw." before the ADW package; indexOf and the preference checks compare these full strings.
     */
    private static final String ADW = "adw." + ThemePackStandIns.ADW;
    private static final String GO = "go." + ThemePackStandIns.GO;

    private Application app;
    /**
     * The launcher's default preferences, where every theme choice under test is stored and read
     * back.
     */
    private SharedPreferences prefs;
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        // The model's bound flag lives for the process; each test starts a fresh application.
        java.lang.reflect.Field bound = Class.forName("unnamed.ComponentsModel").getDeclaredField("bound");
        // getDeclaredField finds the field whatever its access, and setAccessible allows reading
        // it. The reset must happen before start() builds the activity.
        bound.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) bound.get(null)).set(false);
        app = RuntimeEnvironment.getApplication();
        // Fetched in setUp, before any start(), so a test can commit preferences that the launcher
        // reads as it starts.
        prefs = LauncherApplication.getDefaultPrefs();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Unlike MessagingWidgetsTest, started intents are not drained here, so a test reads the first
     * one queued after the start.
     */
    private void start() {
        controller = LauncherHost.start();
        launcher = controller.get();
    }

    // ---- job 1

    @Test
    public void themesMenuAppliesEveryPartOfAPackAndItsWallpaper() {
        start();
        // Clicking menu item 11 must leave the themes list as the latest dialog. The index clicked
        // comes from launcher.themeAdapter, so it follows the ADW pack's position.
        shadowOf(launcher).clickMenuItem(11);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(indexOf(launcher.themeAdapter, ADW));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) ((ViewGroup) shadowOf(confirm).getView()).getChildAt(1)).setChecked(true);
        // The confirm dialog's second child is checked before OK, and the test then expects
        // confirm_apply_full_theme stored as false.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Applying the full pack must write the same ADW id into all five theme parts.
        for (String key : new String[] { "pref_icon_pack", "pref_icon_shader", "pref_dock_theme", "pref_drawer_theme",
                "pref_widget_theme" }) {
            assertEquals(key, ADW, prefs.getString(key, null));
        }
        assertFalse(prefs.getBoolean("confirm_apply_full_theme", true));
        // center() drops alpha, so 0x2040C0 compares RGB only. The dock background must be a
        // BitmapDrawable.
        assertEquals(0x2040C0, center(((BitmapDrawable) launcher.themeManager.getDockBackground()).getBitmap()));
        final WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        // The wallpaper is set in the background, so the test polls for up to ten seconds before
        // reading its colour.
        waitFor(new Condition() {
            public boolean holds() {
                return shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null;
            }
        });
        assertEquals(0x20A040, center(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM)));
    }

    // ---- job 2

    @Test
    public void desktopThemeScreenAppliesTheDockAndTheSlotIconsShownAfterARestart() {
        start();
        shadowOf(launcher).clickMenuItem(13);
        // Menu item 13 must start an activity. Robolectric does not launch started activities, so
        // the test builds DesktopThemeActivity itself from the recorded intent.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        final DesktopThemeActivity screen = Robolectric.buildActivity(DesktopThemeActivity.class, intent).setup().get();
        final Spinner themes = (Spinner) screen.findViewById(R.id.theme_spinner);
        // The spinner gets its adapter only once packs are loaded, so selecting must wait for it.
        waitFor(new Condition() {
            public boolean holds() {
                return themes.getAdapter() != null;
            }
        });
        // Selecting GO loads its parts; slot spinner 3 is then set to position 0, which must be
        // stored as pref_phoneicon_3_type 0.
        themes.setSelection(indexOf(themes.getAdapter(), GO));
        settle();
        ((Spinner) screen.findViewById(R.id.spinner_icon_3)).setSelection(0);
        settle();
        screen.findViewById(R.id.apply_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(GO, prefs.getString("pref_dock_theme", null));
        assertEquals(0, prefs.getInt("pref_phoneicon_3_type", -1));

        // The launcher is destroyed and rebuilt, so the slot icon must come from the saved
        // preferences and not from the live activity.
        controller.pause().stop().destroy();
        start();
        ImageView slot = (ImageView) launcher.findViewById(R.id.button_3);
        assertEquals(0x30C030, center(((BitmapDrawable) slot.getDrawable()).getBitmap()));
    }

    // ---- jobs 3 and 4

    @Test
    public void iconThemeFromAnAppsMenuChangesItsIcon() {
        start();
        AlertDialog dialog = openIconThemeDialog();
        choose((Spinner) dialog.findViewById(R.id.theme_spinner), "launcherpro." + ThemePackStandIns.LAUNCHER_PRO);
        // The preview grid fills in the background after a pack is chosen, so OK is pressed only
        // once it has icons.
        final GridView preview = (GridView) dialog.findViewById(R.id.icons_container);
        waitFor(new Condition() {
            public boolean holds() {
                return preview.getAdapter().getCount() > 0;
            }
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("launcherpro." + ThemePackStandIns.LAUNCHER_PRO, prefs.getString("pref_icon_pack", null));
        // browserIcon asks the ThemeManager to load the icon now, so the pixel reflects the saved
        // pack.
        assertEquals(0xE02020, center(browserIcon()));
    }

    @Test
    public void iconShaderChosenWithTheIconThemeShadesEveryIcon() {
        start();
        AlertDialog dialog = openIconThemeDialog();
        choose((Spinner) dialog.findViewById(R.id.theme_spinner), ADW);
        CompoundButton shader = (CompoundButton) dialog.findViewById(R.id.apply_shader_checkbox);
        // Clicked only when unchecked, since a click toggles: an already checked box would
        // otherwise be turned off.
        if (!shader.isChecked()) {
            shader.performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(ADW, prefs.getString("pref_icon_shader", null));
        // the pack's browser icon is 0x4060F0; the shader writes 0 into red
        int pixel = center(browserIcon());
        assertEquals(0, Color.red(pixel));
        assertEquals(0xF0, Color.blue(pixel));
    }

    // ---- job 5

    @Test
    public void widgetThemeChoosersListOnlyPacksWithThatPartAndApplyIt() {
        start();
        // findWidget(1001) finds a widget present since start, and menu entry 127 opens its theme
        // chooser. openIconThemeDialog uses the same entry 127 on an app icon, so what it opens
        // depends on the item long-pressed.
        chooseFromMenu(findWidget(1001), 127);
        AlertDialog basic = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter packs = basic.getListView().getAdapter();
        // indexOf gives -1 when a pack is absent, so this asserts the LAUNCHER_PRO pack is left
        // out of this chooser.
        assertEquals(-1, indexOf(packs, "launcherpro." + ThemePackStandIns.LAUNCHER_PRO));
        shadowOf(basic).clickOnItem(indexOf(packs, "go_wt." + ThemePackStandIns.GO_WIDGET));
        settle();
        assertEquals("go_wt." + ThemePackStandIns.GO_WIDGET, prefs.getString("pref_widget_theme", null));

        // The bookmarks widget is placed at runtime. Its entry 128 opens a second chooser that
        // stores to pref_launcherprowidget_theme rather than pref_widget_theme.
        ViewGroup bookmarks = addWidget("bookmarks_widget", 1006);
        chooseFromMenu(bookmarks, 128);
        AlertDialog extended = ShadowAlertDialog.getLatestAlertDialog();
        packs = extended.getListView().getAdapter();
        assertEquals(-1, indexOf(packs, GO));
        shadowOf(extended).clickOnItem(indexOf(packs, "lpw." + ThemePackStandIns.LAUNCHER_PRO_WIDGET));
        settle();
        assertEquals("lpw." + ThemePackStandIns.LAUNCHER_PRO_WIDGET, prefs.getString("pref_launcherprowidget_theme", null));
        // The header background must be a BitmapDrawable drawn from the chosen pack; 0x303030 is
        // expected at its center.
        View header = bookmarks.findViewById(R.id.widget_header);
        assertEquals(0x303030, center(((BitmapDrawable) header.getBackground()).getBitmap()));
    }

    // ---- job 6

    @Test
    public void drawerThemeFromTheDrawersMenu() {
        start();
        chooseGoDrawerTheme();
    }

    @Test
    public void goDrawerThemeWithoutAnIconMapStillAppliesItsBackground() throws IOException {
        // a GO theme for the dock and drawer alone ships no appfilter.xml
        final Path from = Paths.get("stubs/themes/go");
        // Copies the GO pack's tree into target/themes-src. Files.walk visits a directory before
        // its contents, so each folder is created before any file is copied into it.
        final Path to = Paths.get("target/themes-src/go-without-icons");
        try (Stream<Path> files = Files.walk(from)) {
            // Casting the stream's iterator method to Iterable lets the for loop run over the
            // walk; try-with-resources closes the stream.
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to.resolve(from.relativize(file)));
                } else if (!file.endsWith("appfilter.xml")) {
                    Files.copy(file, to.resolve(from.relativize(file)), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        start();
        // After start, the GO package's resources are replaced with ones built from the copied
        // tree, so the drawer chooser reads a pack with no icon map.
        ShadowPackageManager.resources.put(ThemePackStandIns.GO,
                ThemePackStandIns.load(app, ThemePackStandIns.build("../../" + to)));
        chooseGoDrawerTheme();
    }

    private void chooseGoDrawerTheme() {
        // Clicking button_3 and then button_more must show a popup window holding
        // actionbar_drawer_theme; settle follows each step that loads in the background.
        launcher.findViewById(R.id.button_3).performClick();
        settle();
        launcher.findViewById(R.id.button_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.actionbar_drawer_theme).performClick();
        settle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(indexOf(picker.getListView().getAdapter(), GO));
        settle();
        assertEquals(GO, prefs.getString("pref_drawer_theme", null));
        // The drawer background must be drawn from the GO pack, also when, as in the test above,
        // that pack has no appfilter.xml.
        assertEquals(0x103010, center(((BitmapDrawable) launcher.themeManager.getDrawerBackground()).getBitmap()));
    }

    // ---- job 7

    @Test
    public void themeWallpapersGalleryListsEveryPacksWallpapersAndAppliesOne() {
        start();
        // Long-pressing the current screen opens the add dialog; the wallpapers group must start a
        // chooser intent whose first initial intent opens ThemeWallpaperChooser.
        launcher.onLongClick(launcher.workspace.getChildAt(launcher.workspace.getCurrentScreen()));
        settle();
        pickFromGrid(R.string.group_wallpapers, null);
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        // EXTRA_INITIAL_INTENTS holds Parcelables; element 0 is cast to an Intent and used to
        // build the gallery directly.
        Intent theme = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        ThemeWallpaperChooser gallery = Robolectric.buildActivity(ThemeWallpaperChooser.class, theme).setup().get();
        // ADW 1, GO 2, OpenHome 1; the aHome stand-in has none
        assertEquals(4, gallery.wallpapers.size());
        // Looks for the GO pack's wallpaper with index 1, its second. If none matches, second
        // stays -1; if several do, the last one wins.
        int second = -1;
        for (int i = 0; i < gallery.wallpapers.size(); i++) {
            if (gallery.wallpapers.get(i).theme.key.equals(ThemePackStandIns.GO) && gallery.wallpapers.get(i).index == 1) {
                second = i;
            }
        }
        ((Gallery) gallery.findViewById(R.id.gallery_view)).setSelection(second);
        // settle lets the selection take effect before Apply reads it.
        settle();
        gallery.findViewById(R.id.apply_button).performClick();
        // Apply must finish the gallery and set the wallpaper in the background, so the poll below
        // waits for the system bitmap.
        assertTrue(gallery.isFinishing());
        final WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        waitFor(new Condition() {
            public boolean holds() {
                return shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null;
            }
        });
        assertEquals(0x10D0A0, center(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM)));
    }

    // ---- job 8

    @Test
    public void wallpaperFollowsTheScreens() {
        start();
        Workspace workspace = launcher.workspace;
        scrollTo(workspace, 0);
        // At screen 0 the offset must be 0 within 0.01; at the last screen it must be 1 within
        // 0.05.
        assertEquals(0f, workspace.wallpaperOffsetX, 0.01f);
        scrollTo(workspace, workspace.getChildCount() - 1);
        assertEquals(1f, workspace.wallpaperOffsetX, 0.05f);
    }

    /** Snaps to the screen and draws frames until the scroll ends. */
    private void scrollTo(Workspace workspace, int screen) {
        // 100 frames of 16 ms, about 1.6 s of looper time. Each frame calls computeScroll so the
        // scroller advances and wallpaperOffsetX can follow it.
        workspace.snapToScreen(screen);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            workspace.computeScroll();
        }
    }

    // ---- job 10

    @Test
    public void screenSettingsChangeTheScreenCountAndSixTapsOnAboutAddDeveloperOptions() {
        start();
        // Menu item 4 must start ScreenPrefActivity for a result. The test builds it from that
        // intent and later hands its result back to the launcher.
        shadowOf(launcher).clickMenuItem(4);
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        ScreenPrefActivity settings = Robolectric.buildActivity(ScreenPrefActivity.class, intent).setup().get();
        ListPreference number = (ListPreference) settings.findPreference("pref_screen_number");
        // 7 is the screen count the launcher starts with here. The change listener must accept
        // "5", and the value is then set by hand, as a real change would do.
        assertEquals("7", number.getValue());
        assertTrue(number.getOnPreferenceChangeListener().onPreferenceChange(number, "5"));
        number.setValue("5");

        Preference about = settings.findPreference("fake_pref_arm_about");
        // Six clicks on the about entry must add pref_dev_mode_enabled to the screen.
        for (int i = 0; i < 6; i++) {
            about.getOnPreferenceClickListener().onPreferenceClick(about);
        }
        assertNotNull(settings.findPreference("pref_dev_mode_enabled"));

        // A back key-up must finish the settings screen. Its result code and intent go to
        // receiveResult on the launcher, which must then hold 5 screens.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        shadowOf(launcher).receiveResult(intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        settle();
        assertEquals(5, launcher.workspace.getChildCount());
    }

    // ---- job 11

    @Test
    public void iconSettingsPickABalloonColourAndKeepTheSliderValue() {
        start();
        // Menu entry 5 on the browser icon must start DesktopIconPreferencesActivity, built here
        // from the recorded intent.
        chooseFromMenu(findApp(LauncherHost.BROWSER.getClassName()), 5);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        DesktopIconPreferencesActivity settings = Robolectric.buildActivity(DesktopIconPreferencesActivity.class, intent)
                .setup().get();
        settle();
        ColorPreference balloon = (ColorPreference) settings.findPreference("pref_balloon_color");
        // performClick must show a dialog, read back with getDialog; the picker's colour is set
        // directly before OK.
        balloon.performClick(settings.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) balloon.getDialog();
        ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.color_picker);
        picker.setColor(0xFF3366CC);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The alpha byte is kept: 0xFF3366CC must be stored and returned by the theme manager
        // unchanged.
        assertEquals(0xFF3366CC, prefs.getInt("pref_balloon_color", 0));
        assertEquals(0xFF3366CC, launcher.themeManager.getBalloonColor());

        SeekPreference alpha = (SeekPreference) settings.findPreference("pref_balloon_alpha");
        // OK is pressed without touching the slider, and 255 must then be stored.
        alpha.performClick(settings.getPreferenceScreen());
        ((AlertDialog) alpha.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(255, prefs.getInt("pref_balloon_alpha", 0));

        IconPreviewPreference preview = (IconPreviewPreference) settings.findPreference("icon_preview");
        assertTrue(preview.whiteBox.getChildCount() > 0);
    }

    // ---- job 12

    @Test
    public void folderColourDialogColoursTheFolder() {
        start();
        // The browser item on the desktop is cast to Shortcut and opened as a user folder.
        // folder_more then shows a plain Dialog, not an AlertDialog.
        Shortcut folder = (Shortcut) findApp(LauncherHost.BROWSER.getClassName());
        launcher.openUserFolder(folder);
        settle();
        launcher.findViewById(R.id.folder_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ColorPicker) dialog.findViewById(R.id.color_picker)).setColor(0xFF22AA44);
        dialog.findViewById(R.id.color_picker_ok).performClick();
        settle();
        // The dialog's own color_picker_ok button must apply the picked colour to the folder's
        // circle colour.
        assertEquals(0xFF22AA44, folder.getCircleColor());
    }

    @Test
    public void folderColourDialogOpensAtALiveFolderStoredColour() {
        // A user opens a live folder coloured earlier and taps its colour button: the picker shows
        // the folder's colour, and OK without changes keeps it.
        start();
        LiveFolderInfo info = new LiveFolderInfo();
        info.title = "Notes";
        info.color = 0xFF22AA44;
        info.uri = Uri.parse("content://org.example.notes/notes");
        launcher.openLiveFolder(info, launcher.workspace);
        settle();
        launcher.findViewById(R.id.folder_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(0xFF22AA44, ((ColorPicker) dialog.findViewById(R.id.color_picker)).getColor());
        dialog.findViewById(R.id.color_picker_ok).performClick();
        settle();
        assertEquals(0xFF22AA44, info.color);
    }

    // ---- job 13

    @Test
    public void savedThemePartsAreRestoredAtStart() {
        // Committed before start(), so the launcher reads both parts while starting.
        prefs.edit().putString("pref_dock_theme", "ohome." + ThemePackStandIns.OPEN_HOME)
                .putString("pref_icon_pack", "ahome." + ThemePackStandIns.AHOME).commit();
        start();
        assertEquals("ohome." + ThemePackStandIns.OPEN_HOME, launcher.themeManager.getDockTheme().getName());
        assertEquals("ahome." + ThemePackStandIns.AHOME, launcher.themeManager.getIconPack().getName());
        // The icon pack is the AHOME one, so the browser icon must come from it.
        assertEquals(0xFFC080, center(browserIcon()));
    }

    // ---- helpers

    private Bitmap browserIcon() {
        // Loads through the ThemeManager's current icon pack and shader, so callers see the last
        // theme applied.
        return launcher.themeManager.loadComponentIcon(LauncherHost.BROWSER.getPackageName(),
                LauncherHost.BROWSER.getClassName());
    }

    private AlertDialog openIconThemeDialog() {
        // Entry 127 on the browser's menu must show the icon theme dialog, returned as the latest
        // dialog.
        chooseFromMenu(findApp(LauncherHost.BROWSER.getClassName()), 127);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(Spinner spinner, String packId) {
        // A missing pack yields -1, which setSelection receives unchanged; settle lets the loading
        // that follows a selection run.
        spinner.setSelection(indexOf(spinner.getAdapter(), packId));
        settle();
    }

    private static int indexOf(Adapter adapter, String packId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter passed here must hold ThemePack items; matching is on packageName, the
            // prefixed id such as ADW.
            if (packId.equals(((ThemePack) adapter.getItem(i)).packageName)) {
                return i;
            }
        }
        return -1;
    }

    private static int center(Bitmap bitmap) {
        // Drops alpha so colours compare as 0xRRGGBB; an opaque 0xFF2040C0 pixel gives 0x2040C0.
        // For even sizes the pixel read is just right of and below the exact middle.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    private View findApp(String className) {
        Workspace workspace = launcher.workspace;
        for (int s = 0; s < workspace.getChildCount(); s++) {
            ViewGroup screen = (ViewGroup) workspace.getChildAt(s);
            for (int i = 0; i < screen.getChildCount(); i++) {
                Object tag = screen.getChildAt(i).getTag();
                // Matches on the class of the ApplicationInfo intent's component; items without an
                // intent or component are skipped.
                if (tag instanceof ApplicationInfo && ((ApplicationInfo) tag).intent != null
                        && ((ApplicationInfo) tag).intent.getComponent() != null
                        && className.equals(((ApplicationInfo) tag).intent.getComponent().getClassName())) {
                    return screen.getChildAt(i);
                }
            }
        }
        fail("no " + className + " on the desktop");
        return null;
    }

    /**
     * Scans screens left to right and returns the first widget of that type, or null instead of
     * failing.
     */
    private ViewGroup findWidget(int itemType) {
        Workspace workspace = launcher.workspace;
        for (int s = 0; s < workspace.getChildCount(); s++) {
            ViewGroup screen = (ViewGroup) workspace.getChildAt(s);
            for (int i = 0; i < screen.getChildCount(); i++) {
                View child = screen.getChildAt(i);
                if (child.getTag() instanceof WidgetInfo && ((WidgetInfo) child.getTag()).itemType == itemType) {
                    return (ViewGroup) child;
                }
            }
        }
        return null;
    }

    /** Long-press an empty screen, Widgets, then the picker entry. */
    private ViewGroup addWidget(String key, int itemType) {
        Workspace workspace = launcher.workspace;
        int screen = workspace.getChildCount() - 1;
        while (((ViewGroup) workspace.getChildAt(screen)).getChildCount() > 0) {
            screen--;
        }
        workspace.setCurrentScreenImmediate(screen);
        launcher.onLongClick(workspace.getChildAt(screen));
        settle();
        pickFromGrid(R.string.group_widgets, null);
        settle();
        pickFromGrid(0, key);
        settle();
        // Returns findWidget's first match across all screens, or null if none is found.
        return findWidget(itemType);
    }

    private void pickFromGrid(long id, String key) {
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.add_dialog_grid);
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
     * Builds an ActionItemLayout for the matching item and passes it to the quick menu's onClick,
     * as a tap on that row would. Item ids are compared as long.
     */
    private void chooseFromMenu(View item, long id) {
        launcher.onLongClick(item);
        settle();
        for (QuickActionItem action : launcher.quickMenu.getItems()) {
            if (action.getItemId() == id) {
                ActionItemLayout row = new ActionItemLayout(launcher);
                row.setActionItem(action);
                launcher.quickMenu.onClick(row);
                settle();
                return;
            }
        }
        fail("no menu entry " + id);
    }

    private void settle() {
        // Delegates to LauncherHost's settle for this launcher, unlike MessagingWidgetsTest's own
        // loop.
        LauncherHost.settle(launcher);
    }

    /**
     * Single-method callback for waitFor; the tests pass anonymous classes.
     */
    interface Condition {
        boolean holds();
    }

    private void waitFor(Condition condition) {
        // Polls for up to 10 s of real time, idling the main looper between 20 ms sleeps. The
        // final assertTrue checks once more, so a condition still false at the deadline fails the
        // test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes on polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.holds());
    }
}
