/*
 * Reuses the gallery for the saved wallpapers by writing its f1 to f4 extras before super.onCreate
 * reads them.
 */
package com.plmaster.wallpaper.saved;

import android.os.Bundle;

import com.plmaster.wallpaper.gallery.ActivityGallery;

import java.util.ArrayList;

import plmaster.wallpaper.winter.landscape.R;

import util.SavedWallpapers;

import wallpaper.WallpaperPrefs;

// The saved wallpapers' names are their own URLs.
public class ActivitySaved extends ActivityGallery {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("f1", getString(R.string.saved_title))
                .putExtra("f2", getString(R.string.saved_quote))
                .putExtra("f3", WallpaperPrefs.BUNDLED)
                .putExtra("f4", new ArrayList<>(SavedWallpapers.getAll(this)));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String url(String base, String name, String suffix) {
        // Ignores base and suffix, so thumbnail, video, still and wallpaper to set are all the
        // saved URL itself.
        return name;
    }
}
