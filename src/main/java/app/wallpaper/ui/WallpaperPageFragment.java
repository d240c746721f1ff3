package app.wallpaper.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.ui.PlayerView;

import com.plmaster.wallpaper.gallery.ActivityGallery;
import com.plmaster.wallpaper.livewallpaper.ActivityWallpaper;
import com.plmaster.wallpaper.saved.ActivitySaved;

import java.util.ArrayList;
import java.util.List;

import data.Paths;
import data.WallpaperSet;

import image.ImageCache;
import image.ImageLoader;

import player.VideoPlayer;

import plmaster.wallpaper.winter.landscape.R;

import util.AppUtils;
import util.SavedWallpapers;

import w2.a_2;

import y2.j_2;
import y2.q_2;

/**
 * One pager page for a wallpaper set. itemType 0 is the current live wallpaper with the saved
 * wallpapers; other types open the gallery. A looping preview video plays over a still background
 * image.
 */
public class WallpaperPageFragment extends Fragment implements View.OnClickListener {
    /**
     * At most 10 thumbnails are preloaded per page.
     */
    private final int maxPreview = 10;
    private int itemType = 0;
    private String title;
    private String quote;
    private String imageUrl;
    private String imageName;
    private List<String> wallpaperList;
    private PlayerView videoView;
    private ImageView backgroundView;
    private TextView quoteView, countView;
    private VideoItemPlayer player;

    private void cacheWallpapers() {
        // A null or empty list has nothing to preload.
        if (wallpaperList == null || wallpaperList.size() < 1) return;
        for (int index = 0; index < maxPreview && index < wallpaperList.size(); index++) {
            String imageUrl = Paths.getThumbnailBase(v()) + wallpaperList.get(index) + ".webp";
            ImageCache.preload(v(), imageUrl);
        }
    }

    private void loadBackground() {
        // The bundled resource URI is loaded as is; any other name is resolved under the media
        // base with a .jpg suffix.
        if (imageName.equals("android.resource://plmaster.wallpaper.winter.landscape/2131820544")) {
            loadVideoOrImage(v(), "android.resource://plmaster.wallpaper.winter.landscape/2131820544", backgroundView);
        } else {
            loadImageWithCache(v(), Paths.getMediaBase(v()) + imageName + ".jpg", backgroundView);
        }
    }

    /**
     * Needs wallpaperList to have been read from the arguments, since the count text reads its
     * size.
     */
    private void bindViews(View view) {
        videoView = view.findViewById(R.id.activity_main_item_video);
        videoView.getVideoSurfaceView().setOnClickListener(this);
        backgroundView = view.findViewById(R.id.activity_main_item_background);
        backgroundView.setOnClickListener(this);

        quoteView = view.findViewById(R.id.activity_main_item_tv_quote);
        quoteView.setText(quote);
        countView = view.findViewById(R.id.activity_main_item_tv_count);
        // show the wallpaper count
        countView.setText(wallpaperList.size() == 1 ? "1 wallpaper" : wallpaperList.size() + " wallpapers");
    }

    /**
     * Keeps url in imageUrl, which onClick passes to the gallery as f3.
     */
    private void loadVideoOrImage(Context ctx, String url, ImageView imageView) {
        imageUrl = url;
        ImageLoader.with(ctx)
                .t(imageUrl)
                .A0(h3.d_2.j(500))
                .a0(true)
                .a(new n3.g_2().i(0L))
                .g(j_2.b)
                .r0(imageView);
    }

    private void loadImageWithCache(Context ctx, String url, ImageView imageView) {
        imageUrl = url;
        loadImageCached(ctx, imageUrl, imageView);
    }

    /**
     * Uses the local copy when one exists. Otherwise it loads from url and saves the decoded
     * bitmap under url, so the next call takes the cached branch.
     */
    public static void loadImageCached(Context ctx, String url, ImageView imageView) {
        // Check if image is in cache
        if (ImageCache.isCached(ctx, url)) {
            // If exists, load from cache
            String imageUrl = ImageCache.getCachedPath(ctx, url);
            ImageLoader.with(ctx)
                    .t(imageUrl)
                    .A0(h3.d_2.j(500))
                    .a0(true)
                    .a(new n3.g_2()
                    .i(0L))
                    .g(j_2.b)
                    .r0(imageView);
        } else {
            // If not exists, load from URL and cache
            ImageLoader.with(ctx)
                    .t(url)
                    .A0(h3.d_2.j(500))
                    .a(new n3.g_2().i(0L))
                    .a0(true)
                    .t0(new n3.f_2<Drawable>() {
                        // The bundled resource is never written to the cache, and only bitmap
                        // drawables can be saved.
                        @Override
                        public boolean a(Drawable resource, Object model, o3.j_2<Drawable> target,
                                         a_2 dataSource, boolean isFirstResource) {
                            // Cache the image
                            if (!url.contains("android.resource://plmaster.wallpaper.winter.landscape/2131820544")
                                    && resource instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                ImageCache.save(ctx, url, bitmap);
                            }
                            return false;
                        }

                        @Override
                        public boolean b(q_2 e, Object model, o3.j_2<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).g(j_2.b)
                    .r0(imageView);
        }
    }

    /**
     * Keys f0 to f4 are read back in s0. The list is copied into an ArrayList so
     * getStringArrayList can return it.
     */
    public static WallpaperPageFragment newInstance(int itemType, WallpaperSet item) {
        WallpaperPageFragment f = new WallpaperPageFragment();
        Bundle args = new Bundle();
        args.putInt("f0", itemType);
        args.putString("f1", item.title);
        args.putString("f2", item.quote);
        args.putString("f3", item.image);
        args.putSerializable("f4", new ArrayList<>(item.wallpapers));
        f.A1(args);
        return f;
    }

    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);

        // Without arguments the defaults stay: itemType 0 and all strings and the list null.
        Bundle args = t();
        if (args != null) {
            itemType = args.getInt("f0");
            title = args.getString("f1");
            quote = args.getString("f2");
            imageName = args.getString("f3");
            wallpaperList = args.getStringArrayList("f4");
        }
    }

