package unnamed;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * One loaded theme pack: the parts it supplies (null when it has none) and its wallpapers, which
 * come from its dock part.
 */
public class IconTheme {

    public final String name;
    public final String description;
    /** The theme's real package; the same package read by two formats gives the same key. */
    public final String key;
    public final ThemeType type;

    public final IconPackTheme iconPack;
    public final DockTheme dockTheme;
    public final DrawerTheme drawerTheme;
    public final IconShaderTheme iconShader;
    public final DrawableProvider widgetTheme;
    public final LauncherProWidgetTheme launcherProWidgetTheme;

    public final boolean hasIconPack;
    public final boolean hasDockTheme;
    public final boolean hasDrawerTheme;
    public final boolean hasIconShader;
    public final boolean hasWidgetTheme;
    public final boolean hasLauncherProTheme;

    public IconTheme(String name, String description, String packageName, ThemeType type,
            IconPackTheme iconPack, DockTheme dockTheme, DrawerTheme drawerTheme,
            IconShaderTheme iconShader, DrawableProvider widgetTheme,
            LauncherProWidgetTheme launcherProWidgetTheme) {
        this.name = name;
        this.description = description;
        this.key = packageName;
        this.type = type;
        this.iconPack = iconPack;
        this.dockTheme = dockTheme;
        this.drawerTheme = drawerTheme;
        this.iconShader = iconShader;
        this.widgetTheme = widgetTheme;
        this.launcherProWidgetTheme = launcherProWidgetTheme;
        this.hasIconPack = iconPack != null;
        this.hasDockTheme = dockTheme != null;
        this.hasDrawerTheme = drawerTheme != null;
        this.hasIconShader = iconShader != null;
        this.hasWidgetTheme = widgetTheme != null;
        this.hasLauncherProTheme = launcherProWidgetTheme != null;
    }

    /** The number of wallpapers the theme holds. */
    public int getCount() {
        return dockTheme == null ? 0 : dockTheme.getWallpaperCount();
    }

    public Bitmap getWallpaper(int index, int width, int height) {
        return dockTheme == null ? null : dockTheme.loadWallpaper(index, width, height);
    }

    public InputStream openWallpaper(int index) {
        return dockTheme == null ? null : dockTheme.openWallpaper(index);
    }
}
