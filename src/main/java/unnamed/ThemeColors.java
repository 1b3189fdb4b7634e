/*
 * Shared theme colors: the background defaults to opaque black, and the accent starts at 0.
 */
package unnamed;

public class ThemeColors {
	public static int backgroundColor = 0xff000000;
	public static int accentColor;
}
