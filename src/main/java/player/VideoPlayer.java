/*
 * Wraps a muted ExoPlayer shown in a PlayerView: play() replaces the item and starts it,
 * optionally looping it, and the first rendered frame calls onVideoStarted, an empty hook that
 * subclasses can override.
 */
package player;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

public class VideoPlayer implements Player.Listener {
    private final ExoPlayer player;
    private final PlayerView playerView;

    public VideoPlayer(Context context, PlayerView playerView) {
        this.playerView = playerView;
        player = new ExoPlayer.Builder(context).build();
        player.setVolume(0f);
        player.addListener(this);
        playerView.setPlayer(player);
    }

    public void play(String url, boolean loop) {
        player.setRepeatMode(loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.play();
    }

    @Override
    public void onRenderedFirstFrame() {
        onVideoStarted();
    }

    public void onVideoStarted() {
    }

    public void release() {
        // Detaches the view first so it doesn't keep a released player.
        playerView.setPlayer(null);
        player.release();
    }
}
