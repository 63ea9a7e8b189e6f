package android.app.wallpaper;

/**
 * Test-only placeholder for an API 36 class. Robolectric 4.18.1's WallpaperManager shadow names it
 * in its method signatures, and SDK 35's android-all lacks it, so without this class
 * WallpaperManager cannot load in tests. Nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
