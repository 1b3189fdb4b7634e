package unnamed;

/**
 * The format a theme pack was read from.
 */
public enum ThemeType {
    ENLAUNCH, ADW, AHOME, GO, GO_WIDGET, LAUNCHER_PRO, LAUNCHER_PRO_WIDGET, OPENHOME
}
