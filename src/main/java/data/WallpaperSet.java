/*
 * Holds one wallpaper set and parses the catalog: a JSON array of objects, each with title, quote,
 * image and a wallpapers array of names.
 */
package data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WallpaperSet {
    public String title, quote, image;
    public List<String> wallpapers;

    public WallpaperSet(String title, String quote, String image, List<String> wallpapers) {
        this.title = title;
        this.quote = quote;
        this.image = image;
        this.wallpapers = wallpapers;
    }

    /**
     * Any missing key or wrong type throws JSONException out of the loop, so one bad entry fails
     * the whole catalog; an empty array gives an empty list.
     */
    public static List<WallpaperSet> fromJson(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<WallpaperSet> sets = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject set = array.getJSONObject(i);
            JSONArray names = set.getJSONArray("wallpapers");
            List<String> wallpapers = new ArrayList<>();
            for (int j = 0; j < names.length(); j++) wallpapers.add(names.getString(j));
            sets.add(new WallpaperSet(set.getString("title"), set.getString("quote"), set.getString("image"), wallpapers));
        }
        return sets;
    }
}
