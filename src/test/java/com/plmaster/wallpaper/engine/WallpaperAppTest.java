/*
 * Robolectric tests that drive the app end to end: pages of WallpaperPageFragment hosted in a bare
 * FragmentActivity, MainActivity's pager, the gallery and saved screens, the Set flow through the
 * ad launcher and the Unity Ads stub, the reminder alarm and the wallpaper engine. Helpers run the
 * main looper by hand, so posted work, such as the stub's ad answers, happens only at idle() or
 * await(). JUnit builds a new instance per test, so each gets its own host activity.
 */
package com.plmaster.wallpaper.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.plmaster.wallpaper.MainActivity;
import com.plmaster.wallpaper.gallery.ActivityGallery;
import com.plmaster.wallpaper.livewallpaper.ActivityWallpaper;
import com.plmaster.wallpaper.saved.ActivitySaved;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;

import app.wallpaper.ads.WallpaperAdLauncher;
import app.wallpaper.ui.WallpaperPageFragment;
import data.WallpaperSet;
import image.ImageCache;
import plmaster.wallpaper.winter.landscape.R;
import util.SavedWallpapers;
import wallpaper.Reminders;
import wallpaper.WallpaperPrefs;

// .ci/run starts the media server stand-in.
@RunWith(RobolectricTestRunner.class)
public class WallpaperAppTest {
    /**
     * BASE is the root the media and thumbnail bases are expected to resolve to; LAKE and ICE are
     * two video URLs used as chosen wallpapers.
     */
    private static final String BASE = "http://localhost:8642/", LAKE = BASE + "lake.mp4", ICE = BASE + "ice.mp4", BUNDLED = WallpaperPrefs.BUNDLED;
    private final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 500 rounds of idle plus a 10 ms sleep, about 5 s, letting background
        // downloads finish, then fails if still not done.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> click(View view, String... keys) {
        view.performClick();
        Intent intent = shadowOf((Activity) view.getContext()).getNextStartedActivity();
        // The greedy pattern strips everything up to the last dot, leaving the simple class name
        // such as ActivityWallpaper; String.valueOf turns a missing extra into "null".
        List<String> values = new ArrayList<>(List.of(intent.getComponent().getClassName().replaceAll(".*\\.", "")));
        for (String key : keys) values.add(String.valueOf(intent.getExtras().get(key)));
        return values;
    }

    private View page(int itemType, String... names) {
        // The set's image is its first name, so the page background comes from names[0].
        WallpaperPageFragment page = WallpaperPageFragment.newInstance(itemType, new WallpaperSet("Snow", "Quiet", names[0], List.of(names)));
        // commitNow attaches the fragment synchronously so requireView works on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.requireView();
    }

    @Test
    public void galleryPage() throws InterruptedException {
        View page = page(1, "forest", "pines", "cabin");
        ImageView background = page.findViewById(R.id.activity_main_item_background);
        assertEquals("Quiet 3 wallpapers", text(page, R.id.activity_main_item_tv_quote) + " " + text(page, R.id.activity_main_item_tv_count));
        // With item type 1, the background for name forest resolves to BASE plus forest.jpg and is
        // also written to the cache.
        await(() -> background.getDrawable() != null && ImageCache.isCached(app, BASE + "forest.jpg"));
        assertTrue(((PlayerView) page.findViewById(R.id.activity_main_item_video)).getPlayer().getPlayWhenReady());
        assertEquals(List.of("ActivityGallery", "Snow", "Quiet", BASE + "forest.jpg", "[forest, pines, cabin]"), click(background, "f1", "f2", "f3", "f4"));

        // With no active network the tap opens nothing and shows the offline toast instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        background.performClick();
        assertNull(shadowOf(host.get()).getNextStartedActivity());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentPage() {
        // Item type 0 is the saved page: it opens ActivityWallpaper for its one wallpaper and
        // ActivitySaved once there are more.
        View page = page(0, BUNDLED), background = page.findViewById(R.id.activity_main_item_background);
        assertEquals("1 wallpaper", text(page, R.id.activity_main_item_tv_count));
        assertEquals(List.of("ActivityWallpaper", BUNDLED, BUNDLED, BUNDLED), click(background, "u1", "u2", "u3"));
        WallpaperPrefs.setWallpaper(app, LAKE);
        // The count is expected to be re-read when the host comes back through restart and resume.
        host.pause().stop().restart().start().resume();
        assertEquals("2 wallpapers", text(page, R.id.activity_main_item_tv_count));
        assertEquals(List.of("ActivitySaved"), click(background));
    }

    @Test
    public void loadImageCachedSavesThenReadsTheCache() throws Exception {
        File source = new File(app.getFilesDir(), "snow.jpg");
        Files.copy(new File("stubs/media/ice.jpg").toPath(), source.toPath());
        ImageView view = new ImageView(app);
        // Gives the view a size so Glide can resolve the target size and deliver the image.
        view.layout(0, 0, 9, 9);
        WallpaperPageFragment.loadImageCached(app, source.getPath(), view);
        await(() -> view.getDrawable() != null && ImageCache.isCached(app, source.getPath()));
        // With the source gone, the second load can only succeed from the cached copy.
        source.delete();
        view.setImageDrawable(null);
        WallpaperPageFragment.loadImageCached(app, source.getPath(), view);
        await(() -> view.getDrawable() != null);
    }

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager2 pager = activity.findViewById(R.id.activity_main_pager);
        TextView title = activity.findViewById(R.id.activity_main_title);
        assertEquals("My Live Wallpapers", title.getText().toString());
        // One saved page plus the two catalog sets.
        assertEquals(3, pager.getAdapter().getItemCount());
        pager.setCurrentItem(1, false);
        idle();
        assertEquals("Snowy Forest", title.getText().toString());
        RecyclerView.LayoutManager pages = ((RecyclerView) pager.getChildAt(0)).getLayoutManager();
        View previous = pages.findViewByPosition(0);
        // The page left of the current one is shifted 100 px, scaled to 0.75 and given a 40 px
        // right margin.
        assertArrayEquals(new float[]{100, 0.75f, 40}, new float[]{previous.getTranslationX(), previous.getScaleY(), pages.getRightDecorationWidth(previous)}, 0.001f);
        // Opening the pager also caches catalog images such as the forest background and the cabin
        // thumbnail.
        await(() -> ImageCache.isCached(activity, BASE + "forest.jpg") && ImageCache.isCached(activity, BASE + "cabin.webp"));
    }

    private static List<String> tap(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.activity_gallery_grid);
        idle();
        assertEquals(3, grid.getChildCount());
        return click(grid.getChildAt(position), "u1", "u2", "u3");
    }

    @Test
    public void gallery() {
        Intent intent = new Intent().putExtra("f1", "Snow").putExtra("f2", "Quiet").putExtra("f3", BASE + "forest.jpg");
        intent.putExtra("f4", new ArrayList<>(List.of("forest", "pines", "cabin")));
        Activity gallery = Robolectric.buildActivity(ActivityGallery.class, intent).setup().get();
        View view = gallery.findViewById(android.R.id.content);
        assertEquals("Snow Quiet", text(view, R.id.activity_gallery_title) + " " + text(view, R.id.activity_gallery_quote));
        // Position 1 is pines, so video and wallpaper are its .mp4 and the still its .jpg.
        assertEquals(List.of("ActivityWallpaper", BASE + "pines.mp4", BASE + "pines.jpg", BASE + "pines.mp4"), tap(gallery, 1));
    }

    @Test
    public void saved() {
        WallpaperPrefs.setWallpaper(app, LAKE);
        WallpaperPrefs.setWallpaper(app, ICE);
        // Saved order is BUNDLED, LAKE, ICE, so cell 2 is ICE, used for all three extras.
        assertEquals(List.of("ActivityWallpaper", ICE, ICE, ICE), tap(Robolectric.setupActivity(ActivitySaved.class), 2));
    }

    // Taps Set with the clock standing, so the 3 s fallback never runs: what follows is the ad's doing.
    private Intent set(String wallpaper) {
        Intent intent = new Intent(app, ActivityWallpaper.class).putExtra("u1", wallpaper).putExtra("u2", wallpaper);
        Activity activity = Robolectric.buildActivity(ActivityWallpaper.class, intent.putExtra("u3", wallpaper)).setup().get();
        idle();
        activity.findViewById(R.id.activity_wallpaper_set).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void setSavesTheWallpaperAndOpensThePicker() {
        // Repeating LAKE checks that a wallpaper chosen twice is saved once.
        for (String wallpaper : new String[]{LAKE, ICE, LAKE}) {
            Intent picker = set(wallpaper);
            assertEquals(wallpaper, WallpaperPrefs.getWallpaper(app));
            assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
            assertEquals(new ComponentName(app, LWPService.class), picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
            // Each Set schedules the reminder 2520 minutes ahead; a second of slack covers time
            // spent in the test.
            assertEquals(System.currentTimeMillis() + 2520 * 60_000L, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime, 1000);
        }
        assertEquals(List.of(BUNDLED, LAKE, ICE), SavedWallpapers.getAll(app));
    }

    @Test
    public void activeWallpaperGetsAToast() throws Exception {
        // Setting a wallpaper component needs this permission.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LWPService.class));
        // When this app's live wallpaper is already active, Set opens no picker and shows a toast.
        assertNull(set(ICE));
        assertEquals("New Live Wallpaper!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishOnDone() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Built with true, the launcher is expected to finish its activity once the ad completes.
        WallpaperAdLauncher launcher = new WallpaperAdLauncher(activity, true);
        launcher.start(ICE);
        idle();
        launcher.showAdAndLoad();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reminder() throws Exception {
        Reminders.schedule(app, 1);
        // Fires the alarm's PendingIntent directly instead of advancing the clock a minute.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        idle();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void engine() {
        WallpaperPrefs.setWallpaper(app, LAKE);
        LWPService.VideoEngine engine = (LWPService.VideoEngine) Robolectric.setupService(LWPService.class).onCreateEngine();
        SurfaceHolder holder = new SurfaceView(app).getHolder();
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(false);
        // Choosing ICE while hidden must not start playback; the next show must load it.
        WallpaperPrefs.setWallpaper(app, ICE);
        assertFalse(engine.player.getPlayWhenReady());
        engine.onVisibilityChanged(true);
        assertEquals(Uri.parse(ICE), engine.player.getCurrentMediaItem().localConfiguration.uri);
        engine.onSurfaceDestroyed(holder);
        assertNull(engine.player);
    }
}
