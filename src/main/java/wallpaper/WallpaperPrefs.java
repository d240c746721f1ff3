/*
 * Stores the chosen wallpaper and the newline-separated saved list in one private prefs file,
 * defaulting to BUNDLED when nothing was chosen.
 */
package wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import util.SavedWallpapers;

public class WallpaperPrefs {
    public static final String BUNDLED = "android.resource://plmaster.wallpaper.winter.landscape/2131820544";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
    }

    public static void setWallpaper(Context context, String path) {
        String saved = prefs(context).getString("saved", "");
        // getAll includes BUNDLED, so it is never appended, and repeats are skipped: LAKE, ICE,
        // LAKE saves LAKE and ICE once each.
        if (!SavedWallpapers.getAll(context).contains(path)) saved += path + "\n";
        prefs(context).edit().putString("wallpaper", path).putString("saved", saved).apply();
    }

    public static String getWallpaper(Context context) {
        return prefs(context).getString("wallpaper", BUNDLED);
    }
}
