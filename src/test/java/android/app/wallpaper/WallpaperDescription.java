/*
 * Empty stand-in, for the tests only: Robolectric 4.18.1's WallpaperManager shadow names this
 * class, which SDK 35's android-all lacks, so any use of WallpaperManager fails with
 * NoClassDefFoundError until a class of this name is on the test class path.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
