/*
 * Runs the app drawer. It inflates a hidden layout and wires up the title buttons, tabs, search
 * box and recent-apps grid, plus a flipper whose page 0 is either a vertical grid or a horizontal
 * slider of apps and whose page 1 holds recent apps. open and close flip drawerOpen, notify the
 * DrawerController and animate the container, and DrawerHideListener finishes the teardown once
 * the hide animation ends. Preferences set the layout direction, the sort order and whether a
 * bottom search bar shows, and the dialogs built here write those preferences back. onResume
 * relies on the view fields that findViews fills in from onRestoreState.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ralmebex.enlaunch.launcher.DrawerGridView;
import org.ralmebex.enlaunch.launcher.DrawerSlidingView;
import org.ralmebex.enlaunch.launcher.DrawerTab;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.RecentAppsGridView;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme;

public class DrawerFragment extends Fragment2 implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Chooses the property-animator path (View.animate, API 12) or the classic Animation path for
     * sliding the tabs and the bottom bar.
     */
    private static final boolean animatorAvailable = BuildFlags.animatorAvailable;
    private ViewAnimator flipperView;
    /**
     * True between open and close; both methods check it, so a repeated call does nothing.
     */
    private boolean drawerOpen;
    /**
     * Whether the bottom search bar shows. It is read from drawer_search_on only when search is
     * not in the action bar, and otherwise stays false.
     */
    private boolean searchInDrawer;
    private Interpolator decelerateInterpolator;
    private Interpolator accelerateInterpolator;
    private Animation showFromTop;
    private Animation showFromBottom;
    private Animation hideToTop;
    ImageView homeButton;
    ImageView moreButton;
    View tabsHolder;
    ViewGroup tabsContainer;
    RecentAppsGridView recentAppsGrid;
    /**
     * Built once, on the first onResume, and reused after that; applyDrawerType skips it while it
     * is still null.
     */
    AppAdapter appsAdapter;
    View noResultsView;
    EditText searchBox;
    View bottomBar;
    /**
     * Resource flag; when it is true, every path that shows or hides the bottom bar leaves the bar
     * untouched.
     */
    boolean searchInActionBar;
    /**
     * Built lazily by animateOut and cached; its listener does the close cleanup.
     */
    Animation hideAnimation;

    public DrawerController drawerController;
    public ViewGroup container;
    public final DrawerModel sortManager = LauncherApplication.getAppComponent()
            .getDrawerModel();
    final LauncherThemeManager themeManager = LauncherApplication.getAppComponent()
            .getThemeManager();
    /**
     * The apps panel currently in the flipper, set by attachPanel; animateIn focuses it and
     * refreshPanel clears its drag state.
     */
    DragHost panel;
    ListAdapter recentAdapter = LauncherApplication.getAppComponent()
            .getAppListAdapter();
    final BroadcastReceiver themeReceiver = new DrawerThemeReceiver(this);
    final BroadcastReceiver desktopReadyReceiver = new DesktopReadyReceiver(this);
    DataSetObserver adapterObserver = new AdapterChangeObserver(this);
    /**
     * Grid or slider chosen by setDrawerType. It can differ from panel when the drag fragment was
     * missing and attachPanel did nothing.
     */
    private DragHost currentPanel;
    private DrawerGridView appsGrid;
    private DrawerSlidingView appsSlider;
    private RecentAppsGridView recentGrid;
    private final Handler handler = new Handler();
    /**
     * Looked up from the same drawer_flipper id as flipperView. Child 0 is the apps panel and
     * child 1 is the recent grid.
     */
    private ViewAnimator flipper;
    private DrawerTab appsTab;
    private DrawerTab recentTab;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Theme updates reapply the backgrounds, and desktop-ready triggers an app load.
        LauncherApplication.listenForBroadcast(themeReceiver,
                "org.example.enlaunch.launcher.drawer_theme_updated");
        LauncherApplication.listenForBroadcast(desktopReadyReceiver,
                "org.example.enlaunch.launcher.desktop.ready");
        searchInActionBar = getResources().getBoolean(R.bool.drawer_search_in_actionbar);
        // When search lives in the action bar the bottom bar is never used, so the preference is
        // not read.
        if (!searchInActionBar) {
            searchInDrawer = LauncherApplication.getDefaultPrefs().getBoolean("drawer_search_on",
                    false);
        }
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        // Views are looked up here, so every view field stays null until this runs; the preference
        // listener makes direction changes take effect while the drawer is live.
        findViews();
        LauncherApplication.registerPrefsListener(this);
        applyBackground();
    }

    @Override
    public void attach(EnHomeActivity activity) {
        super.attach(activity);
        // Applies the stored sort order to the shared drawer model as soon as an activity
        // attaches.
        applySortOrder();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.drawer, container, false);
        if (BuildFlags.layoutTransitions) {
            enableLayoutTransition(root);
        }
        // The inflated root starts GONE and is not shown by anything here.
        root.setVisibility(View.GONE);
        return root;
    }

    @TargetApi(11)
    void enableLayoutTransition(ViewGroup root) {
        // LayoutTransition needs API 11, hence the TargetApi annotation and the BuildFlags guard
        // at the caller.
        root.setLayoutTransition(new LayoutTransition());
    }

    void showSortDialog() {
        createSortDialog().show();
    }

    void showHideAppsDialog() {
        searchBox.setText("");
        createHideAppsDialog().show();
    }
    void findViews() {
        View root = getView();

        container = (ViewGroup)root.findViewById(R.id.drawer);

        appsGrid = (DrawerGridView) root.findViewById(R.id.all_apps_grid);
        appsSlider = (DrawerSlidingView) root.findViewById(R.id.all_apps_slider);

        /* Event Handling */

        tabsHolder = root.findViewById(R.id.drawer_tabs_holder);
        // Set up homescreen and menu buttons
        homeButton = (ImageView)root.findViewById(R.id.button_home);
        moreButton = (ImageView)root.findViewById(R.id.button_more);
        // A single listener serves both buttons and tells them apart by comparing the clicked view
        // with homeButton.
        ButtonClickListener handler = new ButtonClickListener(this);
        homeButton.setOnClickListener(handler);
        moreButton.setOnClickListener(handler);

        noResultsView = root.findViewById(R.id.no_results_view);
        bottomBar = root.findViewById(R.id.bottom_bar);
        if (bottomBar != null) {
            // Raises the bottom bar and the tab strip above their siblings so they draw over the
            // panels.
            bottomBar.bringToFront();
        }
        tabsHolder.bringToFront();

        // Setup up filter text
        searchBox = (EditText)root.findViewById(R.id.actionbar_search);
        searchBox.addTextChangedListener(new FilterTextWatcher(this));


        // Grid of recently used apps.
        recentGrid = (RecentAppsGridView)root.findViewById(R.id.recent_appsgrid);
        recentGrid.setAdapter(recentAdapter);
        recentGrid.setTextFilterEnabled(false);
        // The recent grid gets its dragger from the fragment registered under id 2001 in the
        // dialog host.
        DraggerFragment dragFragment = (DraggerFragment) getDialogHost().findFragmentById(2001L);
        recentGrid.setDragger(dragFragment.getDragger());
        recentGrid.setDrawerFragment(this);

        tabsContainer = (ViewGroup)root.findViewById(R.id.drawer_tabs_holder);

        flipper = (ViewAnimator)root.findViewById(R.id.drawer_flipper);
        appsTab = (DrawerTab)root.findViewById(R.id.drawer_apps_button);
        recentTab = (DrawerTab)root.findViewById(R.id.drawer_recent_button);
        // D-pad focus moving right goes home button, then apps tab, then recent tab.
        appsTab.setNextFocusRightId(R.id.drawer_recent_button);
        homeButton.setNextFocusRightId(R.id.drawer_apps_button);

        flipperView = (ViewAnimator)root.findViewById(R.id.drawer_flipper);

        // Page-in animation: fades from 0 to 1 while shrinking from 3x to normal size around the
        // centre over 250 ms. animateIn also plays it on the whole container.
        AnimationSet in = new AnimationSet(true);
        in.addAnimation(new AlphaAnimation(0, 1));
        in.addAnimation(new ScaleAnimation(3, 1, 3, 1,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f));
        in.setDuration(250);
        flipperView.setInAnimation(in);

        //This is how out changes: it pushes right to left
        Animation out = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0
        );
        out.setDuration(250);
        flipperView.setOutAnimation(
                out);
        ViewAnimator flipper = flipperView;
        recentAppsGrid = (RecentAppsGridView)root.findViewById(R.id.recent_appsgrid);
        // The listener records the displayed page when it is created, so it has to be built after
        // the flipper is found.
        TabClickListener tabHandler = new TabClickListener(this, flipper);

        appsTab.setOnClickListener(tabHandler);
        recentTab.setOnClickListener(tabHandler);

        // Puts the grid or slider into the flipper according to the stored direction before the
        // backgrounds and tab styling are applied.
        setDrawerType(LauncherApplication.getDefaultPrefs()
                .getString("pref_drawer_type", "VERTICAL"));
        applyBackground();
        restoreSearchState();
    }

    /**
     * Brings the bottom search bar in line with searchInDrawer, without animation. Hiding also
     * empties the search text, so no filter stays active while the bar is gone.
     */
    private void restoreSearchState() {
        if (!searchInActionBar) {
            if (!searchInDrawer) {
                searchBox.setText("");
                hideBottomBar(false);
            } else {
                showBottomBar(false);
            }
        }
    }

    /*****************
     * apps and lists
     *
     ******************/

    @Override
    public void onResume() {
        super.onResume();
        AppListModel appList = LauncherApplication.getAppComponent().getDrawerModel().getAppList();
        // The adapter is created only once; later resumes just rebind it to both panels, so
        // whichever direction is active can show it.
        if(appsAdapter == null){
            appsAdapter= new AppAdapter(LauncherApplication.getAppComponent().getContext(), appList);
            // When findViews ran, setDrawerType found the adapter still null and skipped it, so
            // the direction is applied here once the adapter exists.
            applyDrawerType(LauncherApplication.getDefaultPrefs()
                    .getString("pref_drawer_type", "VERTICAL"));
            appsAdapter.registerDataSetObserver(adapterObserver);

            // First sync of the no-results view; after that, adapterObserver keeps it current.
            updateEmptyView();
        }
        appsGrid.setAdapter(appsAdapter);
        appsSlider.setDataAdapter(appsAdapter);

        recentGrid.setDrawerFragment(this);
    }

    protected void updateEmptyView() {
        int count = appsAdapter.getCount();
        // A count of 0 shows noResultsView, and a count of 1 or more hides it.
        noResultsView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    protected void onDesktopReady() {
        sortManager.loadApplications(false);
    }

    @Override
    public void onDestroy() {
        LauncherApplication.getAppComponent().getDrawerModel().onLoadComplete();
        super.onDestroy();
    }

    /*****************
     * preferences
     *
     ******************/

    private void setDrawerType(String drawerType) {
        // Any value other than HORIZONTAL, including an unknown string, selects the vertical grid.
        if ("HORIZONTAL".equals(drawerType)) {
            currentPanel = appsSlider;
        } else {
            currentPanel = appsGrid;
        }
        applyDrawerType(drawerType);
        // currentPanel is null when the layout lacks the chosen view; the flipper is then left as
        // it was.
        if(currentPanel!=null) {
            attachPanel(currentPanel);
        }
    }

    private void applyDrawerType(String drawerType) {
        if (appsAdapter != null) {
            if ("HORIZONTAL".equals(drawerType)) {
                appsAdapter.setVertical(false);
            } else {
                appsAdapter.setVertical(true);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // TextUtils.equals accepts a null key. Only the direction key is handled here; sort and
        // search changes are applied by the code that writes them.
        if (TextUtils.equals("pref_drawer_type", key)) {
            setDrawerType(prefs.getString(key, "VERTICAL"));
        }
    }

    /*
    title bar and menu
     */

    AlertDialog createSortDialog() {
        // Offers two sort rows (label, package) when ComponentsModel.modelLoaded is true and four
        // otherwise. The labels and map entries are added in the same order, so each row index
        // equals its map key.
        int N = ComponentsModel.modelLoaded ? 2 : 4;
        // Keyed by boxed Integer row index; SortClickListener looks the clicked row up here.
        Map sortComparators = new LinkedHashMap();
        String[] labels;

        if (N == 2) {
            sortComparators.put(0, sortManager.labelComparator);
            sortComparators.put(1, sortManager.packageComparator);
            labels = new String[] {
                    getString2(R.string.menu_sort_alphabetically),
                    getString2(R.string.menu_sort_by_package)
            };
        }
        else {
            sortComparators.put(0, sortManager.labelComparator);
            sortComparators.put(1, sortManager.packageComparator);
            sortComparators.put(2, sortManager.firstInstallComparator);
            sortComparators.put(3, sortManager.lastUpdateComparator);
            labels = new String[] {
                    getString2(R.string.menu_sort_alphabetically),
                    getString2(R.string.menu_sort_by_package),
                    getString2(R.string.menu_sort_by_installation_time),
                    getString2(R.string.menu_sort_by_update_date)
            };
        }
        SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
        // The stored index preselects a row and matches the four-entry order that applySortOrder
        // uses.
        int sortOrder = prefs.getInt("pref_drawer_sorting", 0);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sorting_order);
        builder.setSingleChoiceItems(labels, sortOrder, new SortClickListener(this, prefs, sortComparators));

        return builder.create();
    }

    AlertDialog createHideAppsDialog() {
        AppAdapter adapter = appsAdapter;
        AppListModel appList = LauncherApplication.getAppComponent().getDrawerModel().getAppList();
        // Builds parallel arrays indexed by position in the full app list; HiddenAppsClickListener
        // resolves a clicked row through the same infos array. With N of 0 the dialog lists
        // nothing.
        final int N = appList.getAppCount();
        ApplicationInfo[] infos = new ApplicationInfo[N];
        boolean[] checkedItems = new boolean[N];
        CharSequence[] appLabels = new CharSequence[N];

        for (int i = 0; i < N; i++) {
            ApplicationInfo info = appList.getApp(i);
            infos[i] = info;
            // Checkboxes start from the adapter's current hidden state, which the click listener
            // toggles.
            checkedItems[i] = adapter.isHidden(info);
            appLabels[i] = info.getTitle();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.hide_apps);
        builder.setMultiChoiceItems(appLabels, checkedItems, new HiddenAppsClickListener(this, infos, adapter));
        return builder.create();
    }
    /**
     * The stored index has to be 0 to 3; it picks by position from the list label, package, first
     * install, last update, the same order as the four-row dialog.
     */
    private void applySortOrder() {
        int sortOrder = LauncherApplication.getDefaultPrefs()
                .getInt("pref_drawer_sorting", 0);
        List sortComparators = new ArrayList(4);
        sortComparators.add(sortManager.labelComparator);
        sortComparators.add(sortManager.packageComparator);
        sortComparators.add(sortManager.firstInstallComparator);
        sortComparators.add(sortManager.lastUpdateComparator);
        sortManager.setComparator((Comparator)sortComparators.get(sortOrder));
    }

    /**
     * drawerOpen is set before any other step, so a re-entrant call is ignored. Any exception is
     * logged and swallowed, and drawerOpen stays true.
     */
    public void open() {
        if (!drawerOpen) {
            try {

                drawerOpen = true;
                drawerController.open();
                container.setVisibility(View.VISIBLE);
                animateIn(true);
                animateTabsIn();
                // The bottom bar slides in only when drawer search is on.
                if (searchInDrawer) {
                    showBottomBar(true);
                }
            } catch (Exception e) {
                Log.e("DrawerFragment", "error", e);
            }
        }
    }
    /**
     * Fades and scales the drawer out, then hides it.
     */
    void animateOut(boolean animate) {
        // Fades from 1 to 0 while growing from 1x to 4x around the centre over 350 ms; the
        // animation is built once and reused.
        if (hideAnimation == null) {
            AnimationSet out = new AnimationSet(true);
            out.addAnimation(new AlphaAnimation(1, 0));
            out.addAnimation(new ScaleAnimation(1, 4, 1, 4,
                    Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f));
            out.setDuration(350);
            hideAnimation = out;
            // The container stays visible while this plays; DrawerHideListener sets it GONE when
            // it ends.
            hideAnimation.setAnimationListener(new DrawerHideListener(this));
        }
        container.startAnimation(hideAnimation);
    }

    void animateIn(boolean animate) {
        flipper.setAnimateFirstView(false);
        // Focuses the active page, which is the apps panel on page 0 and the recent grid
        // otherwise, then plays the flipper's page-in animation on the whole container.
        if(getDisplayedTab()==0) {
            panel.requestFocus();
        } else {
            recentAppsGrid.requestFocus();
        }
        container.invalidate();
        container.startAnimation(flipper.getInAnimation());
    }

    private void animateTabsIn() {
        // Both paths slide the tab strip down from one strip height above its place over 400 ms
        // with deceleration.
        if (animatorAvailable) {
            animateTabsInProperty();
        } else {
            animateTabsInTranslate();
        }

    }

    private void showBottomBar(boolean animate) {
        if (animate) {
            if (animatorAvailable) {
                animateBottomBarInProperty();
            } else {
                animateBottomBarInTranslate();
            }
        } else if (!searchInActionBar) {
            // Without animation, the bar is measured to exactly 48 dp high and the full screen
            // width before it is shown. At density 2.0 that is 96 px; at 1.33 it is 63.84,
            // truncated to 63.
            DisplayMetrics metrics = BuildFlags.displayMetrics;
            int height = (int) (48 * metrics.density);
            int spec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels,
                    View.MeasureSpec.EXACTLY);
            bottomBar.measure(widthSpec, spec);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(12)
    private void animateTabsInProperty() {
        if (decelerateInterpolator == null) {
            decelerateInterpolator = new DecelerateInterpolator();
        }
        // Starts one height above its resting place and moves down by that same height, ending at
        // translationY 0. If the strip has not been laid out yet, its height is 0 and nothing
        // moves.
        tabsHolder.setTranslationY(-tabsHolder.getHeight());
        tabsHolder.animate()
                .translationYBy(tabsHolder.getHeight())
                .setDuration(400)
                .setInterpolator(decelerateInterpolator);
    }

    @TargetApi(12)
    private void animateBottomBarInProperty() {
        if (!searchInActionBar) {
            // Moving the bar up by its bottom coordinate puts its bottom edge at the parent's top;
            // it then animates back to 0 over 450 ms.
            bottomBar.setTranslationY(-bottomBar.getBottom());
            bottomBar.animate()
                    .translationY(0)
                    .setDuration(450)
                    .setInterpolator(decelerateInterpolator);
        }
    }

    private void animateTabsInTranslate() {
        if (showFromTop == null) {
            // In Y the strip goes from one of its own heights above its place (-100% of self) to
            // its place; X stays fixed.
            showFromTop = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0);
            showFromTop.setDuration(400);
        }
        if (decelerateInterpolator == null) {
            decelerateInterpolator = new DecelerateInterpolator();
        }
        showFromTop.setInterpolator(decelerateInterpolator);
        tabsHolder.clearAnimation();
        tabsHolder.setVisibility(View.VISIBLE);
        tabsHolder.startAnimation(showFromTop);
    }

    private void animateBottomBarInTranslate() {
        if (!searchInActionBar) {
            if (decelerateInterpolator == null) {
                decelerateInterpolator = new DecelerateInterpolator();
            }
            if (showFromBottom == null) {
                // Starts one full parent height below and ends at its resting place.
                showFromBottom = new TranslateAnimation(
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0,
                        Animation.RELATIVE_TO_PARENT, 1,
                        Animation.RELATIVE_TO_SELF, 0);
                showFromBottom.setDuration(400);
            }
            showFromBottom.setInterpolator(decelerateInterpolator);
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showFromBottom);
        }
    }

    private void hideBottomBar(boolean animate) {
        if (animate) {
            if (animatorAvailable) {
                animateBottomBarOutProperty();
            } else {
                animateBottomBarOutTranslate();
            }
        } else if (!searchInActionBar) {
            // Without animation the bar simply goes GONE.
            bottomBar.setVisibility(View.GONE);
        }
    }

    @TargetApi(12)
    private void animateBottomBarOutProperty() {
        if (!searchInActionBar) {
            if (accelerateInterpolator == null) {
                accelerateInterpolator = new AccelerateInterpolator();
            }
            // Slides up by its bottom coordinate over 250 ms. Only the translate path sets GONE
            // when it finishes; here the bar just ends up above its place.
            bottomBar.animate()
                    .translationY(-bottomBar.getBottom())
                    .setDuration(250)
                    .setInterpolator(accelerateInterpolator);
        }
    }

    private void animateBottomBarOutTranslate() {
        if (!searchInActionBar) {
            if (accelerateInterpolator == null) {
                accelerateInterpolator = new AccelerateInterpolator();
            }
            if (hideToTop == null) {
                // Moves the bar up two of its own heights over 200 ms, after which
                // BottomBarHideListener sets it GONE.
                hideToTop = new TranslateAnimation(
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -2);
                hideToTop.setDuration(200);
                hideToTop.setAnimationListener(new BottomBarHideListener(this));
            }
            hideToTop.setInterpolator(accelerateInterpolator);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(hideToTop);
        }
    }

    public boolean isOpen() {
        return drawerOpen;
    }

    public void hideDrawer() {
        container.setVisibility(View.GONE);
    }

    public void close(boolean animate){
        // drawerOpen is cleared first so a repeated call does nothing, and the controller is told
        // before any animation starts. With animate false the container hides at once, and
        // DrawerHideListener's cleanup (controller reset, search clear, keyboard hide) does not
        // run.
        if (drawerOpen) {
            drawerOpen = false;
            drawerController.close(animate);
            if (animate) {
                animateOut(true);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    void hideKeyboard() {
        // Hides the soft keyboard using the window token of the fragment's root view.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View container = getView();
        imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
    }

    protected void showItemMenu(View view) {
        new ActionBarPopup(this, view.getContext()).show(view);
    }

    public void showDirectionDialog() {
        createDirectionDialog().show();
    }

    @Override
    public boolean isMenuVisible() {
        return super.isMenuVisible();
    }
    public void toggleSearch() {
        SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
        // Flips the stored flag rather than the field, then copies it into searchInDrawer and
        // updates the bar without animation. apply updates the in-memory preferences at once, so a
        // following read sees the new value.
        boolean showSearchBar = !prefs.getBoolean("drawer_search_on", false);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("drawer_search_on", showSearchBar);
        edit.apply();

        searchInDrawer = showSearchBar;
        restoreSearchState();
    }
    public void showThemePicker() {
        // Lists only packs whose cached theme has a drawer theme. selected is the position, within
        // that filtered list, of the pack whose package name equals the current drawer theme's
        // name, or 0 if there is none. For packs A (no drawer theme), B and C (current), the list
        // is [B, C] and selected is 1.
        ObservableList<ExternalTheme.ThemePack> packs = LauncherApplication.getAppComponent()
                .getThemeRegistry()
                .getThemePacks();
        int N = packs.size();
        List<ExternalTheme.ThemePack> enabledPacks = new ArrayList<>();
        String currentTheme = themeManager.getDrawerTheme().getName();
        int selected = 0;
        for (int i = 0; i < N; i++) {
            ExternalTheme.ThemePack pack = packs.get(i);
            if (themeManager.getCachedTheme(pack).hasDrawerTheme) {
                if (currentTheme.equals(pack.packageName)) {
                    selected = enabledPacks.size();
                }
                enabledPacks.add(pack);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ThemePackAdapter adapter = new ThemePackAdapter(getActivity(), enabledPacks, true);
        builder.setSingleChoiceItems(adapter, selected, new ThemePackClickListener(this, adapter));
        builder.setTitle(R.string.group_themes);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    AlertDialog createDirectionDialog() {
        // Labels and values come from two separate arrays and are paired by position.
        String[] labels = getResources().getStringArray(R.array.drawer_type_option_keys);
        String[] values = getResources().getStringArray(R.array.drawer_type_option_values);

        SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
        int selected = 0;
        String value = prefs.getString("pref_drawer_type",
                "VERTICAL");
        // Row 0 is checked only when the stored value equals the first option value; any other
        // value, including an unknown one, checks row 1.
        if (!values[0].equals(value)) {
            selected = 1;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.direction);
        builder.setSingleChoiceItems(labels, selected, new DrawerTypeClickListener(this, prefs, values));
        return builder.create();
    }

    public void showMoreMenu() {
        showItemMenu(moreButton);
    }


    /**
     * Styles both tabs through the theme manager with only the selected index marked, then gives
     * all four buttons the same selector background.
     */
    void setTabSelected(int selected, boolean isCurrentTheme) {
        themeManager.applyDrawerTab(appsTab, 0, selected == 0, isCurrentTheme);
        themeManager.applyDrawerTab(recentTab, 1, selected == 1, isCurrentTheme);
        appsTab.setBackgroundResource(R.drawable.list_selector_holo_dark);
        recentTab.setBackgroundResource(R.drawable.list_selector_holo_dark);
        homeButton.setBackgroundResource(R.drawable.list_selector_holo_dark);
        moreButton.setBackgroundResource(R.drawable.list_selector_holo_dark);
    }

    void applyBackground() {
        tabsContainer.setBackgroundDrawable(themeManager.getDrawerDefaultBackground());
        container.setBackgroundDrawable(themeManager.getDrawerBackground());
        // Reapplying the theme also restyles the tabs for whichever page is currently showing.
        setTabSelected(getDisplayedTab(), true);
    }

    /**
     * Returns 0 for the apps panel and 1 for recent apps.
     */
    public int getDisplayedTab(){
        return flipper.getDisplayedChild();
    }
    /**
     * Does nothing unless the drag fragment exists. It removes every DragHost child of the
     * flipper, walking backwards so the remaining indices stay valid, inserts the new panel at
     * index 0 and restores the page index that was showing, so switching direction keeps the user
     * on the same tab.
     */
    void attachPanel(DragHost panelView) {
        DraggerFragment d = (DraggerFragment) getDialogHost().findFragmentById(2001L);
        if(d!=null) {
            panelView.setDragger(d.getDragger());
            panelView.setLauncher(this);
            panel = panelView;

            int displayedTab = flipperView.getDisplayedChild();
            for (int i = flipperView.getChildCount() - 1; i >= 0; i--) {
                if (flipperView.getChildAt(i) instanceof DragHost) {
                    flipperView.removeViewAt(i);
                }
            }
            flipperView.addView((View) panelView, 0);
            flipperView.requestLayout();
            flipperView.setDisplayedChild(displayedTab);
        }
    }

    public void refreshPanel(){
        panel.clearDragState();
    }
}
