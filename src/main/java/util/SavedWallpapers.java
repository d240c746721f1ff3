/*
 * Lists BUNDLED first, then each line of the saved pref in stored order; empty lines are dropped,
 * so the trailing newline and an unset pref add nothing.
 */
package util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import wallpaper.WallpaperPrefs;

public class SavedWallpapers {
    public static List<String> getAll(Context context) {
        List<String> all = new ArrayList<>();
        all.add(WallpaperPrefs.BUNDLED);
        for (String path : WallpaperPrefs.prefs(context).getString("saved", "").split("\n")) {
            if (!path.isEmpty()) all.add(path);
        }
        return all;
    }
}
