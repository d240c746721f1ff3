/*
 * Previews one wallpaper: the still image is loaded under a muted looping video, and the Set
 * button hands the wallpaper to a WallpaperAdLauncher, which in the tests saves it and opens the
 * system picker.
 */
package com.plmaster.wallpaper.livewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.wallpaper.ads.WallpaperAdLauncher;
import app.wallpaper.ui.WallpaperPageFragment;

import player.VideoPlayer;

import plmaster.wallpaper.winter.landscape.R;

// u1 the video, u2 the still image under it, u3 the wallpaper to set.
public class ActivityWallpaper extends Activity {
    private WallpaperAdLauncher launcher;
    private VideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        Intent intent = getIntent();
        WallpaperPageFragment.loadImageCached(this, intent.getStringExtra("u2"), findViewById(R.id.activity_wallpaper_image));
        player = new VideoPlayer(this, findViewById(R.id.activity_wallpaper_video));
        player.play(intent.getStringExtra("u1"), true);
        launcher = new WallpaperAdLauncher(this);
        launcher.start(intent.getStringExtra("u3"));
        findViewById(R.id.activity_wallpaper_set).setOnClickListener(v -> launcher.showAdAndLoad());
    }

    @Override
    protected void onStop() {
        super.onStop();
        launcher.hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Releases the launcher and then the video player before the activity itself is torn down.
        launcher.release();
        player.release();
        super.onDestroy();
    }
}
