package android.app.wallpaper;

/**
 * Stand-in for the Android 16 class of this name, which Robolectric 4.18.1's
 * ShadowWallpaperManager names in its fields and methods but the SDK 35 runtime the tests run on
 * does not have. Without it, loading WallpaperManager fails under Robolectric. Empty: nothing
 * here calls the methods that take it.
 */
public final class WallpaperDescription {
}
