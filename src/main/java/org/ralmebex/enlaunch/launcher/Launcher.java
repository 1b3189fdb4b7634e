/*
 * Android home-screen activity that builds the desktop views, binds desktop items from the shared
 * model and routes user input into folders, quick-action menus, search and theme changes. Items
 * and widgets are bound through bindItems and bindAppWidgets. The `locked` flag stays true until
 * finishResume or finishBindingItems clears it, and while it is set long clicks are refused.
 * Adding an item goes through pendingCell: a long click on an empty cell records the target, the
 * add menu or an external picker runs, and onActivityResult or addWidgetInfo finds free space with
 * findCellForSpan and places the item asynchronously. Observers and receivers are registered in
 * onResume and unregistered in onPause. Saved instance state is split: part is applied in
 * onCreate, and the rest waits until the items are bound.
 */
package org.ralmebex.enlaunch.launcher;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.LiveFolders;
import android.provider.Settings;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.LocalBroadcastManager;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ralmebex.enlaunch.launcher.imageselector.SelectPhotoActivity;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.model.FolderInfo;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;
import org.ralmebex.enlaunch.launcher.model.LauncherAppWidgetInfo;
import org.ralmebex.enlaunch.launcher.model.LauncherProvider;
import org.ralmebex.enlaunch.launcher.model.LiveFolderInfo;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo.WidgetOption;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

import unnamed.AddItemListener;
import unnamed.AddMenuDialogFragment;
import unnamed.WidgetPickerDialogFragment;
import unnamed.IconThemeDialogFragment;
import unnamed.ThemeColors;
import unnamed.ItemPageStore;
import unnamed.IconCache;
import unnamed.ComponentsModel;
import unnamed.LauncherContract;
import unnamed.ObservableList;
import unnamed.ShortcutHandler;
import unnamed.SearchWidget;
import unnamed.DockTheme;
import unnamed.DrawerTheme;
import unnamed.IconPackTheme;
import unnamed.IconShaderTheme;
import unnamed.LauncherProWidgetTheme;
import unnamed.IconTheme;
import unnamed.DrawableProvider;
import unnamed.BuildFlags;
import unnamed.IconResources;
import unnamed.ThemeManager;
import unnamed.LauncherThemeManager;
import unnamed.NetworkHelperFragment;
import unnamed.BaseWidget;
import unnamed.BookmarkAdapters;
import unnamed.BackgroundTask;
import unnamed.EnHomeActivity;
import unnamed.Fragment2;
import unnamed.DisplayUtils;
import unnamed.QuickActionItem;
import unnamed.AppComponent;
import unnamed.CellInfo;
import unnamed.AppWidgetContainer2;
import unnamed.DraggerFragment;
import unnamed.DragScroller;
import unnamed.DrawerFragment;
import unnamed.DrawerController;
import unnamed.ThemePackAdapter;
import unnamed.QuickActionMenu;
import unnamed.FolderView;
import unnamed.FileCache;
import unnamed.IconCacheClearReceiver;
import unnamed.WallpaperTask;
import unnamed.LauncherEventListener;
import unnamed.LauncherWorkspaceRunnable;
import unnamed.WidgetTypeDialogListener;
import unnamed.ThemePackDialogListener;
import unnamed.ThemePackSelectionListener;
import unnamed.ThemeWidgetDialogListener;
import unnamed.WidgetRemovalRunnable;
import unnamed.LauncherRefreshRunnable;
import unnamed.LauncherClickListener;
import unnamed.LauncherRefreshReceiver;
import unnamed.LauncherButtonListener;
import unnamed.AppItemClickListener;
import unnamed.LauncherDragListener;
import unnamed.LauncherStateProvider;
import unnamed.WorkspaceLongClickListener;
import unnamed.ShowAppsClickListener;
import unnamed.HideAnimationListener;
import unnamed.ShowHideAnimationListener;
import unnamed.ToggleAnimationListener;
import unnamed.PostLoadRunnable;
import unnamed.ScreenRefreshReceiver;
import unnamed.MediaCleanupRunnable;
import unnamed.SearchCancelListener;
import unnamed.ResetStateRunnable;
import unnamed.ColorPickerConfirmListener;
import unnamed.ColorPickerCancelListener;
import unnamed.WallpaperSuggestTask;
import unnamed.AddAppsCallback;
import unnamed.AddWidgetCallback;
import unnamed.RestoreStateRunnable;
import unnamed.LauncherWidgetPickListener;
import unnamed.PagedScrollListener;
import unnamed.PanelVisibilityCallback;
import unnamed.WorkspaceMoveCallback;
import unnamed.ThemePickListener;
import unnamed.GroupSelectListener;
import unnamed.ApplyThemeConfirmListener;
import unnamed.AppsChangeObserver;
import unnamed.LauncherReceiver;
import unnamed.LauncherUpdateReceiver;
import unnamed.FolderColorListener;
import unnamed.SettingsObserver;
import unnamed.LauncherDialogHolder;
import unnamed.LauncherHandler;
import unnamed.LauncherPopupMenu;
import unnamed.LauncherWidgetHost;
import unnamed.ChildViewSelector;
import unnamed.ContactsDataManager;
import unnamed.IntentResolver;
import unnamed.RecentAppsAdapter;
import unnamed.CallLogController;
import unnamed.ReversedInterpolator;
import unnamed.ScreenChangeListener;

/**
 * The activity is its own click and long-click listener for desktop views, its own preference
 * listener, the AddItemListener of the add menu (onItemPicked) and the ChildViewSelector the drag
 * layer asks about D-pad focus moves (onChildTouch, findChildAt).
 */
