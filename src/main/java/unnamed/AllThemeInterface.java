package unnamed;

/**
 * Every part of a theme at once, as the built-in default theme supplies them.
 */
public interface AllThemeInterface extends IconPackTheme, IconShaderTheme, DockTheme, DrawerTheme,
        DrawableProvider, LauncherProWidgetTheme {
}
