/*
 * Owns the list of external theme providers and the observable list of theme packs shown to the
 * user, and applies the packs chosen in preferences to a LauncherThemeManager. The constructor
 * builds one IconResources over the launcher's own resources and hands a factory with it as parent
 * to seven providers; their list order sets precedence in applyThemes and findTheme. refresh
 * resets the pack list to the built-in pack and asks each provider to load its packs, while
 * addPack keeps the list sorted.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

public class ThemeManager {

    private final List<ExternalTheme> themes;
    /**
     * Observable so views of the pack list can react to clear and add; resorted by comparator
     * after each addPack.
     */
    private final ObservableList<ThemePack> packs = new ObservableList<>(new ArrayList<>());
    public final Context context;

    /**
     * Locale-sensitive collator for the default locale, shared with ThemePackComparator for
     * comparing pack names.
     */
    static final Collator COLLATOR = Collator.getInstance();
    Comparator<ThemePack> comparator = new ThemePackComparator(this);

    final boolean ready = false;

    public ThemeManager(Context context) {
        // The first factory has no parent. It wraps the launcher's own resources, which then
        // become the parent for every theme pack, so missing pack drawables fall back to the
        // launcher's.
        // BuildFlags must be initialized first: IconResources reads its icon size.
        BuildFlags.initialize(context);
        float density = BuildFlags.displayMetrics.density;
        IconResourcesFactory r1 = new IconResourcesFactory(null);
        Resources res = context.getResources();
        IconResources r = r1.create(res, context.getPackageName());


        themes = new ArrayList<>();
        this.context = context;

        // The second factory carries the launcher's IconResources as parent, and every provider
        // below shares it.
        r1 = new IconResourcesFactory(r);
        themes.add(new GoLauncherThemeHelper(r1, context.getPackageManager()));
        themes.add(new LauncherProThemeProvider(r1, context.getPackageManager()));
        themes.add(new AdwThemeProvider(r1, context.getPackageManager()));


        themes.add(new GoWidgetTheme(r1, context.getPackageManager()));
        themes.add(new LauncherProWidgetThemeProvider(r1, context.getPackageManager()));

        themes.add(new AHomeThemeProvider(r1, context.getPackageManager()));

        themes.add(new OpenHomeThemeHelper(r1, context.getPackageManager()));
    }

    /**
     * Clearing first keeps repeated refreshes from duplicating packs; the built-in pack is added
     * without sorting, and the comparator keeps it at the front once other packs arrive.
     */
    public void refresh() {
        packs.clear();
        ThemePack alp = new ThemePack("org.ralmebex.enlaunch.launcher", "Default theme", "ARM Launcher", context.getPackageName());
        packs.add(alp);
        for (ExternalTheme p : themes) {
            p.loadPacks(this);
        }
    }

    public void addPack(ThemePack pack) {
        this.packs.add(pack);
        // The whole list is resorted on each insert, so it stays ordered after every add, at the
        // cost of one sort per pack.
        Collections.sort(packs, comparator);
    }

    public ObservableList<ThemePack> getThemePacks() {
        return packs;
    }

    /**
     * Fills only slots of launcherThemeManager that are still null, so a value already set is
     * kept, and a slot whose preference is unset stays null. Providers are asked in list order and
     * the first non-null theme wins each slot. loadedThemes caches by pack name across slots and
     * providers: if the icon pack and dock theme preferences name the same pack, loadTheme runs
     * once and both slots read from that one IconTheme.
     */
    public void applyThemes(LauncherThemeManager launcherThemeManager) {
        final SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
        String iconPack = prefs.getString("pref_icon_pack", null);
        String iconShader = prefs.getString("pref_icon_shader", null);
        String dockTheme = prefs.getString("pref_dock_theme", null);
        String drawerTheme = prefs.getString("pref_drawer_theme", null);
        String widgetTheme = prefs.getString("pref_widget_theme", null);
        String launcherProWidgetTheme = prefs.getString("pref_launcherprowidget_theme", null);
        Map<String, IconTheme> loadedThemes = new HashMap<>();
        final int size = themes.size();
        for (int i = 0; i < size; i++) {
            ExternalTheme theme = this.themes.get(i);
            if (launcherThemeManager.iconPack == null && iconPack != null) {
                IconTheme external;
                if (loadedThemes.containsKey(iconPack)) {
                    external = loadedThemes.get(iconPack);
                } else {
                    external = theme.loadTheme(iconPack);
                    if (external != null) {
                        loadedThemes.put(iconPack, external);
                    }
                }
                if (external != null) {
                    // Each block copies only its own field from the loaded IconTheme, so one pack
                    // can supply several slots.
                    launcherThemeManager.iconPack = external.iconPack;
                }
            }

            if (launcherThemeManager.launcherProWidgetTheme == null && launcherProWidgetTheme != null) {
                IconTheme external;
                if (loadedThemes.containsKey(launcherProWidgetTheme)) {
                    external = loadedThemes.get(launcherProWidgetTheme);
                } else {
                    external = theme.loadTheme(launcherProWidgetTheme);
                    if (external != null) {
                        loadedThemes.put(launcherProWidgetTheme, external);
                    }
                }
                if (external != null) {
                    launcherThemeManager.launcherProWidgetTheme = external.launcherProWidgetTheme;
                }
            }

            if (launcherThemeManager.iconShader == null && iconShader != null) {
                IconTheme external;
                if (loadedThemes.containsKey(iconShader)) {
                    external = loadedThemes.get(iconShader);
                } else {
                    external = theme.loadTheme(iconShader);
                    if (external != null) {
                        loadedThemes.put(iconShader, external);
                    }
                }
                if (external != null) {
                    launcherThemeManager.iconShader = external.iconShader;
                }
            }

            if (launcherThemeManager.dockTheme == null && dockTheme != null) {
                IconTheme external;
                if (loadedThemes.containsKey(dockTheme)) {
                    external = loadedThemes.get(dockTheme);
                } else {
                    external = theme.loadTheme(dockTheme);
                    if (external != null) {
                        loadedThemes.put(dockTheme, external);
                    }
                }
                if (external != null) {
                    launcherThemeManager.dockTheme = external.dockTheme;
                }
            }


            if (launcherThemeManager.drawerTheme == null && drawerTheme != null) {
                IconTheme external;
                if (loadedThemes.containsKey(drawerTheme)) {
                    external = loadedThemes.get(drawerTheme);
                } else {
                    external = theme.loadTheme(drawerTheme);
                    if (external != null) {
                        loadedThemes.put(drawerTheme, external);
                    }
                }
                if (external != null) {
                    launcherThemeManager.drawerTheme = external.drawerTheme;
                }
            }

            if (launcherThemeManager.widgetTheme == null && widgetTheme != null) {
                IconTheme external;
                if (loadedThemes.containsKey(widgetTheme)) {
                    external = loadedThemes.get(widgetTheme);
                } else {
                    external = theme.loadTheme(widgetTheme);
                    if (external != null) {
                        loadedThemes.put(widgetTheme, external);
                    }
                }
                if (external != null) {
                    launcherThemeManager.widgetTheme = external.widgetTheme;
                }
            }
        }
    }

    /**
     * Returns the first non-null result in constructor order, or null when no provider knows the
     * item; unlike applyThemes, nothing is cached.
     */
    public IconTheme findTheme(String item) {
        for (ExternalTheme themeLoader : themes) {
            IconTheme it = themeLoader.loadTheme(item);
            if (it != null) {
                return it;
            }
        }
        return null;
    }
}
