package android.app.wallpaper;

// SDK 35 lacks this class, which Robolectric 4.18.1's WallpaperManager shadow names.
public final class WallpaperDescription {
}
