/*
 * Shows one page of a wallpaper pager, built from arguments that give a type, a title, a quote, an
 * image name and a list of wallpaper names. A still background image is drawn under a PlayerView,
 * and a video player is created in onResume and released in onPause. The background is hidden when
 * the video starts and shown again on release. Type 0 refreshes its list from SavedWallpapers in
 * onStart, and on a tap it opens either the saved list or the wallpaper screen. Any other type
 * checks availability, preloads thumbnails on resume, and opens the gallery.
 */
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

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class WallpaperPageFragment extends Fragment implements View.OnClickListener {
    /**
     * Caps the preload: a list of 25 names preloads indexes 0 to 9, while a list of 4 preloads all
     * 4.
     */
    private final int maxPreview = 10;
    /**
     * Type 0 selects the saved-wallpaper branches in onStart and onClick; any other value selects
     * the gallery branches.
     */
    private int itemType = 0;
    private String title;
    private String quote;
    /**
     * The last URL handed to either background loader, which is passed to the gallery as "f3".
     */
    private String imageUrl;
    private String imageName;
    private List<String> wallpaperList;
    private PlayerView videoView;
    private ImageView backgroundView;
    private TextView quoteView, countView;
    private VideoItemPlayer player;

    /**
     * Each thumbnail URL is the thumbnail base, then the name, then ".webp".
     */
    private void cacheWallpapers() {
        if (wallpaperList == null || wallpaperList.size() < 1) return;
        for (int index = 0; index < maxPreview && index < wallpaperList.size(); index++) {
            String imageUrl = Paths.getThumbnailBase(getContext()) + wallpaperList.get(index) + ".webp";
            ImageCache.preload(getContext(), imageUrl);
        }
    }

    private void loadBackground() {
        // The fixed android.resource URI is loaded as is, without the cache. Any other name
        // becomes the media base plus name plus ".jpg" and goes through the cached loader.
        if (imageName.equals("android.resource://plmaster.wallpaper.winter.landscape/2131820544")) {
            loadVideoOrImage(getContext(), "android.resource://plmaster.wallpaper.winter.landscape/2131820544", backgroundView);
        } else {
            loadImageWithCache(getContext(), Paths.getMediaBase(getContext()) + imageName + ".jpg", backgroundView);
        }
    }

    /**
     * Both the video surface and the background image send taps to onClick, so a tap works
     * whichever is visible.
     */
    private void bindViews(View view) {
        videoView = view.findViewById(R.id.activity_main_item_video);
        videoView.getVideoSurfaceView().setOnClickListener(this);
        backgroundView = view.findViewById(R.id.activity_main_item_background);
        backgroundView.setOnClickListener(this);

        quoteView = view.findViewById(R.id.activity_main_item_tv_quote);
        quoteView.setText(quote);
        // The singular form is used only for a size of exactly 1, so 0 gives "0 wallpapers" and 3
        // gives "3 wallpapers".
        countView = view.findViewById(R.id.activity_main_item_tv_count);
        // show the wallpaper count
        countView.setText(wallpaperList.size() == 1 ? "1 wallpaper" : wallpaperList.size() + " wallpapers");
    }

    /**
     * frame(0L) asks for the frame at time 0 when the source is a video. Both the memory and disk
     * caches are skipped, so every call decodes again.
     */
    private void loadVideoOrImage(Context ctx, String url, ImageView imageView) {
        imageUrl = url;
        ImageLoader.with(ctx)
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .skipMemoryCache(true)
                .apply(new RequestOptions().frame(0L))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    private void loadImageWithCache(Context ctx, String url, ImageView imageView) {
        imageUrl = url;
        loadImageCached(ctx, imageUrl, imageView);
    }

    /**
     * Static so other screens can reuse it. A URL already in ImageCache is loaded from its cached
     * path. Otherwise it is loaded from the URL, and the result is saved once ready.
     */
    public static void loadImageCached(Context ctx, String url, ImageView imageView) {
        // Check if image is in cache
        if (ImageCache.isCached(ctx, url)) {
            // If exists, load from cache
            String imageUrl = ImageCache.getCachedPath(ctx, url);
            ImageLoader.with(ctx)
                    .load(imageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .skipMemoryCache(true)
                    .apply(new RequestOptions()
                    .frame(0L))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else {
            // If not exists, load from URL and cache
            ImageLoader.with(ctx)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .apply(new RequestOptions().frame(0L))
                    .skipMemoryCache(true)
                    .listener(new RequestListener<Drawable>() {
                        // Only BitmapDrawable results are saved, and never for the fixed resource
                        // URI. Returning false lets the request still put the drawable into the
                        // view.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                         DataSource dataSource, boolean isFirstResource) {
                            // Cache the image
                            if (!url.contains("android.resource://plmaster.wallpaper.winter.landscape/2131820544")
                                    && resource instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                ImageCache.save(ctx, url, bitmap);
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false keeps the request's normal failure handling.
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }

    /**
     * Keys f0 to f4 are read back in onCreate. The list is copied into an ArrayList so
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
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: type 0, and null strings and list.
        Bundle args = getArguments();
        if (args != null) {
            itemType = args.getInt("f0");
            title = args.getString("f1");
            quote = args.getString("f2");
            imageName = args.getString("f3");
            wallpaperList = args.getStringArrayList("f4");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.activity_main_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must come first, since loadBackground draws into backgroundView.
        bindViews(view);
        loadBackground();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Case 0: current live wallpaper, re-check for downloaded wallpapers.
        // If the wallpaper count changes, update the count text
        if (itemType == 0) {
            List<String> wallpaperList = SavedWallpapers.getAll(getContext());
            // Only the sizes are compared, so a list of 3 replaced by a different list of 3 is
            // kept as it was.
            if (this.wallpaperList.size() != wallpaperList.size()) {
                this.wallpaperList = wallpaperList;
                countView.setText(wallpaperList.size() == 1 ? "1 wallpaper" : this.wallpaperList.size() + " wallpapers");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only non-zero types check availability; when unavailable, a notice is shown and no
        // screen opens.
        if (itemType != 0) {
            if (!AppUtils.isAvailable(getContext())) {
                AppUtils.showUnavailable(getContext());
                return;
            }
        }

        if (itemType == 0) {
            // More than one saved wallpaper opens the saved list. With 0 or 1, the wallpaper
            // screen opens with the fixed URI in u1, u2 and u3.
            if (this.wallpaperList.size() > 1) {
                Intent intent = new Intent(getActivity(), ActivitySaved.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), ActivityWallpaper.class);
                intent.putExtra("u1", "android.resource://plmaster.wallpaper.winter.landscape/2131820544");
                intent.putExtra("u2", "android.resource://plmaster.wallpaper.winter.landscape/2131820544");
                intent.putExtra("u3", "android.resource://plmaster.wallpaper.winter.landscape/2131820544");
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), ActivityGallery.class);
            intent.putExtra("f1", title);
            intent.putExtra("f2", quote);
            intent.putExtra("f3", imageUrl);
            // The list is copied into an ArrayList so it can travel as an intent extra.
            ArrayList<String> items = new ArrayList<>(wallpaperList);
            intent.putExtra("f4", items);
            startActivity(intent);
        }
    }

    /**
     * The player is released here and a new one is created in onResume, so a page never holds two
     * players.
     */
    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Non-zero types preload thumbnails again on every resume, and each resume also creates a
        // new player.
        if (itemType != 0) {
            cacheWallpapers();
        }
        startPlayer();
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
        }
        player = null;
    }

    private void startPlayer() {
        player = new VideoItemPlayer(getContext(), videoView);
        if (imageName.equals("android.resource://plmaster.wallpaper.winter.landscape/2131820544")) {
            player.play("android.resource://plmaster.wallpaper.winter.landscape/2131820544", true);
        } else {
            // The video shares the name used for the ".jpg" background, with ".mp4" as its
            // extension.
            player.play(Paths.getMediaBase(getContext()) + imageName + ".mp4", true);
        }
    }

    /**
     * An inner class so it can reach backgroundView from the player's callbacks.
     */
    private class VideoItemPlayer extends VideoPlayer {
        public VideoItemPlayer(Context context, PlayerView playerView) {
            super(context, playerView);
        }

        @Override
        public void release() {
            // The still image is shown before the player goes, so the page is never left blank.
            backgroundView.setVisibility(View.VISIBLE);
            super.release();
        }

        @Override
        public void onVideoStarted() {
            backgroundView.setVisibility(View.GONE);
            // Adds to a shared static counter on ActivityGallery each time a video starts.
            ActivityGallery.playCount++;
            super.onVideoStarted();
        }
    }
}