    @Override
    public View w0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main_item, container, false);
    }

    @Override
    public void R0(View view, Bundle savedInstanceState) {
        super.R0(view, savedInstanceState);
        bindViews(view);
        loadBackground();
    }

    @Override
    public void P0() {
        super.P0();
        // Case 0: current live wallpaper, re-check for downloaded wallpapers.
        // If the wallpaper count changes, update the count text
        if (itemType == 0) {
            // Only the size is compared. A list that changes but keeps its size leaves the old
            // list and text in place.
            List<String> wallpaperList = SavedWallpapers.getAll(v());
            if (this.wallpaperList.size() != wallpaperList.size()) {
                this.wallpaperList = wallpaperList;
                countView.setText(wallpaperList.size() == 1 ? "1 wallpaper" : this.wallpaperList.size() + " wallpapers");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only non-zero types need the availability check; the saved page always opens.
        if (itemType != 0) {
            if (!AppUtils.isAvailable(v())) {
                AppUtils.showUnavailable(v());
                return;
            }
        }

        if (itemType == 0) {
            // More than one saved wallpaper opens the list. Otherwise the bundled wallpaper opens
            // directly, with its URI in all three extras.
            if (this.wallpaperList.size() > 1) {
                Intent intent = new Intent(l(), ActivitySaved.class);
                K1(intent);
            } else {
                Intent intent = new Intent(l(), ActivityWallpaper.class);
                intent.putExtra("u1", "android.resource://plmaster.wallpaper.winter.landscape/2131820544");
                intent.putExtra("u2", "android.resource://plmaster.wallpaper.winter.landscape/2131820544");
                intent.putExtra("u3", "android.resource://plmaster.wallpaper.winter.landscape/2131820544");
                K1(intent);
            }
        } else {
            Intent intent = new Intent(l(), ActivityGallery.class);
            intent.putExtra("f1", title);
            intent.putExtra("f2", quote);
            intent.putExtra("f3", imageUrl);
            // Copied into an ArrayList so it can travel as an extra.
            ArrayList<String> items = new ArrayList<>(wallpaperList);
            intent.putExtra("f4", items);
            K1(intent);
        }
    }

    /**
     * The player is released here and a new one is created in N0, so a page never holds two
     * players.
     */
    @Override
    public void I0() {
        super.I0();
        releasePlayer();
    }

    @Override
    public void N0() {
        super.N0();
        // Thumbnails are preloaded only for gallery pages; type 0 shows saved wallpapers.
        if (itemType != 0) {
            cacheWallpapers();
        }
        startPlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
        }
        player = null;
    }

    private void startPlayer() {
        player = new VideoItemPlayer(v(), videoView);
        // The bundled URI plays directly; any other name is resolved under the media base with a
        // .mp4 suffix.
        if (imageName.equals("android.resource://plmaster.wallpaper.winter.landscape/2131820544")) {
            player.play("android.resource://plmaster.wallpaper.winter.landscape/2131820544", true);
        } else {
            player.play(Paths.getMediaBase(v()) + imageName + ".mp4", true);
        }
    }

    /**
     * The still image covers the view until the video starts. Release makes it visible again so
     * the page never goes blank.
     */
    private class VideoItemPlayer extends VideoPlayer {
        public VideoItemPlayer(Context context, PlayerView playerView) {
            super(context, playerView);
        }

        @Override
        public void release() {
            backgroundView.setVisibility(View.VISIBLE);
            super.release();
        }

        @Override
        public void onVideoStarted() {
            backgroundView.setVisibility(View.GONE);
            // Static count shared across all pages and incremented on every video start.
            ActivityGallery.playCount++;
            super.onVideoStarted();
        }
    }
}
