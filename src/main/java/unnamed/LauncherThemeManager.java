/*
 * Holds the launcher's active theme parts (icon pack, icon shader, dock, drawer and two widget
 * themes) and answers every lookup from the chosen part, falling back to one DefaultTheme when a
 * part is unset or declines. Each setter releases the previous part where it has a release call,
 * saves the new part's name to the default shared preferences, loads it and sends a local
 * broadcast so views can refresh. Icon lookups resolve a bitmap from the pack or the default,
 * shade it, then let the pack process it or fit it to the default scale. Balloon and selector
 * colors are read from preferences when the manager is built. Themes per ThemePack are cached
 * weakly, and createWithTheme builds a sibling manager that shares the icon cache, theme provider,
 * context and default theme.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.ralmebex.enlaunch.launcher.DrawerTab;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookCell;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookFriendsCell;
import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterCell;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFragment;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFriendsCell;

public final class LauncherThemeManager {

    /**
     * Theme parts below may be null; every getter and apply method then uses defaultTheme instead.
     */
    IconPackTheme iconPack;
    IconShaderTheme iconShader;
    DockTheme dockTheme;
    DrawerTheme drawerTheme;
    LauncherProWidgetTheme launcherProWidgetTheme;
    DrawableProvider widgetTheme;
    DefaultTheme defaultTheme;

    /**
     * Pixel sizes derived from display density and truncated by the int cast, e.g. density 2.75
     * gives 2 and 33.
     */
    public final int oneDpPx;
    public final int twelveDpPx;

    /**
     * balloonColor is derived from this base color and balloonAlpha by updateBalloonColor, so
     * change either through its setter.
     */
    private int balloonBaseColor;
    int balloonColor;
    int balloonTextColor;
    int balloonTextShadowColor;
    private int balloonAlpha;
    boolean showBalloon;

    boolean overrideDesktopSettings;
    int selectorColor1;
    int selectorColor2;

    final IconResources iconCache;
    final ThemeManager themePackProvider;
    final Context context;
    final boolean released;
    /**
     * Starts at 1 and in the shown code is raised only by setIconPack and setIconShader.
     */
    final AtomicInteger themeVersion;

    /**
     * Weak keys let an unused ThemePack drop out, and weak values let a built theme be collected;
     * getCachedTheme rebuilds it when that happens.
     */
    final Map<ThemePack, WeakReference<IconTheme>> packCache;


    public LauncherThemeManager(Context context, ThemeManager themePackProvider) {
        // The icon cache is built in a static helper because it has to be an argument of
        // this(...), which must be the first statement.
        this(context, createIconCache(context), themePackProvider);
    }

    /** BuildFlags must be initialized before IconResources reads the icon size. */
    private static IconResources createIconCache(Context context) {
        BuildFlags.initialize(context);
        return new IconResourcesFactory(null).create(context.getResources(), context.getPackageName());
    }

    /**
     * Builds a manager around an already built IconTheme: icon cache, theme provider, context,
     * pixel sizes and default theme are shared with the given manager, while the version counter
     * and pack cache are new. Preferences are read again, but the parts are taken as they are,
     * without load() or applyThemes.
     */
    public LauncherThemeManager(LauncherThemeManager manager, IconTheme theme) {
        this.released = false;
        this.themeVersion = new AtomicInteger(1);
        this.packCache = new WeakHashMap<ThemePack, WeakReference<IconTheme>>();
        this.iconCache = manager.iconCache;
        this.themePackProvider = manager.themePackProvider;
        this.context = manager.context;
        this.oneDpPx = manager.oneDpPx;
        this.twelveDpPx = manager.twelveDpPx;
        // Reads this.context, which was assigned from the source manager on the line above.
        this.loadPreferences(context);
        this.iconPack = theme.iconPack;
        this.iconShader = theme.iconShader;
        this.dockTheme =theme.dockTheme;
        this.drawerTheme =theme.drawerTheme;
        this.launcherProWidgetTheme = theme.launcherProWidgetTheme;
        this.widgetTheme = theme.widgetTheme;
        // reuse manager's already found default theme
        this.defaultTheme = manager.defaultTheme;
    }

    /**
     * Order matters: BuildFlags must be initialized before its display metrics are read for the
     * pixel sizes, and defaultTheme and preferences must exist before applyThemes runs, since the
     * provider receives this half-built manager and its getters already fall back to defaultTheme.
     */
    private LauncherThemeManager(Context context, IconResources loader, ThemeManager themePackProvider) {
        this.released = false;
        this.themeVersion = new AtomicInteger(1);
        this.packCache = new WeakHashMap<ThemePack, WeakReference<IconTheme>>();
        BuildFlags.initialize(context);
        this.oneDpPx = (int) (1 * BuildFlags.displayMetrics.density);
        this.twelveDpPx = (int) (12 * BuildFlags.displayMetrics.density);
        this.iconCache = loader;
        this.context = context;
        // Load DefaultTheme
        this.defaultTheme = new DefaultTheme(this, iconCache);
        this.themePackProvider = themePackProvider;
        this.loadPreferences(context);
        this.themePackProvider.applyThemes(this);
    }

    private void savePreference(String key, String value) {
        SharedPreferences.Editor editor = LauncherApplication.getDefaultPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setIconPack(IconPackTheme iconPack) {
        // Bumped before taking the lock, so the version may change shortly before the new pack is
        // in place.
        themeVersion.incrementAndGet();
        // Shares the monitor with the synchronized loadComponentIcon, so a lookup never sees a
        // released pack that has not yet been replaced.
        synchronized (this) {
            if (this.iconPack != null) {
                // The old pack is released before the new one is loaded; if the same instance is
                // passed again it is released and then loaded again.
                this.iconPack.release();
            }
            savePreference("pref_icon_pack", iconPack.getName());
            iconPack.load();
            this.iconPack = iconPack;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("org.example.enlaunch.launcher.icon_theme_updated"));
    }

    /**
     * Unlike setIconPack, this takes no lock and does not release the previous shader.
     */
    public void setIconShader(IconShaderTheme iconShader) {
        themeVersion.incrementAndGet();
        savePreference("pref_icon_shader", iconShader.getName());
        iconShader.load();
        this.iconShader = iconShader;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("org.example.enlaunch.launcher.icon_theme_updated"));
    }

    /**
     * The previous dock part is released with releaseTheme before the replacement is saved, loaded
     * and announced.
     */
    public void setDockTheme(DockTheme dockTheme) {
        if (this.dockTheme != null) {
            this.dockTheme.releaseTheme();
        }

        savePreference("pref_dock_theme", dockTheme.getName());
        dockTheme.load();
        this.dockTheme = dockTheme;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("org.example.enlaunch.launcher.desktop_theme_updated"));
    }

    public void setDrawerTheme(DrawerTheme drawerTheme) {
        if (this.drawerTheme != null) {
            // Drawer parts free their resources through releaseDrawables rather than a release
            // method.
            this.drawerTheme.releaseDrawables();
        }

        savePreference("pref_drawer_theme", drawerTheme.getName());
        drawerTheme.load();
        this.drawerTheme = drawerTheme;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("org.example.enlaunch.launcher.drawer_theme_updated"));
    }

    /**
     * Widget themes are only saved and swapped; no release or load call is made on either the old
     * or the new one.
     */
    public void setWidgetTheme(DrawableProvider widgetTheme) {
        savePreference("pref_widget_theme", widgetTheme.getName());
        this.widgetTheme = widgetTheme;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("org.example.enlaunch.launcher.widget_theme_updated"));
    }

    public void setLauncherProWidgetTheme(LauncherProWidgetTheme launcherProWidgetTheme) {
        savePreference("pref_launcherprowidget_theme", launcherProWidgetTheme.getName());
        this.launcherProWidgetTheme = launcherProWidgetTheme;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("org.example.enlaunch.launcher.lpwidget_theme_updated"));
    }

    /**
     * Each getter returns the chosen part, or defaultTheme when none is set, so callers never get
     * null from these six.
     */
    public IconPackTheme getIconPack() {
        return iconPack == null ? defaultTheme : iconPack;
    }

    public IconShaderTheme getIconShader() {
        return iconShader == null ? defaultTheme : iconShader;
    }

    public DockTheme getDockTheme() {
        return dockTheme == null ? defaultTheme : dockTheme;
    }

    public DrawableProvider getWidgetTheme() {
        return widgetTheme == null ? defaultTheme : widgetTheme;
    }

    public LauncherProWidgetTheme getLauncherProWidgetTheme() {
        return launcherProWidgetTheme == null ? defaultTheme : launcherProWidgetTheme;
    }

    public DrawerTheme getDrawerTheme() {
        return drawerTheme == null ? defaultTheme : drawerTheme;
    }

    private void loadPreferences(Context context) {
        SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
        // Defaults apply when a key was never saved: overriding desktop settings and showing the
        // balloon are on, and alpha 255 is fully opaque.
        overrideDesktopSettings = prefs.getBoolean("pref_override_desktop_settings", true);
        balloonBaseColor = prefs.getInt("pref_balloon_color", context.getResources().getColor(R.color.bubble_dark_background));
        balloonAlpha = prefs.getInt("pref_balloon_alpha", 255);
        // Must run after both the base color and the alpha are read, because it combines the two.
        updateBalloonColor();
        balloonTextColor = prefs.getInt("pref_balloon_text_color", -1);
        balloonTextShadowColor = prefs.getInt("pref_balloon_text_shadow_color", 0x00000000);
        showBalloon = prefs.getBoolean("pref_show_balloon", true);
        selectorColor1 = prefs.getInt("pref_selector_color1", 0xFF01DEFF);
        selectorColor2 = prefs.getInt("pref_selector_color2", 0xFF01CCFF);
    }

    /**
     * Resolves one app icon with the pack and shader passed in, not the manager's own fields. Apps
     * with a custom bitmap, or with no component name, keep their own bitmap, which may be null
     * and then yields null. Other apps ask the pack when it supports the component, and otherwise
     * use the default theme. The shader runs only when given and applyShader is true, with no
     * isEnabled check. Then the pack post-processes the bitmap, or without a pack it is fitted to
     * the default theme's scale.
     */
    public Bitmap loadAppIcon(ApplicationInfo app, IconPackTheme theme, IconShaderTheme shader, boolean applyShader) {
        Bitmap icon = null;
        ComponentName componentName = app.getComponentName();
        boolean background = app.hasCustomIcon && app.icon != null || componentName == null;
        if (background) {
            if (app.icon != null) {
                icon = app.icon;
            }
        } else {
            if (theme != null) {
                if (theme.supports(componentName)) {
                    icon = theme.getIcon(componentName);
                }
            }
            if (icon == null) {
                icon = defaultTheme.getIcon(componentName);
            }
        }

        if (icon != null) {
            if (shader != null && applyShader) {
                icon = shader.shade(icon);
            }
            // For a custom or component-less icon the pack gets a null component name, so it
            // cannot match the icon to an app.
            icon = theme != null ? theme.processIcon(background ? null : componentName, icon) : BuildFlags.fitBitmap(icon, defaultTheme.getScale());
        }
        return icon;
    }

    /**
     * Same resolution as loadAppIcon, but with the manager's own icon pack and applyShader(),
     * which also honours isEnabled and can fall back to default shading.
     */
    public synchronized Bitmap loadComponentIcon(String packageName, String activityName) {
        ComponentName componentName = new ComponentName(packageName, activityName);
        Bitmap icon = null;
        if (this.iconPack != null) {
            if (iconPack.supports(componentName)) {
                icon = iconPack.getIcon(componentName);
            }
        }
        if (icon == null) {
            icon = defaultTheme.getIcon(componentName);
        }
        if (icon != null) {
            icon = this.applyShader(icon);
            icon = this.iconPack != null ? this.iconPack.processIcon(componentName, icon) : BuildFlags.fitBitmap(icon, defaultTheme.getScale());
        }
        return icon;
    }

    /**
     * Uses the chosen shader only while it is enabled; otherwise the default theme shades, if its
     * own shading is enabled, and with neither the bitmap passes through unchanged.
     */
    private Bitmap applyShader(Bitmap icon) {
        if (icon != null) {
            if (this.iconShader != null && this.iconShader.isEnabled()) {
                icon = this.iconShader.shade(icon);
            } else if (defaultTheme.isEnabled()) {
                icon = defaultTheme.shade(icon);
            }
        }
        return icon;
    }

    /**
     * Takes the background field from the dock part's getDockBackground() result, or from the
     * default theme's when no dock part is set.
     */
    public Drawable getDockBackground() {
        return this.dockTheme != null ? this.dockTheme.getDockBackground().background : this.defaultTheme.getDockBackground().background;
    }

    /**
     * The dock getters fall back twice: when no dock part is set, and when the set part returns
     * null for this item.
     */
    public Bitmap getDockBitmap() {
        Bitmap result;
        return (dockTheme == null || (result = dockTheme.getDockBitmap()) == null) ? defaultTheme.getDockBitmap() : result;
    }

    public Bitmap getDockPreview() {
        Bitmap result;
        return (dockTheme == null || (result = dockTheme.getDockPreview()) == null) ? defaultTheme.getDockPreview() : result;
    }

    public Drawable getDockDrawable() {
        Drawable result;
        return (dockTheme == null || (result = dockTheme.getDockDrawable()) == null) ? defaultTheme.getDockDrawable() : result;
    }

    public Drawable getDockOverlay() {
        Drawable result;
        return (dockTheme == null || (result = dockTheme.getDockOverlay()) == null) ? defaultTheme.getDockOverlay() : result;
    }

    /**
     * Drawer bitmap and preview are asked of the dock part, not the drawer part, with the same
     * double fallback.
     */
    public Bitmap getDrawerBitmap() {
        Bitmap result;
        return (dockTheme == null || (result = dockTheme.getDrawerBitmap()) == null) ? defaultTheme.getDrawerBitmap() : result;
    }

    public Bitmap getDrawerPreview() {
        Bitmap result;
        return (dockTheme == null || (result = dockTheme.getDrawerPreview()) == null) ? defaultTheme.getDrawerPreview() : result;
    }

    public Drawable getDrawerBackground() {
        Drawable result;
        // A drawer part also has to report itself available; if not, the default background is
        // used even when the part could supply one.
        return (drawerTheme == null || !drawerTheme.isAvailable() || (result = drawerTheme.getDrawerBackground()) == null) ? defaultTheme.getDrawerBackground() : result;
    }

    public Drawable getDrawerDefaultBackground() {
        // A DefaultTheme in the drawer slot counts the same as none and gets the default's black
        // background; any other drawer part gets a new opaque black ColorDrawable on each call.
        return this.drawerTheme instanceof DefaultTheme || this.drawerTheme == null ? this.defaultTheme.getBlackBackground() : new ColorDrawable(0xFF000000);
    }

    public int getDrawerBackgroundColor() {
        int result;
        // Here -1 from the drawer part means it has no color of its own, so the default theme's
        // color is used.
        return drawerTheme == null || (result = drawerTheme.getDrawerBackgroundColor()) == -1 ? defaultTheme.getDrawerBackgroundColor() : result;
    }

    public int getDrawerTint() {
        return drawerTheme != null ? drawerTheme.getDrawerTint() : defaultTheme.getDrawerTint();
    }

    public int getBalloonColor() {
        return balloonColor;
    }

    public int getBalloonTextColor() {
        return balloonTextColor;
    }

    public int getBalloonTextShadowColor() {
        return balloonTextShadowColor;
    }

    public void applySearchBar(ViewGroup searchBar) {
        View view1 = searchBar.findViewById(R.id.search_plate);
        TextView view2 = (TextView) searchBar.findViewById(R.id.search_src_text);
        ImageButton view3 = (ImageButton) searchBar.findViewById(R.id.search_voice_btn);
        // Apply methods follow one rule: the themed part returns false to decline, and then the
        // default theme styles the views. The three views are looked up by id, and null is passed
        // on when one is not found.
        if (this.widgetTheme == null || !this.widgetTheme.applySearchBar(view2, view3, view1)) {
            this.defaultTheme.applySearchBar(view2, view3, view1);
        }
    }


    public void applyBackground(ViewGroup resizeView) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyBackground(resizeView)) {
            defaultTheme.applyBackground(resizeView);
        }
    }

    public void applyLabelIcon(ViewGroup holder, String label, Bitmap image) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyLabelIcon(holder, label, image)) {
            this.defaultTheme.applyLabelIcon(holder, label, image);
        }
    }

    public void applyLabelIconSelected(ViewGroup holder, String label, Bitmap image) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyLabelIconSelected(holder, label, image)) {
            this.defaultTheme.applyLabelIconSelected(holder, label, image);
        }
    }

    public void applyLabelIconBadge(ViewGroup holder, String label, Bitmap image) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyLabelIconBadge(holder, label, image)) {
            this.defaultTheme.applyLabelIconBadge(holder, label, image);
        }
    }

    public void applyPanel(AgendaWidget layout) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyPanel(layout)) {
            defaultTheme.applyPanel(layout);
        }
    }

    public void applyDecoration(View layout) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyDecoration(layout)) {
            defaultTheme.applyDecoration(layout);
        }
    }

    public void applyOverlay(View layout) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyOverlay(layout)) {
            defaultTheme.applyOverlay(layout);
        }
    }

    public void applyCell(SingleConversationWidget widget) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyCell(widget)) {
            defaultTheme.applyCell(widget);
        }
    }

    public void applyHeader(ConversationListWidget widget) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyHeader(widget)) {
            defaultTheme.applyHeader(widget);
        }
    }

    public void applyBitmapToView(View view, Bitmap bitmap) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyBitmapToView(view, bitmap)) {
            defaultTheme.applyBitmapToView(view, bitmap);
        }
    }

    /**
     * Tab buttons are refreshed in both branches and only after styling, so they pick up whichever
     * theme was applied.
     */
    public void applyTwitterFragment(TwitterFragment fragment) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyTwitterFragment(fragment)) {
            defaultTheme.applyTwitterFragment(fragment);
            fragment.updateTabButtons();
        } else {
            fragment.updateTabButtons();
        }
    }

    /**
     * Same order as the fragment above: style first, then refresh tabs, whoever did the styling.
     */
    public void applyWidgetFragment(FacebookWidget fragment) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyWidgetFragment(fragment)) {
            defaultTheme.applyWidgetFragment(fragment);
            fragment.updateTabs();
        } else {
            fragment.updateTabs();
        }
    }

    public void applyFriendsFragment(FriendsFragment fragment) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyFriendsFragment(fragment)) {
            defaultTheme.applyFriendsFragment(fragment);
            fragment.updateTabs();
        } else {
            fragment.updateTabs();
        }
    }

    public void applyTwitterCell(TwitterCell cell, Bitmap profileImage) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyTwitterCell(cell, profileImage)) {
            defaultTheme.applyTwitterCell(cell, profileImage);
        }
    }

    public void applyTwitterFriendsCell(TwitterFriendsCell cell, Bitmap profileImage) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyTwitterFriendsCell(cell, profileImage)) {
            defaultTheme.applyTwitterFriendsCell(cell, profileImage);
        }
    }

    public void applyFacebookCell(FacebookCell cell, Bitmap profileImage) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyFacebookCell(cell, profileImage)) {
            defaultTheme.applyFacebookCell(cell, profileImage);
        }
    }

    public void applyFacebookFriendsCell(FacebookFriendsCell cell, Bitmap profileImage) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyFacebookFriendsCell(cell, profileImage)) {
            defaultTheme.applyFacebookFriendsCell(cell, profileImage);
        }
    }

    public void applyGroupOverlay(ViewGroup layout) {
        if (launcherProWidgetTheme == null || !launcherProWidgetTheme.applyGroupOverlay(layout)) {
            defaultTheme.applyGroupOverlay(layout);
        }
    }

    public boolean isShowBalloon() {
        return showBalloon;
    }

    /**
     * Selectors are built with the application component's context rather than this manager's
     * context, and a null from the drawer part means the default selector is used.
     */
    public Drawable loadDrawable(int direction) {
        Drawable result;
        Context context = LauncherApplication.getAppComponent().getContext();
        if (drawerTheme != null) {
            if ((result = drawerTheme.getSelector(context, direction)) != null) {
                return result;
            }
        }
        return defaultTheme.getSelector(context, direction);
    }

    public void applyDrawerTab(DrawerTab tab, int buttonDrawable, boolean top, boolean widget) {
        if (drawerTheme == null || !drawerTheme.applyDrawerTab(tab, buttonDrawable, top, widget)) {
            defaultTheme.applyDrawerTab(tab, buttonDrawable, top, widget);
        }
    }

    public TransitionDrawable getDrawerTransition() {
        TransitionDrawable result;
        return (drawerTheme == null || (result = drawerTheme.getDrawerTransition()) == null) ? defaultTheme.getDrawerTransition() : result;
    }

    public void setShowBalloon(boolean showBalloon) {
        this.showBalloon = showBalloon;
    }

    /**
     * Keeps the base color's red, green and blue channels and replaces its alpha, e.g. base
     * 0xFF336699 with alpha 128 gives 0x80336699.
     */
    private void updateBalloonColor() {
        int color = balloonBaseColor;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        balloonColor = Color.argb(balloonAlpha, r, g, b);
    }

    /**
     * These setters only change memory; unlike the theme setters they save nothing to preferences.
     */
    public void setBalloonBaseColor(int balloonBaseColor) {
        this.balloonBaseColor = balloonBaseColor;
        updateBalloonColor();
    }

    public void setBalloonTextColor(int balloonTextColor) {
        this.balloonTextColor = balloonTextColor;
    }

    public void setBalloonTextShadowColor(int balloonTextShadowColor) {
        this.balloonTextShadowColor = balloonTextShadowColor;
    }

    public void setOverrideDesktopSettings(boolean overrideDesktopSettings) {
        this.overrideDesktopSettings = overrideDesktopSettings;
    }

    public void setSelectorColor1(int selectorColor1) {
        this.selectorColor1 = selectorColor1;
    }

    public void setSelectorColor2(int selectorColor2) {
        this.selectorColor2 = selectorColor2;
    }

    /**
     * Recomputes balloonColor right away, so getBalloonColor reflects the new alpha.
     */
    public void setBalloonAlpha(int balloonAlpha) {
        this.balloonAlpha = balloonAlpha;
        updateBalloonColor();
    }

    /**
     * Looks up the weak cache and builds the theme only when there is no entry or its value was
     * collected. A null from loadTheme is cached too, so the next call simply tries to load again.
     */
    public IconTheme getCachedTheme(ThemePack pack) {
        WeakReference<IconTheme> ref = packCache.get(pack);
        IconTheme theme = ref == null ? null : ref.get();
        if (theme == null) {
            theme = loadTheme(pack);
            packCache.put(pack, new WeakReference<IconTheme>(theme));
        }
        return theme;
    }

    public IconTheme loadTheme(ThemePack pack) {
        final String packageName = pack.packageName;
        // The launcher's own package is not asked of the provider: one fresh DefaultTheme fills
        // all six roles of the returned IconTheme.
        if ("org.ralmebex.enlaunch.launcher".equals(packageName)) {
            DefaultTheme theme = new DefaultTheme(this, this.iconCache);
            return new IconTheme("org.ralmebex.enlaunch.launcher", "Default enlaunch theme.", "org.ralmebex.enlaunch.launcher",
                    ThemeType.ENLAUNCH, theme, theme, theme, theme, theme, theme);
        } else {
            return themePackProvider.findTheme(packageName);
        }
    }

    /**
     * The returned manager shares this one's icon cache and default theme, so building it does not
     * load a second default theme.
     */
    public LauncherThemeManager createWithTheme(IconTheme iconTheme) {
        return new LauncherThemeManager(this, iconTheme);
    }
}
