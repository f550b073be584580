/*
 * Not the app's: Robolectric 4.18.1's WallpaperManager shadow names this class of a later SDK than
 * the 35 it runs here, and WallpaperManager fails to load without it. An empty class on the test
 * classpath is enough.
 */
package android.app.wallpaper;

/**
 * Must stay in the package android.app.wallpaper, so that it is found under that name.
 */
public final class WallpaperDescription
{
}
