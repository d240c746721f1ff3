/*
 * Runs the live wallpaper: each engine plays the video named in WallpaperPrefs through a muted
 * ExoPlayer that loops one item and draws on the wallpaper surface. The player lives from
 * onSurfaceCreated to onSurfaceDestroyed, and playing remembers which URI was loaded so a later
 * choice can be picked up.
 */
package com.plmaster.wallpaper.engine;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import wallpaper.WallpaperPrefs;

public class LWPService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        ExoPlayer player;
        private String playing;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            player = new ExoPlayer.Builder(LWPService.this).build();
            player.setVideoSurfaceHolder(holder);
            player.setVolume(0f);
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            load();
        }

        private void load() {
            playing = WallpaperPrefs.getWallpaper(LWPService.this);
            player.setMediaItem(MediaItem.fromUri(playing));
            player.prepare();
        }

        // Plays only while visible, and takes up a wallpaper set while hidden.
        @Override
        public void onVisibilityChanged(boolean visible) {
            // Visibility changes outside the surface's lifetime find no player and are ignored.
            if (player == null) return;
            // Reloads only when the saved choice differs from the loaded URI; in the tests, LAKE
            // loaded then ICE saved while hidden gives ICE on show.
            if (visible && !playing.equals(WallpaperPrefs.getWallpaper(LWPService.this))) {
                load();
            }
            player.setPlayWhenReady(visible);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            player.release();
            player = null;
        }
    }
}
