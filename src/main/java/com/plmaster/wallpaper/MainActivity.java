/*
 * Builds the home screen: a horizontal pager of wallpaper sets, the first made from the saved
 * wallpapers and the rest read from the bundled catalog.json asset. The adapter and the page
 * callback both index the same sets list, which is filled once here and not changed after, so page
 * positions and set indices always match. Page 0 gets item type 0 and every catalog page type 1,
 * and each page change animates the shared title to that set's title.
 */
package com.plmaster.wallpaper;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import app.wallpaper.ui.HorizontalMarginDecoration;
import app.wallpaper.ui.ViewUtils;
import app.wallpaper.ui.WallpaperPageFragment;

import data.WallpaperSet;

import plmaster.wallpaper.winter.landscape.R;

import util.SavedWallpapers;

import wallpaper.WallpaperPrefs;

public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        List<WallpaperSet> sets = new ArrayList<>();
        sets.add(new WallpaperSet(getString(R.string.saved_title), getString(R.string.saved_quote),
                WallpaperPrefs.BUNDLED, SavedWallpapers.getAll(this)));
        // The \A delimiter makes next() return the whole stream as one token; a missing, empty or
        // malformed catalog ends in a RuntimeException, so the activity fails at start.
        try (Scanner catalog = new Scanner(getAssets().open("catalog.json")).useDelimiter("\\A")) {
            sets.addAll(WallpaperSet.fromJson(catalog.next()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        TextView title = findViewById(R.id.activity_main_title);
        ViewPager2 pager = findViewById(R.id.activity_main_pager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return WallpaperPageFragment.newInstance(position == 0 ? 0 : 1, sets.get(position));
            }

            @Override
            public int getItemCount() {
                return sets.size();
            }
        });
        // Keeps one neighbour on each side laid out, so the transformer and margins can show the
        // pages beside the current one.
        pager.setOffscreenPageLimit(1);
        pager.setPageTransformer(ViewUtils.createPageTransformer(this));
        pager.addItemDecoration(new HorizontalMarginDecoration(this));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                ViewUtils.animateText(title, sets.get(position).title);
            }
        });
    }
}
