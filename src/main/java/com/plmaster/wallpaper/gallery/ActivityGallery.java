/*
 * Shows one wallpaper set as a titled page over a background image with a three-column grid of
 * thumbnails. Each cell loads its name's .webp thumbnail and, on a tap, opens ActivityWallpaper
 * with the name's .mp4 as both the video and the wallpaper to set and its .jpg as the still. All
 * URLs go through url(), which subclasses may override to map names differently.
 */
package com.plmaster.wallpaper.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.plmaster.wallpaper.livewallpaper.ActivityWallpaper;

import java.util.List;

import app.wallpaper.ui.WallpaperPageFragment;

import data.Paths;

import plmaster.wallpaper.winter.landscape.R;

// f1 title, f2 quote, f3 background URL, f4 media names
public class ActivityGallery extends Activity {
    public static int playCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.activity_gallery_title)).setText(intent.getStringExtra("f1"));
        ((TextView) findViewById(R.id.activity_gallery_quote)).setText(intent.getStringExtra("f2"));
        WallpaperPageFragment.loadImageCached(this, intent.getStringExtra("f3"), findViewById(R.id.activity_gallery_background));
        List<String> names = intent.getStringArrayListExtra("f4");
        RecyclerView grid = findViewById(R.id.activity_gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView view = new ImageView(parent.getContext());
                // Cells are as wide as a column and half the grid's width tall: a 900 px grid
                // gives 300 by 450 px cells.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 2));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // ViewHolder is abstract, so an empty anonymous subclass wraps the plain
                // ImageView.
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Recycled views get a fresh thumbnail and click listener here, replacing those of
                // the name they showed before.
                show((ImageView) holder.itemView, names.get(position));
            }

            @Override
            public int getItemCount() {
                return names.size();
            }
        });
    }

    private void show(ImageView view, String name) {
        WallpaperPageFragment.loadImageCached(this, url(Paths.getThumbnailBase(this), name, ".webp"), view);
        view.setOnClickListener(v -> {
            String video = url(Paths.getMediaBase(this), name, ".mp4");
            Intent intent = new Intent(this, ActivityWallpaper.class);
            intent.putExtra("u1", video);
            intent.putExtra("u2", url(Paths.getMediaBase(this), name, ".jpg"));
            intent.putExtra("u3", video);
            startActivity(intent);
        });
    }

    /**
     * Joins base, name and suffix with no separator, so a base needs its own trailing slash: base
     * B/ with pines and .mp4 gives B/pines.mp4.
     */
    protected String url(String base, String name, String suffix) {
        return base + name + suffix;
    }
}