@SuppressWarnings({ "deprecation", "unchecked" })
public final class Launcher extends EnHomeActivity implements AddItemListener,
        SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, View.OnLongClickListener,
        ChildViewSelector {

    // Snapshots handed to the screen switcher. The array is static and is reused between calls; it
    // is reallocated only when the screen count changes.
    static Bitmap[] screenBitmaps;
    private static final Object syncLock = new Object();

    // When true, onCreateOptionsMenu adds one extra menu entry.
    boolean debugMode = false;
    // The shared desktop model. Binding, adding and removing desktop items all go through it.
    public final ComponentsModel model = LauncherApplication.getAppComponent().getModel();
    // This receiver, the two observers below and packageReceiver are registered in onResume and
    // unregistered in onPause, so each pause must follow a resume.
    private final BroadcastReceiver closeDialogsReceiver = new LauncherUpdateReceiver(this);
    private final ContentObserver favoritesObserver = new SettingsObserver(this);
    private final ContentObserver launcherObserver = new AppsChangeObserver(this);
    // Scratch cell pair that addWidgetFromIntent and addWidgetInfo pass to findCellForSpan. Each
    // call overwrites it, so its contents are only valid right after the search.
    private final int[] tmpCell = new int[2];
    // Starts true so that long clicks are refused while the desktop loads. It also decides
    // insertion order: add paths pass !locked as insertAtFirst.
    public boolean locked = true;
    // Checked in finishResume to post PostLoadRunnable. It is reset to true by onNewIntent when
    // ACTION_MAIN arrives.
    boolean firstResume = true;
    // Text typed into the launcher, used as the initial query by launchSearch when no query is
    // given; launchSearch then clears it.
    private SpannableStringBuilder searchText = null;
    AppComponent appContainer = LauncherApplication.getAppComponent();
    public final LauncherThemeManager themeManager = LauncherApplication.getAppComponent().getThemeManager();

    // app menu actions
    private final int ACTION_DELETE = 0;
    // The ids match the QuickActionItem ids that showItemMenu builds for an ApplicationInfo tag;
    // handleAppAction also handles id 127 as a literal.
    private final int ACTION_UNINSTALL = 1;
    private final int ACTION_SHOW_APP_INFO = 3;
    private final int ACTION_FOLDER_OPTIONS = 4;
    private final int ACTION_ADVANCED_OPTIONS = 5;
    // message that hides the screen indicator
    private final int HIDE_INDICATOR_MESSAGE = 0;
    // quick popup contents
    private final int POPUP_CONVERSATIONS = 0;
    // popupMode is compared with these values; each show* method rebuilds the quick popup only
    // when the mode actually changes.
    private final int POPUP_CONTACTS = 1;
    private final int POPUP_BOOKMARKS = 2;
    private final int POPUP_APPS = 3;
    private final int POPUP_PHONE = 4;
    // entries of the widget display mode dialog
    private final int MODE_ITEM_COLLAPSED = 0;
    // Entry positions in the two-item list of showWidgetModeDialog.
    private final int MODE_ITEM_NORMAL = 1;

    ImageView callButton;
    ImageView appsButton;
    ImageView browserButton;
    ImageView messagesButton;
    ImageView contactButton;
    TextView titleLabel;
    View quickPopupView;
    public Workspace workspace;
    public ViewGroup mainContent;
    ViewGroup phoneBarButtons;
    ViewGroup folderContainer;
    LinearLayout dialogLayer;
    CallLogController callLogController;
    BookmarkAdapters bookmarkAdapters;
    ContactsDataManager contactsManager;
    RecentAppsAdapter appListAdapter;
    public boolean showBinOnTop;
    public boolean indicatorOn;
    public ScreenIndicator screenIndicator;
    public DeleteZone deleteZone;
    int touchX;
    int touchY;
    public Animation fadeInAnim;
    public Animation fadeOutAnim;
    private AppWidgetManager appWidgetManager;
    // Target cell of the next add. showAddDialog or restoreState sets it, and onActivityResult,
    // addAppItems and addWidgetInfo read it.
    private CellInfo pendingCell;
    // The bundle passed to onCreate, kept until finishBindingItems applies the focus and drawer
    // parts and sets it to null.
    private Bundle savedState;
    // Set by restoreState when a pending add was saved. While it is true, the shortcut, widget and
    // live-folder add paths call model.refresh instead of creating views.
    private boolean pendingAddFromBundle;
    // The full bundle from onRestoreInstanceState, replayed through super.onRestoreInstanceState
    // in finishBindingItems once the views exist.
    private Bundle savedViewState;
    private boolean firstLoad;
    private boolean allowFullscreenOnDrag;
    // Looked up lazily the first time showScreenSwitcher runs; until then it stays null, which the
    // other checks handle.
    private ScreenLayout screenSwitcher;
    private List<QuickActionItem> widgetMenuItems;
    private List<QuickActionItem> folderMenuItems;
    // The batch of views the shared fadeOutAnim was last started on; the next fadeOutViews call
    // replaces it.
    public View[] pendingFadeOutViews;
    View[] pendingFadeInViews;
    public FolderColorListener folderColorListener;
    int folderColor;
    LinearLayout colorPickerLayout;
    public Animation flipOutAnim;
    Animation flipInAnim;
    public View[] pendingFlipOutViews;
    View[] pendingFlipInViews;
    LevelListDrawable screenLevelLeft;
    LevelListDrawable screenLevelRight;
    public ThemePackAdapter themeAdapter;
    ShortcutHandler shortcutHandler;
    public boolean delayedSearch;
    // Item whose quick-action menu is open. It is held weakly, so if it has been collected, get()
    // yields null and onActionSelected only posts its task and invalidates.
    private WeakReference<ItemInfo> lastLongClickItem;
    // View that opened the quick-action menu; deleteItem hides it when the item is removed.
    private WeakReference<View> lastLongClickView;
    private Sidebar sidebar;
    // Set when request 405411 returns RESULT_OK; onPrepareOptionsMenu then disables menu group 1.
    private boolean optionsDisabled;
    private PendingIntent pendingAction;
    LauncherWidgetHost widgetHost;
    // Set by startActivityForResult for non-negative request codes and cleared on every result.
    // The pending cell is saved only while this is true.
    boolean awaitingResult;
    protected LayoutInflater inflater;
    DrawerFragment drawer;
    public QuickActionMenu quickMenu;
    public DragLayer dragLayer;
    public BottomPager phoneBar;
    GridView quickPopupGrid;

    // Scratch array for onLongClick. It holds the touch point, then the view origin in the window,
    // then the resulting cell.
    final int[] windowLocation = new int[2];
    final boolean supportsAnimation = BuildFlags.supportsAnimation;
    final BroadcastReceiver iconThemeReceiver = new IconCacheClearReceiver(this);
    final BroadcastReceiver desktopThemeReceiver = new LauncherRefreshReceiver(this);
    final BroadcastReceiver drawerThemeReceiver = new ScreenRefreshReceiver(this);
    // Starts at -1, which matches no POPUP_ value, so the first show* call always fills the grid.
    public int popupMode = -1;
    DragScroller bottomScroller = new PagedScrollListener(this);
    private final boolean loggingEnabled = false;
    final boolean tracingEnabled = false;
    DrawerController drawerController = new PanelVisibilityCallback(this);
    Handler handler = new LauncherHandler(this);
    boolean restarted = false;
    private boolean itemsBound = false;
    final ScreenChangeListener screenChangeListener = new WorkspaceMoveCallback(this);
    // -1 means the offset has not been computed yet. It is cached after the first
    // applyFullscreenPadding and reset to -1 when the preference is switched off.
    int fullscreenOffset = -1;
    boolean fullscreenShifted = false;
    LauncherReceiver packageReceiver = new LauncherReceiver(this);

    protected AppWidgetManager getAppWidgetManager() {
        return appWidgetManager;
    }

    public static Sidebar getSidebar(Launcher launcher) {
        return launcher.sidebar;
    }

    // Reached from shouldSkipBackPress when back has nothing left to close.
    void initApplication() {
        ((LauncherApplication) getApplication()).showLogOptions(this);
    }

    // The steps run in dependency order: preferences and the search buffer are read before
    // super.onCreate, the widget host listens before any widget view is built, and the content
    // view and setupViews come before restoreState, which needs the workspace to set the current
    // screen.
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        SelectPhotoActivity.deleteTempPhoto(this);
        final SharedPreferences sharedPrefs = LauncherApplication.getDefaultPrefs();
        // Cached copies of preferences; onSharedPreferenceChanged keeps showBinOnTop current.
        showBinOnTop = sharedPrefs.getBoolean("show_bin_on_top", true);
        indicatorOn = sharedPrefs.getBoolean("pref_indicator_on", false);
        // An empty buffer with its cursor at 0 collects typed search text.
        this.searchText = new SpannableStringBuilder();
        Selection.setSelection(searchText, 0);
        this.appListAdapter = appContainer.getAppListAdapter();
        firstLoad = true;
        allowFullscreenOnDrag = LauncherApplication.getDefaultPrefs().getBoolean("allow_fullscreen_on_drag", false);
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        this.appWidgetManager = AppWidgetManager.getInstance(this);
        // The host must be listening before bindWidgetsToWorkspace creates host views. onDestroy
        // stops it.
        this.widgetHost = new LauncherWidgetHost(this, 1024);
        widgetHost.startListening();
        this.initReceivers();
        loadWallpaperSize();
        pendingAddFromBundle = false;
        // setupViews looks every view up in this layout, so the content view has to be set first.
        setContentView(R.layout.launcher);
        setupViews();
        this.workspace = (Workspace) findViewById(R.id.workspace);
        // Restores the saved current screen and any pending add cell. The bundle is kept for
        // finishBindingItems.
        savedState = savedInstanceState;
        restoreState(savedState);

        LauncherApplication.getDefaultPrefs().registerOnSharedPreferenceChangeListener(this);

        // If the model can rebuild the desktop from the bundle, the ready broadcast goes out at
        // once; otherwise a fresh binding starts, which also clears pendingAddFromBundle.
        if (model.bindFromBundle(this, savedInstanceState)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("org.example.enlaunch.launcher.desktop.ready"));
        } else {
            startModelBinding();
        }
        // Three receivers react to icon, desktop and drawer theme updates sent from elsewhere in
        // the app.
        LauncherApplication.listenForBroadcast(iconThemeReceiver, "org.example.enlaunch.launcher.icon_theme_updated");
        LauncherApplication.listenForBroadcast(desktopThemeReceiver,
                "org.example.enlaunch.launcher.desktop_theme_updated");
        LauncherApplication.listenForBroadcast(drawerThemeReceiver,
                "org.example.enlaunch.launcher.drawer_theme_updated");
        // Loaded here because closeDrawer and the legacy path of fadeInViews use this shared
        // instance without checking it for null.
        fadeInAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_fast);
    }

    // The count argument is not used; updateScreenCount reads the preference again.
    void onScreenCountChanged(final int screenCount) {
        updateScreenCount();
    }

    // Makes the number of workspace children match the "pref_screen_number" preference. It returns
    // true when screens were added or removed, and false when the workspace is null, the counts
    // already match, or the value cannot be parsed (the exception is printed).
    private boolean updateScreenCount() {
        if (workspace == null)
            return false;
        try {
            // Example: with "5" and 7 children, and the current screen at 6, the indicator and
            // current screen move to 4, and screens 6 and 5 are removed from the tail.
            int screenCount = Integer.parseInt(LauncherApplication.getDefaultPrefs().getString("pref_screen_number", "7"));
            int childCount = workspace.getChildCount();
            if (childCount != screenCount) {

                if (screenCount < childCount) {
                    if (workspace.getCurrentScreen() >= screenCount) {
                        screenIndicator.setScreenAndCount(screenCount - 1, screenCount);
                        workspace.setCurrentScreenImmediate(screenCount - 1);
                    }
                    // Removing at index screenCount each time takes the first surplus screen until
                    // only screenCount children remain.
                    while (workspace.getChildCount() > screenCount) {
                        workspace.removeViewAt(screenCount);
                    }
                    workspace.requestLayout();
                    return true;
                } else {
                    // Example: with "9" and 7 children, two freshly inflated empty screens are
                    // appended at indexes 7 and 8.
                    for (int i = childCount; i < screenCount; i++) {
                        final CellLayout screen = (CellLayout) inflater.inflate(R.layout.workspace_screen, null);
                        workspace.addView(screen);
                    }
                    workspace.requestLayout();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    void applyLauncherProWidgetTheme(final LauncherProWidgetTheme theme) {
        themeManager.setLauncherProWidgetTheme(theme);
    }

    // The selector colours come from the drawer theme, so applySelector runs again.
    void applyDrawerTheme(final DrawerTheme theme) {
        themeManager.setDrawerTheme(theme);
        applySelector();
    }

    void applyWidgetTheme(final DrawableProvider theme) {
        themeManager.setWidgetTheme(theme);
    }

    void applyIconShader(final IconShaderTheme theme) {
        themeManager.setIconShader(theme);
    }

    // The layout pass lets the desktop icons pick up the new pack.
    void applyIconPack(final IconPackTheme theme) {
        themeManager.setIconPack(theme);
        workspace.requestLayout();
    }

    // The dock buttons are drawn from the dock theme, so the phone bar is restyled.
    void applyDockTheme(final DockTheme theme) {
        themeManager.setDockTheme(theme);
        updatePhoneBar();
    }

    // Uses themeAdapter, which is built in finishResume; ThemePickListener gets the picked
    // position.
    void showThemeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(themeAdapter, new ThemePickListener(this));
        builder.setTitle(R.string.group_themes);
        builder.create().show();
    }

    // Lists the sorted names of the drawer's app groups as candidates for automatic folders.
    // Groups with fewer than two entries are dropped; for example {"Games": 3 apps, "Tools": 1
    // app} offers only "Games".
    protected void showAutoFolderDialog() {
        final Map groups = LauncherApplication.getAppComponent().getDrawerModel().getAppList().getGroups();
        final List<String> keys = new ArrayList<String>(groups.keySet());
        Collections.sort(keys);
        // only offer groups that hold at least two items
        for (int i = keys.size() - 1; i >= 0; i--) {
            // Walking backwards keeps indexes that have not been visited yet valid while entries
            // are removed.
            final String key = keys.get(i);
            if (((List) groups.get(key)).size() < 2) {
                keys.remove(i);
            }
        }
        // GroupSelectListener gets the same filtered key list, so a clicked position maps to the
        // key shown there.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(keys.toArray(new String[keys.size()]), new GroupSelectListener(this, keys, groups));
        builder.setTitle(R.string.group_auto_folder);
        builder.create().show();
    }

    /**
     * Gives the user a confirmation dialog if the user has enabled
     * "confirm_apply_full_theme".
     * 
     * @param theme
     */
    public void confirmApplyTheme(final ThemePack theme) {
        final SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
        final boolean askConfirmation = prefs.getBoolean("confirm_apply_full_theme", true);
        if (!askConfirmation) {
            applyTheme(theme);
        } else {
            // The dialog body is a message and a "Don't ask again" check box. The box and the pack
            // go to ApplyThemeConfirmListener for the OK button; cancel does nothing.
            final LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final TextView textView = new TextView(this);
            textView.setText("Apply the theme " + theme.name + " and all of it's components?");
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setChecked(false);
            checkBox.setText("Don't ask again");
            ll.addView(textView, layoutParams);
            ll.addView(checkBox, layoutParams);
            final AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setNegativeButton(android.R.string.cancel, null);
            ad.setPositiveButton(android.R.string.ok, new ApplyThemeConfirmListener(this, checkBox, theme));
            ad.setView(ll);
            ad.show();
        }
    }

    // Applies only the parts the pack provides, and the pack's first wallpaper when it has one.
    public void applyTheme(final ThemePack theme) {

        final IconTheme iconTheme = themeManager.getCachedTheme(theme);

        if (iconTheme.hasWidgetTheme) {
            applyWidgetTheme(iconTheme.widgetTheme);
        }
        if (iconTheme.hasDockTheme) {
            applyDockTheme(iconTheme.dockTheme);
        }
        if (iconTheme.hasIconPack) {
            applyIconPack(iconTheme.iconPack);
        }
        if (iconTheme.hasIconShader) {
            applyIconShader(iconTheme.iconShader);
        }
        if (iconTheme.hasDrawerTheme) {
            applyDrawerTheme(iconTheme.drawerTheme);
        }
        if (iconTheme.hasLauncherProTheme) {
            applyLauncherProWidgetTheme(iconTheme.launcherProWidgetTheme);
        }
        // A count above zero means the pack has at least one wallpaper. Stream 0 is opened here
        // and handed to WallpaperTask.
        if (iconTheme.getCount() > 0) {
            // set the theme's first wallpaper
            final InputStream input = iconTheme.openWallpaper(0);
            final WallpaperTask wp = new WallpaperTask(this);
            wp.execute(new InputStream[] { input });
        }
        // These refreshes run even when the pack supplied none of the parts above.
        workspace.requestLayout();
        updatePhoneBar();
        applySelector();
    }

    // Copies two drawer colours into the static ThemeColors fields, which other code reads, and
    // then restyles the quick popup grid. It needs setupViews to have run.
    public void applySelector() {
        ThemeColors.accentColor = themeManager.getDrawerBackgroundColor();
        ThemeColors.backgroundColor = themeManager.getDrawerTint();
        // The same drawable index is used as the background of desktop shortcuts in
        // createShortcutView.
        quickPopupGrid.setSelector(themeManager.loadDrawable(1));
    }

    private static void setImage(final ImageView btn, final Bitmap bitmap) {
        btn.setImageBitmap(bitmap);
    }

    // Restyles the phone bar and the five quick popup buttons from the current themeManager state.
    // It is called from onResume, applyDockTheme, applyTheme and several preference changes, and
    // needs the views from setupViews.
    public void updatePhoneBar() {
        IntentResolver.styleButton(phoneBar, themeManager);
        setImage(callButton, themeManager.getDockBitmap());
        setImage(browserButton, themeManager.getDrawerBitmap());
        setImage(messagesButton, themeManager.getDrawerPreview());
        setImage(contactButton, themeManager.getDockPreview());
        appsButton.setImageDrawable(themeManager.getDockDrawable());
        // Each button gets a separate loadDrawable call as its background.
        callButton.setBackgroundDrawable(themeManager.loadDrawable(2));
        appsButton.setBackgroundDrawable(themeManager.loadDrawable(2));
        browserButton.setBackgroundDrawable(themeManager.loadDrawable(2));
        messagesButton.setBackgroundDrawable(themeManager.loadDrawable(2));
        contactButton.setBackgroundDrawable(themeManager.loadDrawable(2));
        phoneBarButtons.requestLayout();
    }

    // Dialog ids 3 and 4 match the cases in onCreateDialog and onPrepareDialog.
    private void showColorPicker() {
        showDialog(3);
    }

    private void showQuickPopupDialog() {
        showDialog(4);
    }

    // Managed dialogs are created once and then reused, so the picker is reset to the latest
    // folderColor each time dialog 3 is shown.
    @Override
    @Deprecated
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        // colorPickerLayout is null until createColorPickerDialog has run.
        if (id == 3 && colorPickerLayout != null) {
            final ColorPicker picker = (ColorPicker) colorPickerLayout.findViewById(R.id.color_picker);
            picker.setColor(folderColor);
        }
        super.onPrepareDialog(id, dialog);
    }

    // The framework calls this once per id; later showDialog calls reuse the result.
    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            case 3:
                return createColorPickerDialog();
            case 4:
                return new LauncherDialogHolder(this).createDialog(quickPopupView);
            default:
                return super.onCreateDialog(id);
        }
    }

    // Handles a tap on a desktop item, dispatching on the view class first and then on the tag
    // type. Live folders open only when the FolderInfo is a LiveFolderInfo (see openLiveFolder).
    @Override
    public void onClick(final View v) {
        final Object tag = v.getTag();
        if (v instanceof Shortcut) {
            final Shortcut sc = (Shortcut) v;
            // A shortcut with one item launches at once; otherwise it opens as a folder of its
            // items.
            if (sc.hasSingleItem()) {
                final Intent intent = ((ApplicationInfo) tag).intent;
                final Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                // The on-screen rectangle of the icon goes along as source bounds for the launched
                // activity.
                intent.setSourceBounds(rect);
                LauncherApplication.launchIntent(intent);
            } else {
                openUserFolder(sc);
            }
        } else if (tag instanceof LauncherAppWidgetInfo) {
            openWidgetPanel((LauncherAppWidgetInfo) tag, v);
        } else if (tag instanceof FolderInfo) {
            openLiveFolder((FolderInfo) tag, v);
        }
    }

    // Records the last touch point, relative to the window, so that onLongClick can work out which
    // cell was pressed.
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    public void longClickWidget(final WidgetInfo wi) {
        final View v = workspace.findViewWithTag(wi);
        if (v != null) {
            onLongClick(v);
        }
    }

    // Consumes every long click. While the desktop is locked it only warns. Otherwise a long press
    // on an empty CellLayout opens the add menu for the pressed cell, and any view may start a
    // drag and gets its quick-action menu.
    @Override
    public boolean onLongClick(final View v) {
        if (locked) {
            Log.w("Launcher", "Unable to perform longclick, desktop is locked!");
            Toast.makeText(this, "x Please wait until all desktop items are loaded",
                    Toast.LENGTH_SHORT).show();

        } else {
            // An empty area of a screen: the touch point is mapped to a cell of that screen.
            if (v instanceof CellLayout) {
                final CellLayout cellLayout = (CellLayout) v;
                windowLocation[0] = touchX;
                windowLocation[1] = touchY;
                // Overwrites the touch point in the array with the layout's origin in the window;
                // the subtraction below turns the saved touch into layout-local pixels.
                cellLayout.getLocationInWindow(windowLocation);
                // Example: a touch at (300, 500) on a layout whose origin is (0, 80) becomes local
                // (300, 420), and pixelToCell writes that cell's coordinates back into the same
                // array.
                cellLayout.pixelToCell(touchX - windowLocation[0], touchY - windowLocation[1], windowLocation);

                // A screen without a CellInfo tag gets a new one on the current screen.
                CellInfo cellInfo = (CellInfo) v.getTag();
                if (cellInfo == null) {
                    cellInfo = new CellInfo();
                    cellInfo.index = workspace.getCurrentScreen();
                }
                cellInfo.cellX = windowLocation[0];
                cellInfo.cellY = windowLocation[1];
                cellInfo.valid = true;

                workspace.setDragging(false);
                showAddDialog(cellInfo);
                workspace.removeFromCells(null);
            }

            // Dragging starts only when the workspace is in drag mode and the view is not a
            // FolderView.
            if (workspace.isDragging() && !(v instanceof FolderView)) {
                workspace.beginDrag(v);
            }
            showItemMenu(v);
        }
        return true;
    }

    // Builds a fresh QuickActionMenu for the tag of the long-pressed view and remembers the item
    // and view for onActionSelected and deleteItem. The action ids depend on the tag type and are
    // read by the matching handle*Action method, so an id means different things per type. An
    // unknown tag clears the remembered item and view and shows no menu.
    void showItemMenu(final View v) {
        final Object tag = v.getTag();
        quickMenu = new QuickActionMenu(getApplicationContext());
        quickMenu.setListener(new LauncherEventListener(this));
        quickMenu.clearItems();
        lastLongClickView = new WeakReference<View>(v);
        // Built-in widget: optional resize (id 0), the widget's own options with their ids, then
        // delete (id 1).
        if (tag instanceof WidgetInfo) {
            lastLongClickItem = new WeakReference<ItemInfo>((WidgetInfo) tag);
            // The list is reused but rebuilt on each call, because the resize entry and the
            // options differ from widget to widget.
            if (widgetMenuItems == null) {
                widgetMenuItems = new ArrayList<QuickActionItem>();
            }
            widgetMenuItems.clear();
            // Application: delete (0), app info (3), icon options (5) or, when the item has
            // children, folder options (4), then the icon theme chooser (127).
            if (((WidgetInfo) tag).isResizable()) {
                widgetMenuItems.add(new QuickActionItem(this, 0, R.string.resize,
                        R.drawable.ic_app_popup_resize));
            }
            final List<WidgetOption> opts = ((WidgetInfo) tag).options;
            if (opts != null) {
                for (final WidgetOption opt : opts) {
                    final QuickActionItem q = new QuickActionItem(this, opt.id, opt.titleRes, opt.iconRes);
                    widgetMenuItems.add(q);
                }
            }
            widgetMenuItems.add(
                    new QuickActionItem(this, 1, R.string.delete, R.drawable.ic_app_popup_delete));
            final int ils3 = widgetMenuItems.size();
            for (int i = 0; i < ils3; i++) {
                final QuickActionItem s = widgetMenuItems.get(i);
                quickMenu.addActionItem(s);
            }
        } else if (tag instanceof ApplicationInfo) {
            final ApplicationInfo appInfo = (ApplicationInfo) tag;
            lastLongClickItem = new WeakReference<ItemInfo>(appInfo);
            final List<QuickActionItem> items = new ArrayList<QuickActionItem>();
            items.add(new QuickActionItem(this, 0, R.string.delete, R.drawable.ic_app_popup_delete));
            items.add(new QuickActionItem(this, 3, R.string.app_info,
                    R.drawable.ic_app_popup_info));
            if (appInfo.children.isEmpty()) {
                items.add(new QuickActionItem(this, 5, R.string.icon_options,
                        R.drawable.ic_app_popup_advanced));
            } else {
                items.add(new QuickActionItem(this, 4, R.string.folder_options,
                        R.drawable.ic_app_popup_advanced));
            }
            items.add(new QuickActionItem(this, 127, R.string.icon_theme,
                    R.drawable.ic_app_popup_theme));

            final int ils2 = items.size();
            for (int i = 0; i < ils2; i++) {
                final QuickActionItem s = items.get(i);
                quickMenu.addActionItem(s);
            }
        } else if (tag instanceof FolderInfo) {
            lastLongClickItem = new WeakReference<ItemInfo>((FolderInfo) tag);
            // The folder entries, delete (0) and icon options (5), are fixed, so the list is built
            // once and reused.
            if (folderMenuItems == null) {
                folderMenuItems = new ArrayList<QuickActionItem>();
                folderMenuItems.add(new QuickActionItem(this, 0, R.string.delete,
                        R.drawable.ic_app_popup_delete));
                folderMenuItems.add(new QuickActionItem(this, 5, R.string.icon_options,
                        R.drawable.ic_app_popup_advanced));
            }
            final int ils2 = folderMenuItems.size();
            for (int i = 0; i < ils2; i++) {
                final QuickActionItem s = folderMenuItems.get(i);
                quickMenu.addActionItem(s);
            }
        } else if (tag instanceof LauncherAppWidgetInfo) {
            final List<QuickActionItem> items = new ArrayList<QuickActionItem>();
            lastLongClickItem = new WeakReference<ItemInfo>((LauncherAppWidgetInfo) tag);
            final int appWidgetId = ((LauncherAppWidgetInfo) tag).appWidgetId;
            // The provider info is null when the widget id is unknown to the system; then no edit
            // entry is offered.
            final AppWidgetProviderInfo pi = getAppWidgetManager().getAppWidgetInfo(appWidgetId);
            if (pi != null && pi.configure != null) {
                items.add(new QuickActionItem(this, 2, R.string.edit,
                        R.drawable.ic_app_popup_settings));
            }
            // Application widget: edit (2) when a configure activity exists, resize (3) unless
            // displayMode is 8, delete (0), and display mode (4).
            if (((LauncherAppWidgetInfo) tag).displayMode != 8) {
                items.add(new QuickActionItem(this, 3, R.string.resize,
                        R.drawable.ic_app_popup_resize));
            }
            items.add(new QuickActionItem(this, 0, R.string.delete,
                    R.drawable.ic_app_popup_delete));
            items.add(new QuickActionItem(this, 4,
                    R.string.widget_display_mode, R.drawable.ic_app_popup_viewmode));
            final int ils2 = items.size();
            for (int i = 0; i < ils2; i++) {
                final QuickActionItem s = items.get(i);
                quickMenu.addActionItem(s);
            }

        } else {
            // Clearing both references keeps onActionSelected from acting on an earlier item.
            lastLongClickItem = null;
            lastLongClickView = null;
            return;
        }

        quickMenu.show(v);
    }

    private void postWorkspaceTask() {
        workspace.post(new LauncherWorkspaceRunnable(this));
    }

    // Runs the application action chosen in the quick-action menu. Uninstall and app info fail
    // quietly when no activity handles their intent.
    private void handleAppAction(final int action, final ApplicationInfo info) {
        switch (action) {
            case ACTION_DELETE: {
                deleteItem(info);
                break;
            }
            case ACTION_UNINSTALL: {
                // Builds a "package:" URI from the package of the launch intent's component.
                final Uri packageURI = Uri.fromParts("package", info.intent.getComponent().getPackageName(), null);
                try {
                    final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    startActivity(uninstallIntent);
                } catch (final Exception e) {
                }
                break;
            }
            case ACTION_SHOW_APP_INFO: {
                final Uri packageURI = Uri.fromParts("package", info.intent.getComponent().getPackageName(), null);
                try {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI));
                } catch (final Exception e) {
                }
                break;
            }
            case ACTION_FOLDER_OPTIONS:
                startActivity(new Intent(this, FolderPreferencesActivity.class));
                break;
            case ACTION_ADVANCED_OPTIONS:
                startActivity(new Intent(this, DesktopIconPreferencesActivity.class));
                break;
            case 127:
                showIconThemeChooser();
                break;
            default:
                break;
        }

    }

    // Runs a built-in widget action: 0 resizes, 1 deletes, 127 and 128 open theme choosers, and
    // any other id is looked up among the widget's options, which start their target activity or
    // notify the widget.
    private void handleWidgetAction(final int action, final WidgetInfo info) {
        switch (action) {
            case 0:
                workspace.refreshDragView();
                break;
            case 1:
                deleteItem(info);
                break;
            case 127:
                showDrawerThemeChooser();
                break;
            case 128:
                showDesktopThemeChooser();
                break;
            default: {
                WidgetOption option = null;
                for (final WidgetOption opt : info.options) {
                    if (opt.id == action) {
                        option = opt;
                        break;
                    }
                }
                // An option with a target class opens that activity; otherwise the widget handles
                // the id itself.
                if (option.targetClass != null) {
                    startActivity(new Intent(this, option.targetClass));
                } else {
                    info.onOptionSelected(action);
                }
            }
        }
    }

    // Runs an application widget action using the ids from showItemMenu: 0 delete, 1 uninstall the
    // provider's package, 2 reconfigure, 3 resize, 4 display mode.
    private void handleAppWidgetAction(final int action, final LauncherAppWidgetInfo info) {
        switch (action) {
            case 0:
                deleteItem(info);
                break;
            case 1: {
                final AppWidgetManager manager = AppWidgetManager.getInstance(this);
                final AppWidgetProviderInfo pInfo = manager.getAppWidgetInfo(info.appWidgetId);
                final Uri packageURI = Uri.fromParts("package", pInfo.provider.getPackageName(), null);
                try {
                    final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    startActivity(uninstallIntent);
                } catch (final Exception e) {
                }
                break;
            }
            // Starts the provider's configure activity for the existing widget id, with request
            // code 12.
            case 2: {
                final int appWidgetId = info.appWidgetId;
                final AppWidgetProviderInfo pInfo = getAppWidgetManager().getAppWidgetInfo(appWidgetId);
                final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                intent.setComponent(pInfo.configure);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                startActivityForResult(intent, 12);
                break;
            }
            case 3:
                workspace.refreshDragView();
                break;
            // The display-mode dialog needs the view being dragged; without one nothing is shown.
            case 4: {
                final View view = workspace.getDragView();
                if (view != null) {
                    showWidgetModeDialog(info, view);
                }
                break;
            }
            default:
                break;
        }
    }

    // Folder actions: 0 deletes the folder and 5 opens the icon preferences.
    private void handleFolderAction(final int action, final FolderInfo info) {
        switch (action) {
            case 0:
                deleteItem(info);
                break;
            case 5:
                startActivity(new Intent(this, DesktopIconPreferencesActivity.class));
                break;
            default:
                break;
        }
    }

    // Receives the id chosen in the quick-action menu and dispatches it by the type of the
    // remembered item. The workspace task is posted before the handler runs, and the workspace is
    // redrawn after it.
    public void onActionSelected(final long actionIdent) {
        final int action = (int) actionIdent;
        ItemInfo info;
        if (this.lastLongClickItem == null) {
            info = null;
        } else {
            info = this.lastLongClickItem.get();
        }

        // Posted, so the runnable runs on a later pass of the UI loop, after the action handler
        // has returned.
        postWorkspaceTask();
        if (info instanceof ApplicationInfo) {
            handleAppAction(action, (ApplicationInfo) info);
        } else if (info instanceof FolderInfo) {
            handleFolderAction(action, (FolderInfo) info);
        } else if (info instanceof WidgetInfo) {
            handleWidgetAction(action, (WidgetInfo) info);
        } else if (info instanceof LauncherAppWidgetInfo) {
            handleAppWidgetAction(action, (LauncherAppWidgetInfo) info);
        }
        workspace.invalidate();
    }

    // Offers a two-entry choice between collapsed (index 0) and normal (index 1). displayMode 8
    // gives defaultItem 1 and so checks index 0; any other mode checks index 1.
    private void showWidgetModeDialog(final LauncherAppWidgetInfo info, final View view) {
        final AlertDialog.Builder ad = new AlertDialog.Builder(this);
        int defaultItem = 0;
        if (info.displayMode == 8) {
            defaultItem = 1;
        }
        // WidgetTypeDialogListener receives the widget info and the view it was opened from.
        ad.setSingleChoiceItems(new String[] {
                getString(R.string.widget_mode_collapsed),
                getString(R.string.widget_mode_normal)
        }, defaultItem == 0 ? 1 : 0, new WidgetTypeDialogListener(this, info, view));
        ad.show();
    }

    // Replaces the desktop view of an application widget to match its displayMode. Mode 8 swaps
    // the host view for a collapsed icon spanning 4 by 4 at the same cell. Any other mode puts the
    // host view back with the widget's own span, re-tags it and sends the ready broadcast.
    public void applyWidgetMode(final LauncherAppWidgetInfo info, final View view) {
        // Clearing the old view's tag stops findViewWithTag(info) from matching it while the
        // replacement is added.
        view.setTag(null);
        // This branch expects the host view to have a parent; the other branch checks for one.
        if (info.displayMode == 8) {
            ((ViewGroup) info.hostView.getParent()).removeView(info.hostView);
            final CollapsedAppWidgetIcon appWidgetInfoCollapsed = CollapsedAppWidgetIcon.createIcon(
                    R.layout.collapsed_appwidget_icon, this, (ViewGroup) workspace.getChildAt(info.screen), info);
            workspace.addInScreen(appWidgetInfoCollapsed, info.screen, info.cellX, info.cellY, 4, 4, true);
        } else {
            // The host view may already be detached, so its parent is checked before removal.
            final ViewParent vp = info.hostView.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView(info.hostView);
            }
            ((ViewGroup) view.getParent()).removeView(view);
            workspace.addInScreen(info.hostView, info.screen, info.cellX, info.cellY, info.getSpanX(),
                    info.getSpanY(), false);
            info.hostView.setTag(info);
            final int appWidgetId = info.appWidgetId;
            final AppWidgetProviderInfo mAppWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            if (mAppWidgetInfo != null) {
                sendWidgetReady(appWidgetId, mAppWidgetInfo.provider);
            }
        }
    }

    // Lists only packs with a LauncherPro widget theme. The selection is the position within that
    // filtered list of the pack matching the current LauncherProWidgetTheme, and defaults to 0.
    private void showDesktopThemeChooser() {
        final ObservableList<ThemePack> packs = LauncherApplication.getAppComponent().getThemeRegistry()
                .getThemePacks();
        final int size = packs.size();
        final List<ThemePack> items = new ArrayList<ThemePack>();
        final String packName = themeManager.getLauncherProWidgetTheme().getName();
        int selection = 0;
        for (int i = 0; i < size; i++) {
            final ThemePack item = packs.get(i);
            if (themeManager.getCachedTheme(item).hasLauncherProTheme) {
                // Example: packs [A without the theme part, B, C matching the current name] give
                // items [B, C] and a selection of 1.
                if (packName.equals(item.packageName)) {
                    selection = items.size();
                }
                items.add(item);
            }
        }
        final AlertDialog.Builder ad = new AlertDialog.Builder(this);
        final ThemePackAdapter tpa = new ThemePackAdapter(this, items, true);
        ad.setSingleChoiceItems(tpa, selection, new ThemePackDialogListener(this, tpa));
        ad.setTitle(R.string.group_themes);
        ad.create().show();
    }

    void openDesktopThemeActivity() {
        startActivity(new Intent(this, DesktopThemeActivity.class));
    }

    // ThemePackSelectionListener receives the pack chosen in the fragment dialog.
    private void showIconThemeChooser() {
        final IconThemeDialogFragment dialog = new IconThemeDialogFragment();
        dialog.setListener(new ThemePackSelectionListener(this));
        dialog.show2(getDelegate());
    }

    // Lists only packs with a widget theme. The selection is the pack matching the current widget
    // theme's package within the filtered list, defaulting to 0.
    private void showDrawerThemeChooser() {
        final ObservableList<ThemePack> packs = LauncherApplication.getAppComponent().getThemeRegistry()
                .getThemePacks();
        final int size = packs.size();
        final List<ThemePack> items = new ArrayList<ThemePack>();
        final String packName = themeManager.getWidgetTheme().getName();
        int selection = 0;
        for (int i = 0; i < size; i++) {
            final ThemePack item = packs.get(i);
            if (themeManager.getCachedTheme(item).hasWidgetTheme) {
                if (packName.equals(item.packageName)) {
                    selection = items.size();
                }
                items.add(item);
            }
        }
        final AlertDialog.Builder ad = new AlertDialog.Builder(this);
        final ThemePackAdapter tpa = new ThemePackAdapter(this, items, true);
        ad.setSingleChoiceItems(tpa, selection, new ThemeWidgetDialogListener(this, tpa));
        ad.setTitle(R.string.group_themes);
        ad.create().show();
    }

    // Public entry to deleteItem for other classes.
    public void removeItem(final ItemInfo item) {
        deleteItem(item);
    }

    // Dismisses the quick-action menu and, for an item on the desktop, hides the last long-clicked
    // view and removes the item from the model by type before deleting its stored row
    // asynchronously. An application widget also has its id released in the background.
    private void deleteItem(final ItemInfo info) {
        if (quickMenu != null) {
            quickMenu.dismiss();
        }
        // items without a container are not on the desktop
        if (info.container != -1L) {
            // The view is set to GONE rather than removed from its parent.
            final View v = lastLongClickView == null ? null : lastLongClickView.get();
            if (v != null) {
                v.setVisibility(View.GONE);
            }
            final ComponentsModel m = model;
            // For an application widget, releasing the id needs the host; the model entry is
            // removed whether or not the host exists.
            if (info instanceof LauncherAppWidgetInfo) {
                final LauncherAppWidgetInfo launcherInfo = (LauncherAppWidgetInfo) info;
                final LauncherWidgetHost host = getWidgetHostView();
                if (host != null) {
                    final int appWidgetId = launcherInfo.appWidgetId;
                    BackgroundTask.execute(new WidgetRemovalRunnable(this, host, appWidgetId));
                }
                m.removeWidget(launcherInfo);
            } else if (info instanceof WidgetInfo) {
                final WidgetInfo widgetInfo = (WidgetInfo) info;
                // A built-in widget's fragment is removed from its dialog host before the widget
                // is detached from the model.
                final Fragment2 frag = widgetInfo.getHost();
                if (frag != null) {
                    frag.getDialogHost().removeFragment(frag);
                }
                m.removeItem(info);
                widgetInfo.detach();
            } else {
                m.removeItem(info);
            }
            // Runs for every removed item with a container other than -1, after the model has been
            // updated.
            ComponentsModel.deleteItemAsync(info);
            System.gc();
        }
    }

    public boolean closeOpenFolder() {
        return closeFolderIfOpen(true);
    }

    // The open folder is stored as the tag of folderContainer, so a null tag means no folder is
    // open. It returns false in that case and for an unknown tag type.
    boolean closeFolderIfOpen(final boolean animate) {
        final Object tag = folderContainer.getTag();
        if (tag == null) {
            return false;
        }
        if (tag instanceof FolderView) {
            return closeFolderView((FolderView) tag, animate);
        } else if (tag instanceof OpenUserFolder) {
            return closeUserFolder((OpenUserFolder) tag, animate);
        }
        return false;
    }

    public boolean closeFolderView(final FolderView fv) {
        return closeFolderView(fv, true);
    }

    // Closes a live folder: clears its expanded flag, optionally plays the opening animation
    // backwards, detaches it, unlocks the desktop and hides and empties the folder container. It
    // returns true.
    boolean closeFolderView(final FolderView fv, final boolean animate) {
        final FolderInfo fi = fv.getInfo();
        if (fi != null) {
            fi.expanded = false;
        }
        final ViewGroup vp = (ViewGroup) fv.getParent();
        if (vp != null) {
            if (animate) {
                // play the opening animation backwards
                final Animation pendingAnimation = (Animation) fv.getTag();
                // The tag is the AnimationSet that openLiveFolder stored. Reset and given a
                // reversing interpolator, it shrinks back toward the icon over 250 ms.
                pendingAnimation.reset();
                pendingAnimation.setDuration(250);
                pendingAnimation.setInterpolator(new ReversedInterpolator(new AccelerateInterpolator()));
                fv.startAnimation(pendingAnimation);
            }

            // The view is removed right after its animation starts.
            vp.removeView(fv);
        }
        // Called after the view has been detached.
        fv.focusCurrentPage();
        unlockDesktop();
        folderContainer.setVisibility(View.GONE);
        folderContainer.removeAllViews();
        folderContainer.setTag(null);
        fadeOutViews(folderContainer);
        return true;
    }

    // Same close sequence for a user folder, except that the folder's contents are cleared instead
    // of an expanded flag.
    boolean closeUserFolder(final OpenUserFolder view, final boolean animate) {
        final ViewGroup vp = (ViewGroup) view.getParent();
        if (vp != null) {
            if (animate) {
                final Animation pendingAnimation = (Animation) view.getTag();
                pendingAnimation.reset();
                pendingAnimation.setDuration(250);
                pendingAnimation.setInterpolator(new ReversedInterpolator(new AccelerateInterpolator()));
                view.startAnimation(pendingAnimation);
            }
            vp.removeView(view);
        }
        view.clearFolderContents();
        unlockDesktop();
        folderContainer.setVisibility(View.GONE);
        folderContainer.removeAllViews();
        fadeOutViews(folderContainer);
        folderContainer.setTag(null);
        return true;
    }

    // The refresh is posted so that it runs after the layout pass requested above.
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dragLayer.requestLayout();
        // LauncherRefreshRunnable runs on the workspace's message queue.
        workspace.post(new LauncherRefreshRunnable(this));
    }

    // Builds the view tree in dependency order: drag-layer fragment, sidebar, drawer fragment,
    // folder container, workspace and screen count, indicator, quick popup content, phone bar and
    // delete zone. The drag layer is wired to the workspace, the bottom scroller, a drag listener
    // and the sidebar callback. Other methods use these fields without null checks, so this must
    // run before them.
    void setupViews() {
        ViewGroup fragContainer = (ViewGroup) findViewById(R.id.draglayer_fragment);
        // The fragment id 2001 is a fixed key for the drag-layer fragment.
        getDelegate().addFragment(fragContainer, DraggerFragment.class, 2001L);
        this.dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        final DragLayer dragLayer = this.dragLayer;
        sidebar = (Sidebar) dragLayer.findViewById(R.id.sidebar);
        sidebar.setDragController(dragLayer);

        fragContainer = (ViewGroup) findViewById(R.id.drawer_fragment);
        // The drawer reports its open and close changes through drawerController.
        drawer = getDelegate().attachFragment(fragContainer, DrawerFragment.class);
        drawer.drawerController = drawerController;
        dragLayer.setLauncherFocusDispatcher(this);
        folderContainer = (ViewGroup) dragLayer.findViewById(R.id.folder_container);
        folderContainer.setOnClickListener(new LauncherClickListener(this));
        this.workspace = (Workspace) dragLayer.findViewById(R.id.workspace);
        final Workspace workspace = this.workspace;
        updateScreenCount();
        dialogLayer = (LinearLayout) dragLayer.findViewById(R.id.dialog_layer);
        screenIndicator = (ScreenIndicator) dragLayer.findViewById(R.id.screen_indicator);
        screenIndicator.setWorkspace(workspace);
        mainContent = (ViewGroup) findViewById(R.id.main_content);
        // Inflated without a parent: this view becomes the content of dialog 4 through
        // LauncherDialogHolder.
        final View qpVGroup = inflater.inflate(R.layout.quick_popup, null);
        this.quickPopupView = qpVGroup;
        quickPopupGrid = (GridView) qpVGroup.findViewById(R.id.quick_popup_grid);
        titleLabel = (TextView) qpVGroup.findViewById(R.id.title_label);
        final LauncherButtonListener buttonListener = new LauncherButtonListener(this);
        callButton = (ImageView) qpVGroup.findViewById(R.id.call_button);
        appsButton = (ImageView) qpVGroup.findViewById(R.id.apps_button);
        browserButton = (ImageView) qpVGroup.findViewById(R.id.browser_button);
        messagesButton = (ImageView) qpVGroup.findViewById(R.id.messages_button);
        contactButton = (ImageView) qpVGroup.findViewById(R.id.contact_button);
        // On devices without telephony the call and message buttons are hidden but still get
        // listeners.
        if (!IntentResolver.hasTelephony()) {
            callButton.setVisibility(View.GONE);
            messagesButton.setVisibility(View.GONE);
        }
        callButton.setOnClickListener(buttonListener);
        appsButton.setOnClickListener(buttonListener);
        browserButton.setOnClickListener(buttonListener);
        messagesButton.setOnClickListener(buttonListener);
        contactButton.setOnClickListener(buttonListener);
        quickPopupGrid.setOnItemClickListener(new AppItemClickListener(this));
        this.phoneBar = (BottomPager) dragLayer.findViewById(R.id.phone_bar);
        this.phoneBar.setLauncher(this);
        final Resources resources = getResources();
        this.workspace.setBottomSpacing2((int) resources.getDimension(R.dimen.bottom_spacing));
        this.workspace.setRightSpacing2((int) resources.getDimension(R.dimen.right_spacing));
        workspace.setOnLongClickListener(this);
        workspace.setDragController(dragLayer);
        workspace.setLauncher(this);
        deleteZone = (DeleteZone) dragLayer.findViewById(R.id.delete_zone);
        deleteZone.setLauncher(this);
        deleteZone.setDragLayer(dragLayer);
        final BottomPager phoneBar = this.phoneBar;
        final LauncherDragListener listener = new LauncherDragListener(this, phoneBar);
        dragLayer.setDragScoller(workspace);
        dragLayer.setBottomScoller(bottomScroller);
        dragLayer.setDragListener(listener);
        dragLayer.setSidebarCallback(new LauncherStateProvider(this));
        // Child 1 of the phone bar holds the buttons. Its button_3 opens the app list on a click
        // and has its own long-click listener.
        phoneBarButtons = (ViewGroup) this.phoneBar.getChildAt(1);
        final View ac = phoneBarButtons.findViewById(R.id.button_3);
        updatePhoneBar();
        this.callLogController = appContainer.getCallLogController();
        this.bookmarkAdapters = appContainer.getBookmarkAdapters();
        this.contactsManager = appContainer.getContactsDataManager();
        ac.setOnLongClickListener(new WorkspaceLongClickListener(this));
        ac.setOnClickListener(new ShowAppsClickListener(this));
    }

    // Same three conditions as openSidebar, checked without opening anything.
    public boolean canOpenSidebar() {
        return sidebar.getVisibility() != View.VISIBLE && !isDrawerOpen()
                && (screenSwitcher == null || !screenSwitcher.isShown());
    }

    // Opens the sidebar unless it is already visible, the drawer is open or the screen switcher is
    // shown. Any folder is closed first without animation.
    public boolean openSidebar() {
        if (sidebar.getVisibility() == View.VISIBLE) {
            return false;
        } else if (isDrawerOpen()) {
            return false;
        } else if (screenSwitcher != null && screenSwitcher.isShown()) {
            return false;
        }
        // Closing without animation avoids two overlapping folder and sidebar animations.
        closeFolderIfOpen(false);

        sidebar.setVisibility(View.VISIBLE);

        // The sidebar slides in from half its width to the left over 150 ms.
        final Animation hideBar = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        // The workspace slides right by a quarter of its own width over 200 ms and stays there
        // because of fillAfter; a 480-pixel workspace ends 120 pixels to the right.
        final Animation showScroller = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.25f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        showScroller.setFillAfter(true);

        hideBar.setDuration(150);
        sidebar.startAnimation(hideBar);

        showScroller.setDuration(200);
        workspace.startAnimation(showScroller);
        folderContainer.clearAnimation();
        folderContainer.setVisibility(View.VISIBLE);

        return true;
    }

    // Runs the reverse animations and fades out the folder container. The sidebar is still visible
    // when this returns; HideAnimationListener receives the end of its animation. It returns false
    // when the sidebar is already GONE.
    public boolean closeSidebar() {

        if (sidebar.getVisibility() == View.GONE) {
            return false;
        }

        final Animation hideBar = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        // Whatever must happen after the slide-out is left to this listener.
        hideBar.setAnimationListener(new HideAnimationListener(this));

        final Animation showScroller = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.25f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        showScroller.setFillAfter(true);

        hideBar.setDuration(150);
        workspace.startAnimation(showScroller);

        showScroller.setDuration(200);
        sidebar.startAnimation(hideBar);

        // Fades out the container that openSidebar made visible.
        fadeOutViews(folderContainer);

        return true;
    }

    // Each show* method switches the quick popup grid to one content source, with its column
    // count, adapter and title. When that source is already showing, the call does nothing, so the
    // popup is not opened either.
    public void showConversations(final boolean showPopup) {
        if (popupMode != POPUP_CONVERSATIONS) {
            popupMode = POPUP_CONVERSATIONS;
            appContainer.getRecentConversations().refresh();
            quickPopupGrid.setNumColumns(1);
            quickPopupGrid.setAdapter(LauncherApplication.getAppComponent().getConversationsAdapter());
            titleLabel.setText(R.string.quick_popup_conversations);
            if (showPopup) {
                openQuickPopup();
            }
        }
    }

    // Bookmarks and contacts take their column count from a resource; apps use 4 columns, and
    // conversations and calls use 1.
    public void showBookmarks(final boolean showPopup) {
        if (popupMode != POPUP_BOOKMARKS) {
            popupMode = POPUP_BOOKMARKS;
            final int numColumns = getResources().getInteger(R.integer.quickpopup_big_item_count);
            quickPopupGrid.setNumColumns(numColumns);
            quickPopupGrid.setAdapter(bookmarkAdapters.getGridAdapter());
            titleLabel.setText(R.string.quick_popup_bookmarks);
            if (showPopup) {
                openQuickPopup();
            }
        }
    }

    public void showContacts(final boolean showPopup) {
        if (popupMode != POPUP_CONTACTS) {
            popupMode = POPUP_CONTACTS;
            final int numColumns = getResources().getInteger(R.integer.quickpopup_big_item_count);
            quickPopupGrid.setNumColumns(numColumns);
            quickPopupGrid.setAdapter(contactsManager.getAdapter());
            titleLabel.setText(R.string.quick_popup_contacts);
            if (showPopup) {
                openQuickPopup();
            }
        }
    }

    public void showApps(final boolean showPopup) {
        if (popupMode != POPUP_APPS) {
            popupMode = POPUP_APPS;
            quickPopupGrid.setNumColumns(4);
            quickPopupGrid.setAdapter(appListAdapter);
            titleLabel.setText(R.string.quick_popup_apps);
            if (showPopup) {
                openQuickPopup();
            }
        }
    }

    public void showPhoneCalls(final boolean showPopup) {
        if (popupMode != POPUP_PHONE) {
            popupMode = POPUP_PHONE;
            quickPopupGrid.setNumColumns(1);
            quickPopupGrid.setAdapter(callLogController.getAdapter());
            titleLabel.setText(R.string.quick_popup_phone);
            if (showPopup) {
                openQuickPopup();
            }
        }
    }

    // Only while fullscreen on drag is allowed: shifts the item overlay and the workspace down by
    // the status bar offset and hides the status bar. Each call adds the offset to the top margin
    // again, so it must be paired with clearFullscreenOffset.
    public void applyFullscreenPadding() {
        if (allowFullscreenOnDrag) {
            final ViewGroup.LayoutParams params = findViewById(R.id.itemOptionsOverlay).getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                fullscreenShifted = true;
                // Computed once; for example a high-density screen gives 38 pixels, which later
                // calls reuse.
                if (fullscreenOffset == -1) {
                    fullscreenOffset = getFullscreenOffset();
                }
                ((ViewGroup.MarginLayoutParams) params).topMargin += fullscreenOffset;
                // The workspace gets the same top spacing so its cells line up under the shifted
                // overlay.
                workspace.setTopSpacing2(fullscreenOffset);
                // An offset of 0 (unknown density) shifts nothing and leaves the status bar
                // showing.
                if (fullscreenOffset != 0) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                dragLayer.applyScrollOffset(fullscreenOffset);
            }
        }
    }

    // Starts the shared fade-out animation on each view. Null or empty input does nothing.
    private void fadeOutViews(final View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        // Remembers the batch so the animation listener acts on the views faded by this call.
        pendingFadeOutViews = views;
        if (fadeOutAnim == null) {
            fadeOutAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_fast);
            fadeOutAnim.setAnimationListener(new ShowHideAnimationListener(this));
        }

        for (final View v : pendingFadeOutViews) {
            v.startAnimation(fadeOutAnim);
        }
    }

    // Brings views back after a flip-out. On builds that support property animation, the views
    // scale horizontally back to 1 and fade to full opacity around their left edge's middle.
    // Otherwise they become visible and play the flip_in animation.
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void flipInViews(final View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        // supportsAnimation is read from BuildFlags; when it is true, the property animator path
        // is used.
        if (supportsAnimation) {
            final int length = views.length;
            final int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            for (int i = 0; i < length; i++) {
                // Example: a view 100 pixels high gets its pivot at (0, 50), so it unfolds from
                // its left edge.
                views[i].setPivotX(0);
                views[i].setPivotY(views[i].getHeight() / 2);
                views[i].animate().scaleX(1).alpha(1).setDuration(duration);
            }
        } else {
            pendingFlipInViews = views;
            if (flipInAnim == null) {
                flipInAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.flip_in_fast);
            }

            for (final View v : pendingFlipInViews) {
                v.setVisibility(View.VISIBLE);
                v.startAnimation(flipInAnim);
            }
        }
    }

    // Hides views by collapsing them horizontally toward their left edge and fading them out. The
    // legacy path attaches ToggleAnimationListener to the shared animation once.
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void flipOutViews(final View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        pendingFlipOutViews = views;
        if (supportsAnimation) {
            final int length = views.length;
            final int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            for (int i = 0; i < length; i++) {
                views[i].setPivotX(0);
                views[i].setPivotY(views[i].getHeight() / 2);
                views[i].animate().scaleX(0).alpha(0).setDuration(duration);
            }
        } else {
            if (flipOutAnim == null) {
                flipOutAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.flip_out_fast);
                flipOutAnim.setAnimationListener(new ToggleAnimationListener(this));
            }

            for (final View v : pendingFlipOutViews) {
                v.startAnimation(flipOutAnim);
            }
        }
    }

    // Fades views in. The legacy path also makes each view visible and uses the fadeInAnim loaded
    // in onCreate.
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void fadeInViews(final View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        if (supportsAnimation) {
            final int length = views.length;
            final int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            for (int i = 0; i < length; i++) {
                views[i].animate().alpha(1).setDuration(duration);
            }
        } else {
            pendingFadeInViews = views;
            for (final View v : pendingFadeInViews) {
                v.setVisibility(View.VISIBLE);
                v.startAnimation(fadeInAnim);
            }
        }
    }

    // Finishes a resume: unlocks long clicks, rebinds when a pending add came from the bundle,
    // posts the post-load task on the first resume, refreshes the theme registry and rebuilds
    // themeAdapter, and calls super.onResume. The media cleanup runs through runOnUiThread.
    public void finishResume() {
        locked = false;
        // A pending add restored from the bundle needs the model bound again before it can be
        // completed.
        if (pendingAddFromBundle && !firstLoad) {
            model.bindLauncher(this);
            pendingAddFromBundle = false;
        }
        // PostLoadRunnable is posted only while firstResume is still true at this point.
        if (firstResume) {
            workspace.post(new PostLoadRunnable(this));
        }
        firstResume = false;

        // themeAdapter is replaced on every resume so that showThemeDialog lists the refreshed
        // packs.
        final ThemeManager registry = LauncherApplication.getAppComponent().getThemeRegistry();
        final ObservableList<ThemePack> packs = registry.getThemePacks();
        registry.refresh();
        themeAdapter = new ThemePackAdapter(this, packs, false);

        final boolean clean = firstResume;
        // The activity's super.onResume call happens here, not in onResume.
        super.onResume();

        if (!clean) {
            screenIndicator.setVisibility(indicatorOn ? View.VISIBLE : View.GONE);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("org.example.enlaunch.launcher.desktop.ready"));
        }

        // Runs at once when already on the UI thread, which holds for calls from onResume.
        runOnUiThread(new MediaCleanupRunnable(this));
    }

    // The indicator is hidden only when it is not set to stay on.
    void hideScreenIndicator() {
        if (screenIndicator != null && !indicatorOn) {
            screenIndicator.setVisibility(View.GONE);
        }
    }

    // Stops the model loader, stops listening for preferences and widget updates, releases the
    // text key listener and resets the workspace layout before the activity is destroyed.
    @Override
    public void onDestroy() {
        LauncherApplication.getAppComponent().getModel().stopLoader();
        final SharedPreferences defaultPrefs = LauncherApplication.getDefaultPrefs();
        defaultPrefs.unregisterOnSharedPreferenceChangeListener(this);

        // A NullPointerException from stopListening is logged and teardown continues.
        try {
            widgetHost.stopListening();
        } catch (final NullPointerException ex) {
            Log.w("Launcher", "problem while stopping AppWidgetHost during Launcher destruction", ex);
        }

        // TextKeyListener keeps a shared instance, which is released here.
        TextKeyListener.getInstance().release();

        model.stopLoader();

        workspace.resetLayout();
        firstResume = false;
        super.onDestroy();
    }

    // Undoes the four registrations made in onResume. unregisterReceiver throws
    // IllegalArgumentException for a receiver that is not registered, so pause and resume must
    // stay paired.
    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(favoritesObserver);
        getContentResolver().unregisterContentObserver(launcherObserver);
        // Registered by registerCloseReceiver in onResume.
        unregisterReceiver(closeDialogsReceiver);
        unregisterReceiver(packageReceiver);
        workspace.onLauncherPause();
        sendPauseBroadcast();
    }

    private void sendPauseBroadcast() {
        final Intent i = new Intent("org.example.enlaunch.launcher.onpause");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    // Restyles the phone bar, finishes the resume, registers the observers and receivers that
    // onPause removes, makes sure the network helper fragment exists, and notifies listeners and
    // the workspace.
    @Override
    protected void onResume() {
        // Runs before finishResume so that the bar shows the current theme when the activity
        // resumes.
        updatePhoneBar();
        // finishResume ends in super.onResume().
        finishResume();
        registerObservers();
        registerCloseReceiver();
        // One receiver handles added, removed and changed packages; onPackageEvent sorts them.
        final IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry "package:" data URIs, so without this scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
        NetworkHelperFragment.ensureInstalled(this);
        sendResumeBroadcast();
        workspace.onLauncherResume();
    }

    // While the drawer is open it shows its own menu instead, and false keeps the activity menu
    // from opening.
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        if (isDrawerOpen()) {
            drawer.showMoreMenu();
            return false;
        }
        // Group 1 follows optionsDisabled, which is set by request 405411.
        menu.setGroupEnabled(1, !optionsDisabled);
        return super.onPrepareOptionsMenu(menu);
    }

    // The item ids match onCreateOptionsMenu. The settings item (7) carries its own intent, so the
    // framework starts it through super. Item 14 sends the stored pending intent and ignores
    // cancellation.
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 4:
                openScreenPrefs();
                return true;
            case 11:
                showThemeDialog();
                return true;
            case 13:
                openDesktopThemeActivity();
                return true;
            case 14:
                try {
                    pendingAction.send();
                } catch (final PendingIntent.CanceledException e) {
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Completes the multi-step add flows and cleans up after cancels. Request 13 finishes shortcut
    // setup whatever the result. Successful results with a pending cell are dispatched by request
    // code, cancels of widget binding release the allocated id, and a screen-preferences result
    // can change the screen count.
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // This check comes first, before awaitingResult is cleared.
        if (requestCode == 405411 && resultCode == RESULT_OK) {
            optionsDisabled = true;
        }
        awaitingResult = false;
        // Returns early, so the code below and super.onActivityResult are skipped for this
        // request.
        if (requestCode == 13) {
            finishShortcutSetup(data);
            return;
        }
        // Results that come back while the desktop is unlocked are inserted first (insertAtFirst =
        // !locked).
        if (resultCode == RESULT_OK && pendingCell != null) {
            // Chains: pickShortcut(7) leads to startShortcutIntent, which requests 6 (pick an app,
            // then addAppFromIntent) or 1 (addShortcut). pickLiveFolder(8) leads to
            // startLiveFolderRequest(4), then addLiveFolderFromIntent. pickAppWidget(9) leads to
            // configureWidget, then request 5, then addWidgetFromIntent.
            switch (requestCode) {
                case 1:
                    addShortcut(data, pendingCell, !locked);
                    break;
                case 4:
                    addLiveFolderFromIntent(data, pendingCell, !locked);
                    break;
                case 5:
                    addWidgetFromIntent(data, pendingCell, !locked);
                    break;
                case 6:
                    addAppFromIntent(this, data, pendingCell, !locked);
                    break;
                case 7:
                    startShortcutIntent(data, 6, 1);
                    break;
                case 8:
                    startLiveFolderRequest(data);
                    break;
                case 9:
                    configureWidget(data);
                    break;
                default:
                    break;
            }
        } else if ((requestCode == 9 || requestCode == 5) && resultCode == RESULT_CANCELED && data != null) {
            // Clean up the appWidgetId if we canceled binding
            final int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            // -1 is the fallback read above when the extra is missing.
            if (appWidgetId != -1) {
                widgetHost.deleteAppWidgetId(appWidgetId);
            }
        }
        // Request 11 is openScreenPrefs; updateScreenCount reads the count from preferences again.
        if (requestCode == 11 && resultCode == RESULT_OK && data.getBooleanExtra("screenCountChanged", false)) {
            onScreenCountChanged(data.getIntExtra("screenCount", 3));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void sendResumeBroadcast() {
        final Intent i = new Intent("org.example.enlaunch.launcher.onresume");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    // The temporary photo is deleted here and again in onCreate, so one left over from an
    // interrupted session is also removed.
    @Override
    protected void onStop() {
        SelectPhotoActivity.deleteTempPhoto(this);
        super.onStop();
    }

    // Closes the drawer without animation, then hands the search either to the desktop search
    // widget, seeded with the typed text, or to the system search through launchSearch.
    @Override
    public void startSearch(String initialQuery, final boolean selectInitialQuery, final Bundle appSearchData,
            final boolean globalSearch) {
        closeDrawer(false);

        // Looks for a search widget on the desktop; it is null when none is placed there.
        final SearchWidget searchWidget = workspace.getSearchWidget();
        if (searchWidget == null) {
            launchSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
        } else {
            searchWidget.startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
            searchWidget.setQuery(getSearchText());
        }
    }

    private String getSearchText() {
        return searchText.toString();
    }

    private void clearSearchText() {
        searchText.clear();
        searchText.clearSpans();
        Selection.setSelection(searchText, 0);
    }

    // Starts the system search. A null query takes the typed launcher text, which is then cleared,
    // and null search data becomes a bundle with source "launcher-search".
    public void launchSearch(String initialQuery, final boolean selectInitialQuery, Bundle appSearchData,
            final boolean globalSearch) {
        if (initialQuery == null) {
            // Use any text typed in the launcher field as the initial query
            initialQuery = getSearchText();
            clearSearchText();
        }

        if (appSearchData == null) {
            appSearchData = new Bundle();
            appSearchData.putString("source", "launcher-search");
        }

        final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // The cancel listener is installed only when a desktop search widget exists.
        if (workspace.getSearchWidget() != null) {
            searchManager.setOnCancelListener(new SearchCancelListener(this, searchManager));
        }
        searchManager.startSearch(initialQuery, selectInitialQuery, getComponentName(), appSearchData, globalSearch);
    }

    // Stops the system search and marks any desktop search widget inactive.
    public void stopSearchUi() {
        final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchManager.stopSearch();
        final SearchWidget searchWidget = workspace.getSearchWidget();
        if (searchWidget != null) {
            searchWidget.setActive(false);
        }
    }

    @Override
    public boolean onSearchRequested() {
        startSearch(null, false, null, true /* global search */);
        return true;
    }

    // Handles a home press. With the drawer closed, leaving another screen returns to the default
    // screen. The first press with the drawer open only sets delayedSearch and posts
    // ResetStateRunnable after 200 ms, and a further press while it is set closes the drawer
    // without animation. In the remaining case dismissDrawer runs.
    void handleBackOrHome() {
        // Example: drawer closed and the user on screen 2 while the default is 3: the indicator is
        // hidden and the workspace returns to the default screen.
        if (!isDrawerOpen() && !workspace.isDefaultScreen()) {
            hideScreenIndicator();
            workspace.goToDefaultScreen();
        } else if (isDrawerOpen() && !delayedSearch) {
            delayedSearch = true;
            workspace.postDelayed(new ResetStateRunnable(this), 200);
        } else if (delayedSearch) {
            closeDrawer(false);
        } else {
            dismissDrawer();
        }
    }

    // Back closes one thing per press, in this order: sidebar, open folder, drawer, screen
    // switcher. When none was open, initApplication runs. It returns true each time.
    @Override
    protected boolean shouldSkipBackPress() {
        if (!closeSidebar() && !closeOpenFolder()) {
            if (isDrawerOpen()) {
                closeDrawerWithAnimation();
            } else if (!hideScreenSwitcher()) {
                initApplication();
            }
        }
        return true;
    }

    public void closeDrawerWithAnimation() {
        closeDrawer(true);
    }

    // fadeInAnim is shared, so its start offset is reset to 0 before the drawer closes.
    void closeDrawer(final boolean animate) {
        fadeInAnim.setStartOffset(0);
        drawer.close(animate);
    }

    void openQuickPopup() {
        showQuickPopupDialog();
    }

    boolean isDrawerOpen() {
        return drawer.isOpen();
    }

    void dismissDrawer() {
        drawer.hideDrawer();
    }

    // The drawer does not open while the workspace is locked, for example while a folder is open.
    public void showAllAppsDrawer() {
        if (!workspace.locked) {
            workspace.setLayoutSuppressed(false);
            drawer.open();
        }
    }

    // Shows the widget in a popup anchored to the tapped view, sized with the current cell
    // dimensions.
    void openWidgetPanel(final LauncherAppWidgetInfo info, final View v) {
        final AppWidgetContainer2 view = new AppWidgetContainer2(this);
        view.setBackgroundResource(R.drawable.widget_open_bg);
        // AppWidgetContainer2 gets the current cell width and height.
        view.attachWidget(info, workspace.getCurrentCellWidth(), workspace.getCurrentCellHeight());
        final LauncherPopupMenu menu = new LauncherPopupMenu(this);
        menu.setContentView(view);
        menu.showAt(v);
    }

    // Opens a live folder over the desktop. The folder view is built and bound, grows out of the
    // tapped icon over 250 ms, locks the desktop and is stored as the container tag so that
    // closeFolderIfOpen can find and reverse it.
    void openLiveFolder(final FolderInfo info, final View v) {
        if (info instanceof LiveFolderInfo) {
            final LiveFolder lf = LiveFolder.create(this, info);
            lf.setDragger(dragLayer);
            lf.setLauncher(this);
            lf.bind(info);
            info.expanded = true;
            lf.requestContentLayout();
            folderContainer.addView(lf);
            final int vHeight = workspace.getCurrentCellHeight();
            final int vWidth = workspace.getCurrentCellWidth();
            final AnimationSet pendingAnimation = new AnimationSet(true);
            final Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_fast);

            // grow the folder out of its icon
            final float heightScale = (float) v.getHeight() / (vHeight * 4);
            // The start scale is the icon size over four cells. Example: an 80-pixel icon with
            // 40-pixel cells starts at 80 / 160 = 0.5 and grows to 1.
            final float widthScale = (float) v.getWidth() / (vWidth * 4);
            final ScaleAnimation scaleTo = new ScaleAnimation(widthScale, 1, heightScale, 1, v.getWidth() / 2,
                    v.getHeight() / 2);
            // Starts at the icon's left and half a cell above its top, and moves to the container
            // origin.
            final TranslateAnimation move = new TranslateAnimation(
                    v.getLeft(),
                    0,
                    v.getTop() - vHeight / 2,
                    0);
            pendingAnimation.addAnimation(fadeIn);
            pendingAnimation.addAnimation(scaleTo);
            pendingAnimation.addAnimation(move);
            pendingAnimation.setDuration(250);
            pendingAnimation.setInterpolator(new DecelerateInterpolator());
            lf.startAnimation(pendingAnimation);
            // closeFolderView reads this tag back to play the animation in reverse.
            lf.setTag(pendingAnimation);
            // Locking the workspace blocks showAllAppsDrawer until the folder closes and unlocks
            // it.
            lockDesktop();
            folderContainer.setVisibility(View.VISIBLE);
            mainContent.bringChildToFront(folderContainer);
            fadeInViews(folderContainer);
            folderContainer.setTag(lf);
        }
    }

    // Same open sequence as openLiveFolder for a multi-item shortcut. The shortcut is the folder's
    // listener, and the horizontal start offset adds half the icon height to its left edge.
    void openUserFolder(final Shortcut v) {
        final OpenUserFolder lf = OpenUserFolder.create(this);
        lf.setOpenFolderListener(v);
        lf.setDragger(dragLayer);
        lf.setLauncher(this);
        lf.bindShortcut(v);
        lf.refreshLayout();
        folderContainer.addView(lf);
        final int vHeight = workspace.getCurrentCellHeight();
        final int vWidth = workspace.getCurrentCellWidth();
        final AnimationSet pendingAnimation = new AnimationSet(true);
        final Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_fast);

        final float heightScale = (float) v.getHeight() / (vHeight * 4);
        final float widthScale = (float) v.getWidth() / (vWidth * 4);
        final ScaleAnimation scaleTo = new ScaleAnimation(widthScale, 1, heightScale, 1, v.getWidth() / 2,
                v.getHeight() / 2);
        // Example: an icon at left 100 and top 200 with a height of 60 starts at (130, 230).
        final TranslateAnimation move = new TranslateAnimation(
                v.getLeft() + v.getHeight() / 2,
                0,
                v.getTop() + v.getHeight() / 2,
                0);
        pendingAnimation.addAnimation(fadeIn);
        pendingAnimation.addAnimation(scaleTo);
        pendingAnimation.addAnimation(move);
        pendingAnimation.setDuration(250);
        pendingAnimation.setInterpolator(new DecelerateInterpolator());
        lf.startAnimation(pendingAnimation);
        lf.setTag(pendingAnimation);
        lockDesktop();
        folderContainer.setVisibility(View.VISIBLE);
        mainContent.bringChildToFront(folderContainer);
        folderContainer.setTag(lf);
        fadeInViews(folderContainer);
    }

    // Only drops pending hide messages; the indicator stays until another show reschedules its
    // hide.
    void cancelScreenHide(final int delay) {
        handler.removeMessages(HIDE_INDICATOR_MESSAGE);
    }

    // Shows the indicator for the screen and schedules it to hide 1200 ms later. Each call cancels
    // the previous timer, so the indicator stays while the user keeps switching screens.
    public void showScreenIndicator(final int screen) {

        if (screenIndicator != null) {
            screenIndicator.setScreenAndCount(screen, workspace.getChildCount());
            updateScreenIndicator();
            handler.removeMessages(HIDE_INDICATOR_MESSAGE);
            // LauncherHandler receives HIDE_INDICATOR_MESSAGE after 1200 ms.
            handler.sendEmptyMessageDelayed(HIDE_INDICATOR_MESSAGE, 1200);
            updateScreenLevels(screen, workspace.getChildCount());
        }
    }

    // The left level counts screens before the current one and the right level counts screens
    // after it; screen 2 of 7 gives levels 2 and 4.
    private void updateScreenLevels(final int screen, final int count) {
        if (screenLevelLeft != null) {
            screenLevelLeft.setLevel(screen);
        }
        if (screenLevelRight != null) {
            screenLevelRight.setLevel(count - screen - 1);
        }
    }

    // With the indicator set to stay on it is just made visible; otherwise show() runs only when
    // it is not already visible.
    void updateScreenIndicator() {
        if (indicatorOn) {
            screenIndicator.setVisibility(View.VISIBLE);
        } else if (screenIndicator.getVisibility() != View.VISIBLE) {
            screenIndicator.show();
        }
    }

    // Shows thumbnails of all screens so the user can jump between them. Nothing happens while the
    // sidebar is visible, the switcher is already shown, the drawer is open or the delete zone is
    // showing. Afterwards the drag layer and phone bar flip out of view.
    void showScreenSwitcher() {
        if (sidebar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (screenSwitcher == null) {
            screenSwitcher = (ScreenLayout) findViewById(R.id.stub_screen_switcher);
            screenSwitcher.setScreenChangeListener(screenChangeListener);
        }
        // The switcher is looked up and given its screen-change listener on first use.
        if (screenSwitcher.isShown() || isDrawerOpen() || DeleteZone.isShowing) {
            return;
        }

        final int count = workspace.getChildCount();
        final boolean reverse = workspace.isReverseScrolling();

        // The static array is kept when the screen count is unchanged, and its slots are
        // overwritten below.
        if (screenBitmaps == null || screenBitmaps.length != count) {
            screenBitmaps = new Bitmap[count];
        }

        for (int i = 0; i < count; i++) {
            final View view = workspace.getChildAt(i);
            if (view instanceof CellLayout) {
                final CellLayout cellLayout = (CellLayout) view;
                // With reverse scrolling, slots are filled back to front: with 5 screens, screen 0
                // goes to slot 4.
                if (reverse) {
                    screenBitmaps[count - 1 - i] = cellLayout.createSnapshot();
                } else {
                    screenBitmaps[i] = cellLayout.createSnapshot();
                }
            }
        }

        screenSwitcher.showScreens(this, screenBitmaps);
        // hideScreenSwitcher flips these two views back in.
        flipOutViews(dragLayer, phoneBar);
    }

    // Returns whether the switcher was showing; shouldSkipBackPress uses this to decide whether
    // back did anything.
    public boolean hideScreenSwitcher() {
        if (screenSwitcher == null || !screenSwitcher.isShown()) {
            return false;
        }
        screenSwitcher.hide();
        flipInViews(dragLayer, phoneBar);
        return true;
    }

    // Applies each changed preference to the matching setting and redraws only what depends on it.
    // Balloon preferences redraw the screens, selector colours reapply icon backgrounds, and the
    // five phone icon types rebuild the bar.
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        // TextUtils.equals accepts a null key without throwing.
        if (TextUtils.equals("pref_direct_dialing_enabled", key)) {
            callLogController.refresh();
        } else if (key.equals("show_bin_on_top")) {
            showBinOnTop = prefs.getBoolean("show_bin_on_top", true);
        } else if (key.equals("pref_phoneicon_1_type")) {
            updatePhoneBar();
        } else if (key.equals("pref_phoneicon_2_type")) {
            updatePhoneBar();
        } else if (key.equals("pref_phoneicon_3_type")) {
            updatePhoneBar();
        } else if (key.equals("pref_phoneicon_4_type")) {
            updatePhoneBar();
        } else if (key.equals("pref_phoneicon_5_type")) {
            updatePhoneBar();
        } else if (TextUtils.equals("pref_balloon_color", key)) {
            themeManager.setBalloonBaseColor(prefs.getInt(key, 0));
            workspace.invalidateScreens();
        } else if (TextUtils.equals("pref_balloon_alpha", key)) {
            themeManager.setBalloonAlpha(prefs.getInt(key, 255));
            workspace.invalidateScreens();
        } else if (TextUtils.equals("pref_selector_color1", key)) {
            themeManager.setSelectorColor1(prefs.getInt(key, -16654593));
            workspace.applyIconBackgrounds();
        } else if (TextUtils.equals("pref_selector_color2", key)) {
            themeManager.setSelectorColor2(prefs.getInt(key, -16659201));
            workspace.applyIconBackgrounds();
        } else if (TextUtils.equals("pref_balloon_text_color", key)) {
            themeManager.setBalloonTextColor(prefs.getInt(key, 0));
            workspace.invalidateScreens();
        } else if (TextUtils.equals("pref_balloon_text_shadow_color", key)) {
            themeManager.setBalloonTextShadowColor(prefs.getInt(key, 0));
            workspace.invalidateScreens();
        } else if (TextUtils.equals("pref_override_desktop_settings", key)) {
            themeManager.setOverrideDesktopSettings(prefs.getBoolean(key, true));
            workspace.invalidateScreens();
        } else if (TextUtils.equals("pref_show_balloon", key)) {
            themeManager.setShowBalloon(prefs.getBoolean(key, true));
            workspace.invalidateScreens();
        } else if (TextUtils.equals("pref_enable_drag_animations", key)) {
            if (workspace != null) {
                workspace.dragAnimations = LauncherApplication.getDefaultPrefs().getBoolean(key, true);
            }
        } else if (TextUtils.equals("pref_wrap_around_desktops", key)) {
            if (workspace != null) {
                workspace.wrapAround = LauncherApplication.getDefaultPrefs().getBoolean(key, false);
            }
        } else if (TextUtils.equals("drag_overlay_enabled", key)) {
            if (workspace != null) {
                workspace.dragOverlayEnabled = LauncherApplication.getDefaultPrefs().getBoolean(key, false);
            }
        } else if (TextUtils.equals("allow_fullscreen_on_drag", key)) {
            // Turning the option off drops the cached offset, so it is computed again when the
            // option is turned back on.
            allowFullscreenOnDrag = LauncherApplication.getDefaultPrefs().getBoolean(key, false);
            if (!allowFullscreenOnDrag) {
                fullscreenOffset = -1;
            }
        } else if (TextUtils.equals("pref_default_screen", key)) {
            if (workspace != null) {
                // The preference is 1-based and the workspace is 0-based: "4", the default,
                // becomes screen index 3.
                final int defaultScreen = Integer.parseInt(LauncherApplication.getDefaultPrefs().getString(key, "4"));
                workspace.setDefaultScreen(defaultScreen - 1);
            }
        }
    }

    // Stores the listener and starting colour before showing, because onPrepareDialog and
    // createColorPickerDialog read folderColor.
    public void showFolderColorPicker(final int defaultColor, final FolderColorListener listener) {
        folderColorListener = listener;
        folderColor = defaultColor;
        showColorPicker();
    }

    // Creates the folder colour dialog. The inflated layout is cached in colorPickerLayout and
    // reused; ColorPickerConfirmListener gets the picker, and canceling is reported to
    // ColorPickerCancelListener.
    Dialog createColorPickerDialog() {
        // The layout is inflated once, and onPrepareDialog finds the picker through this field.
        if (colorPickerLayout == null) {
            colorPickerLayout = (LinearLayout) View.inflate(this, R.layout.colorpicker_dialog, null);
        }
        final Button button = (Button) colorPickerLayout.findViewById(R.id.color_picker_ok);
        final ColorPicker picker = (ColorPicker) colorPickerLayout.findViewById(R.id.color_picker);
        picker.setColor(folderColor);
        // The OK button listener gets the picker so it can read the chosen colour.
        button.setOnClickListener(new ColorPickerConfirmListener(this, picker));
        final Dialog qc = new Dialog(this);
        qc.setTitle("Choose color");
        qc.setContentView(colorPickerLayout);
        qc.setOnCancelListener(new ColorPickerCancelListener(this));
        return qc;
    }

    public void refreshPhoneBarAdapters() {
        bookmarkAdapters.reload();
    }

    public void reloadContacts() {
        contactsManager.reload();
    }

    // D-pad navigation across the desktop: left and right move between screens or phone-bar pages,
    // down moves from the workspace to the phone bar, and up moves back. It returns false in every
    // case.
    @Override
    public boolean onChildTouch(final View from, final int direction) {
        if (screenSwitcher != null && screenSwitcher.isShown()) {
            return false;
        }
        // When the focused view is gone or hidden, focus goes to the workspace, or to the phone
        // bar if the workspace refuses it.
        if (from == null || !from.isShown()) {
            if (!workspace.requestFocus()) {
                phoneBar.requestFocus();
            }
        }

        // If focus cannot land on the new screen, it is cleared from the drag layer.
        if (isDescendantOf(workspace, from)) {
            if (direction == View.FOCUS_LEFT) {
                workspace.scrollLeft();
                if (!workspace.requestFocus(direction)) {
                    dragLayer.clearFocus();
                }
            } else if (direction == View.FOCUS_RIGHT) {
                workspace.scrollRight();
                if (!workspace.requestFocus(direction)) {
                    dragLayer.clearFocus();
                }
            } else if (direction == View.FOCUS_DOWN) {
                phoneBar.requestFocus();
            }
        } else if (isDescendantOf(phoneBar, from)) {
            // Left pages back through the phone bar while its page is above 0; on page 0 the
            // workspace scrolls instead.
            if (direction == View.FOCUS_LEFT) {
                if (phoneBar.getCurrentPage() > 0) {
                    phoneBar.scrollToPreviousPage();
                    if (!phoneBar.requestFocus(direction)) {
                        dragLayer.clearFocus();
                    }
                } else {
                    workspace.scrollLeft();
                }
            } else if (direction == View.FOCUS_RIGHT) {
                // Right pages forward while the page is below 2; on page 2 or beyond the workspace
                // scrolls right instead.
                if (phoneBar.getCurrentPage() < 2) {
                    phoneBar.scrollToNextPage();
                    if (!phoneBar.requestFocus(direction)) {
                        dragLayer.clearFocus();
                    }
                } else {
                    workspace.scrollRight();
                }
            } else if (direction == View.FOCUS_UP) {
                workspace.requestFocus(direction);
            }
        }
        return false;
    }

    // Finds the next focus target inside the drawer, the current workspace screen or the current
    // phone-bar page, and keeps it there. It returns null when the source is outside that area or
    // the result would leave it.
    @Override
    public View findChildAt(final View from, final int direction) {
        if (isDrawerOpen()) {
            if (isDescendantOf(drawer.container, from)) {
                return FocusFinder.getInstance().findNextFocus(drawer.container, from, direction);
            }
        } else if (isDescendantOf(workspace, from)) {
            // Only the visible screen is searched, so focus does not jump to an off-screen page.
            final ViewGroup screen = (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen());
            if (!isDescendantOf(screen, from)) {
                return null;
            }
            final View nextFocus = FocusFinder.getInstance().findNextFocus(screen, from, direction);
            return isDescendantOf(workspace, nextFocus) ? nextFocus : null;
        } else if (isDescendantOf(phoneBar, from)) {
            final ViewGroup page = (ViewGroup) phoneBar.getChildAt(phoneBar.getCurrentPage());
            if (!isDescendantOf(page, from)) {
                return null;
            }
            final View nextFocus = FocusFinder.getInstance().findNextFocus(page, from, direction);
            return isDescendantOf(phoneBar, nextFocus) ? nextFocus : null;
        }
        return null;
    }

    // Walks up the parent chain looking for vg and returns false for a null view.
    private static boolean isDescendantOf(final ViewGroup vg, final View v) {
        if (v == null)
            return false;
        ViewParent vp;
        // A view that is itself a ViewParent is checked first, so isDescendantOf(workspace,
        // workspace) is true.
        if (v instanceof ViewParent) {
            vp = (ViewParent) v;
        } else {
            vp = v.getParent();
        }
        while (vp != null) {
            if (vp == vg) {
                return true;
            }
            vp = vp.getParent();
        }

        return false;
    }

    // Passes the trim level to both caches.
    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        FileCache.trimMemory(level);
        IconCache.trimMemory(level);
    }

    // Clears both caches completely.
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FileCache.clearMemoryCache();
        IconCache.evictAll();
    }

    private void initReceivers() {
    }

    // A fresh binding replaces any pending add restored from the bundle, so the flag is cleared.
    private void startModelBinding() {
        model.startBinding(this);
        pendingAddFromBundle = false;
    }

    // Suggests wallpaper dimensions in portrait orientation whatever the current rotation. Both
    // 1080x1920 and 1920x1080 give width 1080 and height 1920; the suggestion runs in
    // WallpaperSuggestTask.
    private void loadWallpaperSize() {
        final WallpaperManager wpm = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
        final Display display = getWindowManager().getDefaultDisplay();
        final int[] displaySize = new int[2];
        DisplayUtils.getDisplaySize(display, displaySize);

        final int first = displaySize[0];
        final int second = displaySize[1];
        final boolean portrait = first < second;

        // suggest the smaller side as width and the larger as height
        final int width = portrait ? first : second;
        final int height = portrait ? second : first;
        new WallpaperSuggestTask(this, wpm, width, height).execute(new Void[0]);
    }

    // A negative request code gets no result, so only non-negative codes mark the activity as
    // waiting, which lets onSaveInstanceState keep the pending cell.
    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        if (requestCode >= 0)
            awaitingResult = true;
        super.startActivityForResult(intent, requestCode);
    }

    // Hands the result of request 13 to the stored shortcut handler and drops it afterwards.
    void finishShortcutSetup(final Intent shortcut) {
        shortcutHandler.onShortcutPicked(shortcut);
        shortcutHandler = null;
    }

    // Places the first application at pendingCell and adds it to the workspace. AddAppsCallback
    // receives the rest of the list with the same screen and cell once that placement completes.
    // The list is changed in place, and remove(0) throws on an empty list.
    public void addAppItems(final String item, final List<ApplicationInfo> items) {
        final ApplicationInfo first = items.remove(0);
        final int screen = pendingCell.index;
        final int x = pendingCell.cellX;
        final int y = pendingCell.cellY;
        // -100 is the same container value that bindItemsToWorkspace treats as the desktop.
        ComponentsModel.placeItemAsyncWithListener(first, -100L, screen, x, y, false,
                new AddAppsCallback(this, items, screen, x, y));
        workspace.addApplication(first, pendingCell, false);
    }

    @Override
    protected void onRestart() {
        restarted = true;
        super.onRestart();
    }

    // Tracking the menu key is what makes onKeyLongPress fire and lets onKeyUp open the menu only
    // on a tracked, uncanceled press.
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // A short menu press opens the options menu on key up; a long press is handled in
    // onKeyLongPress.
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isTracking() && !event.isCanceled()) {
            this.openOptionsMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // Applies the parts of the saved state that do not need bound items: the current screen and
    // any pending add cell. A saved add screen sets pendingAddFromBundle, so the add paths refresh
    // the model instead of building views.
    private void restoreState(final Bundle savedState) {
        if (savedState != null) {
            final int currentScreen = savedState.getInt("launcher.current_screen", -1);
            if (currentScreen > -1) {
                workspace.setCurrentScreenImmediate(currentScreen);
            }

            // onSaveInstanceState writes this key only when an add was waiting for a result.
            final int addScreen = savedState.getInt("launcher.add_screen", -1);
            if (addScreen > -1) {
                pendingCell = new CellInfo();
                final CellInfo addWorkspaceScreen = pendingCell;
                addWorkspaceScreen.valid = true;
                addWorkspaceScreen.index = addScreen;
                addWorkspaceScreen.cellX = savedState.getInt("launcher.add_cellX");
                addWorkspaceScreen.cellY = savedState.getInt("launcher.add_cellY");
                addWorkspaceScreen.spanX = savedState.getInt("launcher.add_spanX");
                addWorkspaceScreen.spanY = savedState.getInt("launcher.add_spanY");
                pendingAddFromBundle = true;
            }
        }
    }

    // Builds the view on the current screen.
    View createShortcutView(final ApplicationInfo item) {
        return createShortcutView((ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()), item);
    }

    // The shortcut is tagged with its item and uses this activity as its click listener, which is
    // how taps reach onClick.
    View createShortcutView(final ViewGroup layout, final ApplicationInfo shortcut) {
        final Shortcut c = new Shortcut(this, null);
        c.setPrimaryItem(shortcut);
        c.setBackgroundDrawable(themeManager.loadDrawable(1));
        c.setTag(shortcut);
        c.setOnClickListener(this);
        return c;
    }

    // Adds an application picked through request 6 on the current screen, reserving a 4 by 4 span
    // near the pending cell. Nothing is added when there is no room or the activity cannot be
    // resolved.
    void addAppFromIntent(final Context context, final Intent data, final CellInfo cellInfo,
            final boolean insertAtFirst) {
        // The target screen is always the current one, whatever screen the pending cell named.
        cellInfo.index = workspace.getCurrentScreen();

        if (reserveCellSize(cellInfo)) {
            final ApplicationInfo shortcutInfo = createAppInfoFromIntent(context, data);
            if (shortcutInfo != null) {
                workspace.addApplication(shortcutInfo, cellInfo, insertAtFirst);
            }
        }
    }

    // Builds an application item from the picked component. It returns null when the package
    // manager does not know the activity.
    private static ApplicationInfo createAppInfoFromIntent(final Context context, final Intent data) {
        final ComponentName component = data.getComponent();
        final PackageManager pm = context.getPackageManager();

        ApplicationInfo shortcutInfo = null;
        ActivityInfo activityInfo = null;
        try {
            activityInfo = pm.getActivityInfo(component, 0 /* no flags */);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e("Launcher", "Couldn't find ActivityInfo for selected application", e);
        }

        if (activityInfo != null) {
            shortcutInfo = new ApplicationInfo();
            shortcutInfo.title = activityInfo.loadLabel(pm);
            // A null label falls back to the activity class name.
            if (shortcutInfo.title == null) {
                shortcutInfo.title = activityInfo.name;
            }
            shortcutInfo.setLaunchIntent(component,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // A container of -1 marks the item as not yet on the desktop; deleteItem ignores such
            // items.
            shortcutInfo.container = -1L;
        }
        return shortcutInfo;
    }

    // Adds a shortcut returned by request 1 on the current screen, reserving its cell before the
    // data is checked. During a restored add the model is only refreshed, and no view is created.
    private void addShortcut(final Intent data, final CellInfo cellInfo, final boolean insertAtFirst) {
        cellInfo.index = workspace.getCurrentScreen();
        if (reserveCellSize(cellInfo)) {
            if (data == null) {
                Log.w("Launcher", "error adding shortcut, data == null");
                return;
            }
            final ApplicationInfo shortcutInfo = createAppInfoForCell(this, data, cellInfo, false);

            // When the add was restored from the bundle, the item is already placed, so the model
            // refresh builds its view.
            if (!pendingAddFromBundle) {
                model.addItem(shortcutInfo);
                final View shortcutView = createShortcutView(shortcutInfo);
                workspace.addInCurrentScreen(shortcutView, cellInfo.cellX, cellInfo.cellY, 4, 4, insertAtFirst);
            } else {
                model.refresh();
            }
        }
    }

    // Adds an application widget whose id came back from binding or configuration. Its minimum
    // size is rounded up to whole blocks of four cells and converted into a span; the id is
    // released when no space is found. Otherwise it is placed on the current screen, gets an icon
    // and label, is added as a host view and receives the ready broadcast.
    private void addWidgetFromIntent(final Intent data, final CellInfo cellInfo, final boolean insertAtFirst) {
        final int appWidgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        final AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);

        final CellLayout layout = (CellLayout) workspace.getChildAt(cellInfo.index);

        final int minWidth = appWidgetInfo.minWidth;
        final int minHeight = appWidgetInfo.minHeight;

        // One block is four cells: a cell_width of 20 pixels gives numWidth 80.
        final float numWidth = getResources().getDimension(R.dimen.cell_width) * 4.0f;
        final float numHeight = getResources().getDimension(R.dimen.cell_height) * 4.0f;

        final int rsX = (int) (minWidth / numWidth);
        final int iX = (int) numWidth;
        final int iY = (int) numHeight;
        // round the minimum size up to whole cells
        final int width = iX * (minWidth % iX != 0 ? minWidth / iX + 1 : minWidth / iX);
        // Example: with blocks of 80 pixels, minWidth 200 leaves a remainder, so it becomes 3
        // blocks = 240 pixels; minWidth 160 stays 2 blocks = 160.
        final int height = (minHeight % iY != 0 ? minHeight / iY + 1 : minHeight / iY) * iY;
        final float density = BuildFlags.displayMetrics.density;
        // Two density-scaled pixels are taken off before conversion: 240 at density 1.5 becomes
        // 237.
        final int[] span = layout.pixelsToCellSpan((int) (width - 2.0f * density), (int) (height - 2.0f * density));

        final int[] xy = tmpCell;
        final boolean found = findCellForSpan(cellInfo, xy, span[0], span[1]);

        // No free area: the allocated widget id is deleted from the host.
        if (!found) {
            if (appWidgetId != -1) {
                widgetHost.deleteAppWidgetId(appWidgetId);
            }
        } else {
            final LauncherAppWidgetInfo launcherInfo = new LauncherAppWidgetInfo(appWidgetId);
            launcherInfo.setSpanX(span[0]);
            launcherInfo.setSpanY(span[1]);
            try {
                final ActivityInfo aInfo = this.getPackageManager().getReceiverInfo(appWidgetInfo.provider, 0);
                final int resId = appWidgetInfo.icon;

                final Bitmap bg = IconResources.resolveIcon(this.getPackageManager(), aInfo, resId);
                // A provider without a usable icon gets the default application icon.
                launcherInfo.icon = bg == null ? LauncherApplication.getDefaultIcon() : bg;
                launcherInfo.providerName = appWidgetInfo.label;
                if (launcherInfo.providerName == null) {
                    launcherInfo.providerName = IconResources.getAppLabel(getPackageManager(), aInfo);
                }
            } catch (final PackageManager.NameNotFoundException e1) {
                Log.e("Launcher", "error", e1);
            }

            // The position saved is the found cell on the current screen.
            ComponentsModel.placeItemAsync(launcherInfo, -100L, workspace.getCurrentScreen(), xy[0], xy[1],
                    false);

            // During a restored add the model refresh creates the view, so none is built here.
            if (!pendingAddFromBundle) {
                model.addWidget(launcherInfo);
                launcherInfo.hostView = widgetHost.createView(this, appWidgetId, appWidgetInfo);
                launcherInfo.hostView.setAppWidget(appWidgetId, appWidgetInfo);
                launcherInfo.hostView.setTag(launcherInfo);
                workspace.addInCurrentScreen(launcherInfo.hostView, xy[0], xy[1], launcherInfo.getSpanX(),
                        launcherInfo.getSpanY(), insertAtFirst);
            } else {
                model.refresh();
            }

            // Sent in both branches once placement is scheduled.
            sendWidgetReady(appWidgetId, appWidgetInfo.provider);
        }
    }

    public LauncherWidgetHost getWidgetHostView() {
        return this.widgetHost;
    }

    // Builds a shortcut item from the picker result and schedules its placement at the given cell
    // on the desktop (container -100).
    static ApplicationInfo createAppInfoForCell(final Context context, final Intent data, final CellInfo cellInfo,
            final boolean notify) {
        final ApplicationInfo shortcutInfo = createShortcutInfo(context, data);
        ComponentsModel.placeItemAsync(shortcutInfo, -100L, cellInfo.index, cellInfo.cellX, cellInfo.cellY, notify);
        return shortcutInfo;
    }

    // Builds an item from a shortcut-creation result. A bitmap extra wins and is normalised by
    // createIconBitmap; otherwise an icon resource is looked up by package and resource name. Any
    // failure leaves the icon null.
    private static ApplicationInfo createShortcutInfo(final Context context, final Intent data) {
        final Intent intent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        final String title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        boolean weHaveGeneratedIcon = false;
        Bitmap icon = (Bitmap) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);

        // Only a bitmap supplied in the extras sets hasCustomIcon.
        if (icon != null) {
            icon = BuildFlags.createIconBitmap(icon);
            weHaveGeneratedIcon = true;
        } else {
            // The resource is resolved in the other package's resources; a missing package or name
            // is caught and logged.
            final Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (extra != null && extra instanceof Intent.ShortcutIconResource) {
                try {
                    final Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) extra;
                    final Resources resources = context.getPackageManager().getResourcesForApplication(
                            iconResource.packageName);
                    final int id = resources.getIdentifier(iconResource.resourceName, null, null);
                    icon = BitmapFactory.decodeResource(resources, id);
                } catch (final Exception e) {
                    Log.w("Launcher", "Could not load shortcut icon: " + extra);
                    icon = null;
                }
            }
        }

        final ApplicationInfo info = new ApplicationInfo();
        info.icon = icon;
        info.title = title;
        info.intent = intent;
        info.hasCustomIcon = weHaveGeneratedIcon;
        return info;
    }

    // Closes the window's option panels and open workspace views, ignoring any exception from the
    // workspace.
    public void closeAllPanels2() {
        getWindow().closeAllPanels();
        try {
            workspace.closeAllOpenViews();
        } catch (Exception e) {
        }
    }

    // A home intent closes open panels and marks the next resume as a first resume. When the
    // activity was already in front (not just brought to front), it also acts as a home press and
    // hides the soft keyboard.
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Only ACTION_MAIN intents get this treatment; other intents just pass to super.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            closeAllPanels2();
            firstResume = true;
            // FLAG_ACTIVITY_BROUGHT_TO_FRONT is missing when home is pressed while the launcher is
            // already showing, so only that case goes back to the default screen.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
                handleBackOrHome();

                // Just as we must close panel, we must dismiss the keyboard.
                final View v = getWindow().peekDecorView();
                if (v != null && v.getWindowToken() != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            v.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Restores the state without the saved view states and focus; they are put back afterwards and
     * the rest is applied once the items are bound.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // The view hierarchy bundle uses the framework's keys "android:views" and
        // "android:focusedViewId".
        final Bundle viewHierarchyState = savedInstanceState.getBundle("android:viewHierarchyState");
        SparseArray<Parcelable> views = null;
        int focusedViewId = -1;
        if (viewHierarchyState != null) {
            views = viewHierarchyState.getSparseParcelableArray("android:views");
            // Removing the saved view states before super keeps the framework from applying them
            // to views that do not exist yet.
            viewHierarchyState.remove("android:views");
            focusedViewId = viewHierarchyState.getInt("android:focusedViewId", -1);
            viewHierarchyState.remove("android:focusedViewId");
        }
        // Restores everything except the withheld view states and focus.
        super.onRestoreInstanceState(savedInstanceState);
        if (viewHierarchyState != null) {
            // The withheld entries are put back so the later super.onRestoreInstanceState in
            // finishBindingItems can apply them.
            viewHierarchyState.putSparseParcelableArray("android:views", views);
            viewHierarchyState.putInt("android:focusedViewId", focusedViewId);
            // Saved panels are dropped, so none are reopened by that later restore.
            viewHierarchyState.remove("android:Panels");
        }
        // Replayed and cleared by finishBindingItems.
        savedViewState = savedInstanceState;
    }

    // Saves the current screen and the model state. The drawer flag is saved only when the drawer
    // is open during a configuration change, and the pending add cell only when it is valid and a
    // result is awaited.
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("launcher.current_screen", workspace.getCurrentScreen());
        LauncherApplication.getAppComponent().getModel().saveState(outState);

        // A non-zero mask means the activity is being recreated for a configuration change.
        final boolean isChangingConfigurations = this.getChangingConfigurations() != 0;
        if (isDrawerOpen() && isChangingConfigurations) {
            outState.putBoolean("launcher.all_apps_folder", true);
        }

        // restoreState reads these add_* keys back to finish the add after recreation.
        if (pendingCell != null && pendingCell.valid && awaitingResult) {
            final CellInfo cellInfo = pendingCell;
            final CellLayout layout = (CellLayout) workspace.getChildAt(cellInfo.index);
            outState.putInt("launcher.add_screen", cellInfo.index);
            outState.putInt("launcher.add_cellX", cellInfo.cellX);
            outState.putInt("launcher.add_cellY", cellInfo.cellY);
            outState.putInt("launcher.add_spanX", cellInfo.spanX);
            outState.putInt("launcher.add_spanY", cellInfo.spanY);
            outState.putInt("launcher.add_countX", layout.getCountX());
            outState.putInt("launcher.add_countY", layout.getCountY());
            outState.putBooleanArray("launcher.add_occupied_cells", layout.getOccupiedCells());
        }
    }

    // Null or empty package names are ignored.
    void removePackageItems(final String packageName) {
        if (packageName != null && packageName.length() > 0) {
            workspace.removePackageItems(packageName);
        }
    }

    void checkPackageItems(final String packageName) {
        if (packageName != null && packageName.length() > 0) {
            workspace.checkPackageItems(packageName);
        }
    }

    // Checks a newly bound widget before adding it. A widget whose metadata requires an API
    // version above 2 is refused through a canceled request 5, which releases its id. A widget
    // with a configure activity is sent there with request code 5; otherwise it goes straight to
    // onActivityResult as a successful request 5.
    void configureWidget(final Intent data) {
        final int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        final AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);

        try {
            final Bundle metaData = this.getPackageManager().getReceiverInfo(appWidgetInfo.provider,
                    PackageManager.GET_META_DATA).metaData;
            // widgets of the scrollable widget API declare the API version they need
            if (metaData != null && metaData.containsKey("LauncherMetadata.Requirements.APIVersion")) {
                // 2 is the version this activity announces in sendWidgetReady.
                final int requiredAPIVersion = metaData.getInt("LauncherMetadata.Requirements.APIVersion");
                // Refused as if the user canceled, so the branch for canceled requests 5 and 9 in
                // onActivityResult deletes the id.
                if (requiredAPIVersion > 2) {
                    onActivityResult(5, RESULT_CANCELED, data);
                    Log.i("Launcher", "required api mismatch: required: " + requiredAPIVersion + " current: 2");
                    return;
                }
                metaData.getBoolean("LauncherMetadata.Requirements.Scrollable");
                metaData.getBoolean("LauncherMetadata.Requirements.Animation");
            }
        } catch (final PackageManager.NameNotFoundException nnfe) {
        }

        // A missing package in the check above is ignored, and the configure step still runs.
        if (appWidgetInfo.configure != null) {
            final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(appWidgetInfo.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startActivityForResult(intent, 5);
        } else {
            // Otherwise just add it
            onActivityResult(5, RESULT_OK, data);
        }
    }

    // Maps a widget type key from the widget picker to the matching add method; an unknown key
    // does nothing. "android_widget" opens the system widget picker instead of adding a built-in
    // widget.
    public void addWidgetByType(final String androidWidget) {
        if ("search_widget".equals(androidWidget)) {
            addSearchWidget();
        } else if ("clock_widget".equals(androidWidget)) {
            addClockWidget();
        } else if ("photo_widget".equals(androidWidget)) {
            addPhotoWidget();
        } else if ("bookmarks_widget".equals(androidWidget)) {
            addBookmarksWidget();
        } else if ("people_widget".equals(androidWidget)) {
            addPeopleWidget();
        } else if ("calendar_widget".equals(androidWidget)) {
            addCalendarWidget();
        } else if ("twitter_widget".equals(androidWidget)) {
            addTwitterWidget();
        } else if ("facebook_widget".equals(androidWidget)) {
            addFacebookWidget();
        } else if ("friends_widget".equals(androidWidget)) {
            addFriendsWidget();
        } else if ("cache_monitor_widget".equals(androidWidget)) {
            addCacheMonitorWidget();
        } else if ("cache_cpu_widget".equals(androidWidget)) {
            addCpuWidget();
        } else if ("battery_monitor_widget".equals(androidWidget)) {
            addBatteryWidget();
        } else if ("messaging_widget".equals(androidWidget)) {
            addMessagingWidget();
        } else if ("messaging_list_widget".equals(androidWidget)) {
            addMessagingListWidget();
        } else if ("messaging_tasklist".equals(androidWidget)) {
            addTasklistWidget();
        } else if ("android_widget".equals(androidWidget)) {
            pickAppWidget();
        }
    }

    // Each add*Widget method passes a new WidgetInfo from a factory to addWidgetInfo, which places
    // it near pendingCell.
    void addSearchWidget() {
        addWidgetInfo(WidgetInfo.createSearchWidget());
    }

    void addClockWidget() {
        addWidgetInfo(WidgetInfo.createPopupWidget());
    }

    void addBookmarksWidget() {
        addWidgetInfo(WidgetInfo.createBookmarkWidget());
    }

    void addTasklistWidget() {
        addWidgetInfo(WidgetInfo.createBasicWidget());
    }

    void addPeopleWidget() {
        addWidgetInfo(WidgetInfo.createSettingsWidget());
    }

    void addCalendarWidget() {
        addWidgetInfo(WidgetInfo.createExtendedWidget());
    }

    void addTwitterWidget() {
        addWidgetInfo(WidgetInfo.createTwitterWidget());
    }

    // Container that holds a built-in widget's fragment on the desktop.
    ViewGroup createWidgetGroup() {
        return new RelativeLayout(this);
    }

    // Places a built-in widget near pendingCell, which must be set. The container, its coordinates
    // and span go to AddWidgetCallback, which runs once the database placement completes. When
    // there is no room, findCellForSpan has already shown the toast and nothing is added.
    private void addWidgetInfo(final WidgetInfo info) {
        final CellInfo cellInfo = pendingCell;
        final int[] xy = tmpCell;
        final int spanX = info.getSpanX();
        final int spanY = info.getSpanY();
        // The found cell lands in the shared tmpCell.
        if (findCellForSpan(cellInfo, xy, spanX, spanY)) {
            final ViewGroup layout = createWidgetGroup();
            layout.setTag(info);
            final int currentScreen = workspace.getCurrentScreen();
            // The position saved is the found cell on the current screen, not on pendingCell's
            // screen.
            ComponentsModel.placeItemAsyncWithListener(info, -100L, workspace.getCurrentScreen(), xy[0], xy[1], false,
                    new AddWidgetCallback(this, layout, info, currentScreen, xy, spanX, spanY));
        }
    }

    void addFacebookWidget() {
        addWidgetInfo(WidgetInfo.createFacebookWidget());
    }

    void addFriendsWidget() {
        addWidgetInfo(WidgetInfo.createFriendsWidget());
    }

    void addCacheMonitorWidget() {
        addWidgetInfo(WidgetInfo.createCacheMonitorWidget());
    }

    void addCpuWidget() {
        addWidgetInfo(WidgetInfo.createStatusMonitorWidget());
    }

    void addBatteryWidget() {
        addWidgetInfo(WidgetInfo.createBatteryMonitorWidget());
    }

    void addMessagingWidget() {
        addWidgetInfo(WidgetInfo.createDividedWidget());
    }

    void addMessagingListWidget() {
        addWidgetInfo(WidgetInfo.createThemedWidget());
    }

    void addPhotoWidget() {
        addWidgetInfo(WidgetInfo.createPictureFrameWidget());
    }

    // Handles the choice made in the shortcut picker. The "Applications" entry that pickShortcut
    // added is recognised by its label and opens an activity picker under applicationRequest. Any
    // other choice is the intent of a shortcut creator and is started under shortcutRequest. Null
    // data does nothing.
    void startShortcutIntent(final Intent data, final int applicationRequest, final int shortcutRequest) {
        if (data == null) {
            return;
        }
        final String shortcutName = getResources().getString(R.string.group_applications);
        final String appName = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);

        // Example: picking the injected "Applications" entry returns a name equal to the
        // group_applications string, so request 6 runs next.
        if ((shortcutName != null) && shortcutName.equals(appName)) {
            // the "applications" entry lets the user pick an activity instead
            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
            pickIntent.putExtra(Intent.EXTRA_INTENT, intent);
            startActivityForResult(pickIntent, applicationRequest);
        } else {
            // The returned intent starts the shortcut-creating activity; its result comes back
            // under request 1.
            startActivityForResult(data, shortcutRequest);
        }
    }

    void startLiveFolderRequest(final Intent data) {
        startActivityForResult(data, 4);
    }

    // Adds a live folder returned by request 4 on the current screen with a fixed 4 by 4 span.
    // During a restored add the model is only refreshed.
    private void addLiveFolderFromIntent(final Intent data, final CellInfo cellInfo, final boolean insertAtFirst) {
        cellInfo.index = workspace.getCurrentScreen();
        if (reserveCellSize(cellInfo)) {
            final LiveFolderInfo info = createLiveFolderInfo(this, data, cellInfo, false);
            if (!pendingAddFromBundle) {
                model.addItem(info);
                final LiveFolderIcon folderView = LiveFolderIcon.createIcon(R.layout.live_folder_icon, this,
                        (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()), info);
                workspace.addInCurrentScreen(folderView, cellInfo.cellX, cellInfo.cellY, 4, 4, insertAtFirst);
            } else {
                model.refresh();
            }
        }
    }

    // Builds a live folder item from the creator's result, keeping its base intent, name, data
    // URI, icon resource and display mode, and schedules its placement at the cell.
    LiveFolderInfo createLiveFolderInfo(final Context context, final Intent data, final CellInfo cellInfo,
            final boolean notify) {
        Intent.ShortcutIconResource iconResource = null;
        final Intent baseIntent = (Intent) data.getParcelableExtra(LiveFolders.EXTRA_LIVE_FOLDER_BASE_INTENT);
        final String name = data.getStringExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME);

        Bitmap icon = null;

        final Parcelable extra = data.getParcelableExtra(LiveFolders.EXTRA_LIVE_FOLDER_ICON);
        // An icon resource from another package is loaded through that package's resources; on
        // failure the icon stays null.
        if (extra != null && extra instanceof Intent.ShortcutIconResource) {
            try {
                iconResource = (Intent.ShortcutIconResource) extra;
                final Resources resources = context.getPackageManager().getResourcesForApplication(
                        iconResource.packageName);
                final int id = resources.getIdentifier(iconResource.resourceName, null, null);
                icon = BitmapFactory.decodeResource(resources, id);
            } catch (final Exception e) {
                Log.w("Launcher", "Could not load live folder icon: " + extra);
                icon = null;
            }
        }

        // Without a usable icon the default folder icon is used.
        if (icon == null) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_folder);
        }

        final LiveFolderInfo info = new LiveFolderInfo();
        info.icon = icon;
        info.customIcon = false;
        info.title = name;
        info.iconResource = iconResource;
        info.uri = data.getData();
        info.intent = baseIntent;
        // The display mode defaults to grid when the creator omits it.
        info.displayMode = data.getIntExtra(LiveFolders.EXTRA_LIVE_FOLDER_DISPLAY_MODE,
                LiveFolders.DISPLAY_MODE_GRID);

        ComponentsModel.placeItemAsync(info, -100L, cellInfo.index, cellInfo.cellX, cellInfo.cellY, notify);
        return info;
    }

    // Reserves the fixed 4 by 4 span used for shortcuts, applications and live folders. The span
    // is written into cellInfo only when space was found.
    private boolean reserveCellSize(final CellInfo cellInfo) {
        final int[] xyLocation = new int[2];
        if (findCellForSpan(cellInfo, xyLocation, 4, 4)) {
            cellInfo.spanX = 4;
            cellInfo.spanY = 4;
            return true;
        }
        return false;
    }

    // Looks for a spanX by spanY area near the requested cell on cellInfo's screen. The nearest
    // candidate is written back into cellInfo and the output array, and then checked for vacancy.
    // Either failure shows the out-of-space toast and returns false.
    private boolean findCellForSpan(final CellInfo cellInfo, final int[] xyLocation, final int spanX,
            final int spanY) {
        final CellLayout layout = (CellLayout) workspace.getChildAt(cellInfo.index);
        // The requested cell is turned into a pixel position to search from.
        layout.cellToPixel(cellInfo.cellX, cellInfo.cellY, xyLocation);

        // The output array is also passed as the result buffer, so nearest may be the same array.
        final int[] nearest = layout.findNearestCell(xyLocation[0], xyLocation[1], spanX, spanY, xyLocation);
        if (nearest == null) {
            Toast.makeText(this, getString(R.string.out_of_space), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The cell coordinates in cellInfo change even when the vacancy check below fails.
        cellInfo.cellX = nearest[0];
        cellInfo.cellY = nearest[1];
        // A candidate near the point can still be occupied; this check decides.
        if (!layout.findVacantCell(spanX, spanY, nearest)) {
            Toast.makeText(this, getString(R.string.out_of_space), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    // Opens the system wallpaper chooser with extra entries at the top: the theme wallpapers
    // screen, preceded by the current live wallpaper's settings when it has a settings activity.
    // An exception while building the extras is ignored and the chooser still opens.
    void showWallpaperChooser() {
        final Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
        final Intent chooser = Intent.createChooser(pickWallpaper,
                getText(R.string.chooser_wallpaper));
        final WallpaperManager wm = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
        try {
            final WallpaperInfo wallpaperInfo = wm.getWallpaperInfo();
            final String packageName = wallpaperInfo == null ? null : wallpaperInfo.getPackageName();
            final String settingsActivity = wallpaperInfo == null ? null : wallpaperInfo.getSettingsActivity();

            LabeledIntent li = null;
            // getWallpaperInfo returns null for a static wallpaper, so the settings entry is
            // offered only for a live wallpaper.
            if ((wallpaperInfo != null) && (settingsActivity != null)) {
                li = new LabeledIntent(getPackageName(), R.string.configure_wallpaper, 0);
                li.setClassName(packageName, settingsActivity);
            }
            final LabeledIntent lwi = new LabeledIntent(getPackageName(), "Theme wallpapers",
                    R.drawable.icon_lp);
            lwi.setClassName(this, ThemeWallpaperChooser.class.getName());
            // Without the settings entry, only the theme wallpapers entry is added.
            if (li == null) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {
                    lwi
                });
            } else {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {
                        li,
                        lwi
                });
            }
        } catch (final Exception e) {
        }
        // Starts the chooser even when building the extra entries failed.
        startActivity(chooser);
    }

    // Hides the screen switcher first; request 11 is checked for a screen count change in
    // onActivityResult.
    private void openScreenPrefs() {
        hideScreenSwitcher();
        startActivityForResult(new Intent(this, ScreenPrefActivity.class), 11);
    }

    // The close-dialogs receiver is registered on each resume and removed in onPause.
    private void registerCloseReceiver() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogsReceiver, filter);
    }

    // Both observers watch their URIs including descendants and are unregistered in onPause.
    private void registerObservers() {
        final ContentResolver contentResolver = getContentResolver();
        contentResolver.registerContentObserver(LauncherContract.FAVORITES_NOTIFY_URI, true, favoritesObserver);
        contentResolver.registerContentObserver(LauncherProvider.appWidgetResetUri, true, launcherObserver);
    }

    public void attachModel() {
        this.model.bindLauncher(this);
    }

    public void startWidgetListening() {
        this.widgetHost.startListening();
    }

    // Adds each bound item to its screen. Desktop items on screens beyond the current count are
    // skipped; for example an item on screen 8 is dropped when only 7 screens exist. Shortcuts are
    // added only when on the desktop, live folders get a 4 by 4 icon, and the listed built-in
    // widget types get a container with their fragment. Binding ends with finishBindingItems.
    private void bindItemsToWorkspace(final List<ItemInfo> items) {
        final Workspace workspace = this.workspace;
        final boolean locked = this.locked;
        final int childCount = workspace.getChildCount();
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            final ItemInfo info = items.get(i);
            // -100 marks an item placed directly on the desktop.
            final boolean onDesktop = info.container == -100L;
            // Items with another container pass this check whatever their screen number.
            if (info.screen < childCount || !onDesktop) {
                switch (info.itemType) {
                    case 0:
                    case 1:
                        if (onDesktop) {
                            workspace.addInScreen(createShortcutView((ApplicationInfo) info), info.screen,
                                    info.cellX, info.cellY, info.getSpanX(), info.getSpanY(), !locked);
                        }
                        break;
                    // Type 3 items are added on a screen without checking onDesktop.
                    case 3:
                        workspace.addInScreen(LiveFolderIcon.createIcon(R.layout.live_folder_icon, this,
                                (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()), (LiveFolderInfo) info),
                                info.screen, info.cellX, info.cellY, 4, 4, !locked);
                        break;
                    case 1000:
                    case 1001:
                    case 1002:
                    case 1006:
                    case 1007:
                    case 1008:
                    case 1009:
                    case 1010:
                    case 1011:
                    case 1013:
                    case 1014:
                    case 1015:
                    case 1016:
                    case 1017:
                    case 1018: {
                        // built-in widgets
                        final WidgetInfo widgetInfo = (WidgetInfo) info;
                        // The fragment is added through the delegate, keyed by the widget's id,
                        // and then attached to the widget info.
                        final ViewGroup group = createWidgetGroup();
                        final BaseWidget widget = getDelegate().addFragment(group, widgetInfo.hostClass,
                                widgetInfo.id);
                        group.setTag(widgetInfo);
                        widgetInfo.attachHost(widget);
                        workspace.addInScreen(group, widgetInfo, !locked);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        workspace.requestLayout();
        finishBindingItems();
    }

    // Applies the saved state that needs bound items: focus on the current screen, reopening the
    // drawer when it was open during a configuration change, and the view states withheld in
    // onRestoreInstanceState. Each part runs once, and the desktop is unlocked at the end.
    public void finishBindingItems() {

        // savedState is non-null only after a recreation from a bundle.
        if (savedState != null) {
            if (!workspace.hasFocus()) {
                workspace.getChildAt(workspace.getCurrentScreen()).requestFocus();
            }
            // Written by onSaveInstanceState only during a configuration change.
            if (savedState.getBoolean("launcher.all_apps_folder", false)) {
                showAllAppsDrawer();
            }
            savedState = null;
        }
        // Only now do the views exist for the withheld states to be restored into.
        if (savedViewState != null) {
            super.onRestoreInstanceState(savedViewState);
            savedViewState = null;
        }
        // finishResume also clears this flag.
        locked = false;
    }

    // Creates host views for application widgets and adds them to the desktop. Widgets that
    // already have a view tagged with their info are skipped, so binding again does not add
    // duplicates. Collapsed widgets (displayMode 8) get an icon; the others get their host view
    // and the ready broadcast.
    private void bindWidgetsToWorkspace(final List<LauncherAppWidgetInfo> items) {
        final Workspace workspace = this.workspace;
        final boolean locked = this.locked;
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            final LauncherAppWidgetInfo info = items.get(i);
            // The lookup is by tag, which each host view gets just below.
            if (this.workspace.findViewWithTag(info) == null) {
                final boolean collapsed = info.displayMode == 8;
                final int appWidgetId = info.appWidgetId;
                final AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
                info.hostView = widgetHost.createView(this, appWidgetId, appWidgetInfo);
                info.hostView.setAppWidget(appWidgetId, appWidgetInfo);
                info.hostView.setTag(info);
                // Without provider info the host view is still created, but icon and label lookup
                // is skipped.
                if (appWidgetInfo != null) try {
                    final ActivityInfo receiverInfo = getPackageManager().getReceiverInfo(appWidgetInfo.provider, 0);
                    final int iconId = appWidgetInfo.icon;
                    Bitmap icon = IconResources.resolveIcon(getPackageManager(), receiverInfo, iconId);
                    if (icon == null) {
                        icon = LauncherApplication.getDefaultIcon();
                    }
                    info.icon = icon;
                    info.providerName = appWidgetInfo.label;
                    if (info.providerName == null) {
                        info.providerName = IconResources.getAppLabel(getPackageManager(), receiverInfo);
                    }
                } catch (final PackageManager.NameNotFoundException e) {
                    Log.e("Launcher", "error", e);
                }
                // The collapsed icon spans 4 by 4 and is inserted first whatever the lock state.
                if (collapsed) {
                    final CollapsedAppWidgetIcon icon = CollapsedAppWidgetIcon.createIcon(
                            R.layout.collapsed_appwidget_icon, this,
                            (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()), info);
                    this.workspace.addInScreen(icon, info.screen, info.cellX, info.cellY, 4, 4, true);
                } else {
                    workspace.addInScreen(info.hostView, info.screen, info.cellX, info.cellY, info.getSpanX(),
                            info.getSpanY(), !locked);
                    workspace.requestLayout();
                    if (appWidgetInfo != null) {
                        sendWidgetReady(appWidgetId, appWidgetInfo.provider);
                    }
                }
            }
        }
    }

    // tells widgets of the scrollable widget API that they are hosted
    private void sendWidgetReady(final int appWidgetId, final ComponentName provider) {
        // The intent is addressed to the provider's component, so only that provider receives it.
        // The id is sent under two keys, with API version 2.
        sendBroadcast(new Intent("mobi.intuitit.android.hpp.ACTION_READY")
                .putExtra("mobi.intuitit.android.hpp.EXTRA_APPWIDGET_ID", appWidgetId)
                .putExtra("appWidgetId", appWidgetId)
                .putExtra("mobi.intuitit.android.hpp.EXTRA_API_VERSION", 2).setComponent(provider));
    }

    // A long press on menu opens the screen switcher. A long press on back is consumed and does
    // nothing.
    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showScreenSwitcher();
            return true;
        }
        // Returning true keeps the long press from being passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    public void closeDrawerNow() {
        closeDrawer(false);
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    // Stores the target cell first, because every add path reads pendingCell; the dialog then
    // calls onItemPicked on this activity.
    void showAddDialog(final CellInfo cellInfo) {
        this.pendingCell = cellInfo;
        final AddMenuDialogFragment dialog = new AddMenuDialogFragment();
        dialog.setListener(this);
        dialog.show2(getDelegate());
    }

    // The ids 4, 11 and 13 are the ones handled in onOptionsItemSelected. The settings entry (7)
    // opens system settings through its attached intent.
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 4, Menu.NONE, R.string.group_screens)
                .setIcon(R.drawable.ic_menu_windows).setAlphabeticShortcut('S');
        final Intent i = new Intent(Settings.ACTION_SETTINGS);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        menu.add(0, 7, Menu.NONE, R.string.menu_settings)
                .setIcon(R.drawable.ic_menu_phone_settings)
                .setAlphabeticShortcut('P').setIntent(i);
        menu.add(0, 11, Menu.NONE, R.string.menu_themes)
                .setIcon(android.R.drawable.ic_menu_preferences).setAlphabeticShortcut('T');
        menu.add(0, 13, Menu.NONE, R.string.desktop_theme)
                .setIcon(R.drawable.ic_action_popup_theme)
                .setAlphabeticShortcut('E');
        // The debug entry is shown only when debugMode is true and reuses the settings intent.
        if (debugMode) {
            menu.add(0, 10, Menu.NONE, "Delete all")
                    .setIcon(android.R.drawable.ic_menu_preferences).setAlphabeticShortcut('P').setIntent(i);
        }
        return true;
    }

    // The action is the string resource id of the entry chosen in the add menu.
    @Override
    public void onItemPicked(final long action) {
        switch ((int) action) {
            case R.string.group_wallpapers:
                showWallpaperChooser();
                break;
            case R.string.group_widgets:
                showWidgetPicker();
                break;
            case R.string.group_screens:
                openScreenPrefs();
                break;
            case R.string.group_auto_folder:
                showAutoFolderDialog();
                break;
            case R.string.group_shortcuts:
                pickShortcutAction();
                break;
            case R.string.group_live_folders:
                pickLiveFolder();
                break;
            case R.string.menu_themes:
                showThemeDialog();
                break;
            case R.string.desktop_theme:
                openDesktopThemeActivity();
                break;
            case R.string.more_screens:
                showScreenSwitcher();
                break;
            default:
                break;
        }
    }

    private void pickShortcutAction() {
        pickShortcut(7, R.string.title_select_shortcut);
    }

    private void pickLiveFolder() {
        final Intent livefolderIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        final Intent createIntent = new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER);
        livefolderIntent.putExtra(Intent.EXTRA_INTENT, createIntent);
        livefolderIntent.putExtra(Intent.EXTRA_TITLE, getText(R.string.title_select_live_folder));
        startActivityForResult(livefolderIntent, 8);
    }

    // Opens the system activity picker for shortcut creators with one extra entry, "Applications"
    // with its icon, added through the shortcut name and icon lists. startShortcutIntent
    // recognises that entry by its label.
    void pickShortcut(final int requestCode, final int title) {
        final Bundle bundle = new Bundle();
        // Names and icons are matched by position, so both lists hold exactly one element.
        final ArrayList<String> shortcutNames = new ArrayList<String>();
        shortcutNames.add(getString(R.string.group_applications));
        bundle.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME, shortcutNames);

        final ArrayList<Intent.ShortcutIconResource> shortcutIcons = new ArrayList<Intent.ShortcutIconResource>();
        shortcutIcons.add(Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher_application));
        bundle.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcons);

        // The picker lists activities that handle ACTION_CREATE_SHORTCUT.
        final Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        final Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        pickIntent.putExtra(Intent.EXTRA_INTENT, shortcutIntent);
        pickIntent.putExtra(Intent.EXTRA_TITLE, getText(title));
        pickIntent.putExtras(bundle);

        startActivityForResult(pickIntent, requestCode);
    }

    // status bar height in pixels for the common densities
    int getFullscreenOffset() {
        // A disabled option gives 0, and a cached value is returned without querying the display.
        if (!allowFullscreenOnDrag) {
            return 0;
        }
        // Only -1 counts as not yet computed, so a computed 0 is also returned directly.
        if (fullscreenOffset != -1) {
            return fullscreenOffset;
        }
        int offset = 0;
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Example: DENSITY_XHIGH gives 50 pixels. Densities other than the four listed give 0,
        // which leaves the layout unshifted.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                offset = 19;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                offset = 25;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                offset = 38;
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                offset = 50;
                break;

            default:
                offset = 0;
                break;
        }
        return offset;
    }

    // The 200 ms delay lets other work finish before RestoreStateRunnable runs.
    public void applyFullscreenDelayed() {
        if (allowFullscreenOnDrag) {
            workspace.postDelayed(new RestoreStateRunnable(this), 200);
        }
    }

    // Undoes applyFullscreenPadding: shows the status bar again and removes the top spacing and
    // the extra margin. The cached offset stays, so the next apply reuses it.
    public void clearFullscreenOffset() {
        fullscreenShifted = false;
        // With an offset of 0 nothing was shifted, so nothing is undone.
        if (fullscreenOffset != 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            workspace.setTopSpacing2(0);
            final ViewGroup.LayoutParams params = findViewById(R.id.itemOptionsOverlay).getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin -= fullscreenOffset;
            }
        }
    }

    // Called by the model with application widgets to place.
    public void bindAppWidgets(final List<LauncherAppWidgetInfo> items) {
        bindWidgetsToWorkspace(items);
    }

    // Called by the model with the desktop items to place; this path ends by unlocking the
    // desktop.
    public void bindItems(final List<ItemInfo> items) {
        bindItemsToWorkspace(items);
    }

    public void onPagesChanged(final ItemPageStore cachePage1, final ItemPageStore cachePage2,
            final ItemPageStore cachePage3, final ItemPageStore cachePage4) {
        if (!itemsBound) {
            itemsBound = true;
        }
    }

    private void showWidgetPickerDialog() {
        final WidgetPickerDialogFragment dialog = new WidgetPickerDialogFragment();
        dialog.setListener(new LauncherWidgetPickListener(this));
        dialog.show2(getDelegate());
    }

    // The widget id is allocated before the picker opens. A canceled request 9 returns it through
    // the cancel branch of onActivityResult.
    public void pickAppWidget() {
        // Each call allocates a new id from the host.
        final int appWidgetId = widgetHost.allocateAppWidgetId();
        final Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startActivityForResult(pickIntent, 9);
    }

    void showWidgetPicker() {
        showWidgetPickerDialog();
    }

    // Cleared when a folder closes, which re-enables showAllAppsDrawer.
    public void unlockDesktop() {
        workspace.locked = false;
    }

    public void lockDesktop() {
        workspace.locked = true;
    }

    // Updates desktop items after package broadcasts. Changed packages are ignored. A removal that
    // is not part of a replacement removes the package's items, and any other action that is not a
    // replacement checks them. During an app update both broadcasts carry EXTRA_REPLACING, so
    // neither step runs.
    public void onPackageEvent(final Context context, final Intent intent) {
        final String action = intent.getAction();
        final String packageName = intent.getData().getSchemeSpecificPart();
        final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // The package name is the scheme-specific part of the "package:" data URI.
        if (!Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!replacing) {
                    removePackageItems(packageName);
                }
            } else if (!replacing) {
                checkPackageItems(packageName);
            }
        }
    }
}
