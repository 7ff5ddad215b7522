package android.app.wallpaper;

/**
 * Stand-in for a class of Android 16 that Robolectric 4.18.1's WallpaperManager shadow names even
 * on SDK 35, where it does not exist; without it WallpaperManager can't load in tests.
 */
public final class WallpaperDescription {
}
