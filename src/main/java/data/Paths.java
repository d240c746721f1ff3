/*
 * Reads the media and thumbnail base URLs from string resources; callers append a name and suffix.
 */
package data;

import android.content.Context;

import plmaster.wallpaper.winter.landscape.R;

public class Paths {
    public static String getMediaBase(Context context) {
        return context.getString(R.string.media_base);
    }

    public static String getThumbnailBase(Context context) {
        return context.getString(R.string.thumbnail_base);
    }
}
