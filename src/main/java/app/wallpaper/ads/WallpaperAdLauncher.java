/*
 * Shows a Unity Ads placement before a live wallpaper is applied, waiting at most three seconds
 * for it. start stores the wallpaper path and initializes the SDK, and the loading of the
 * placement only begins once initialization completes. showAdAndLoad saves the path, asks for the
 * ad, and shows a progress dialog with a timeout. The flags adLoaded, adFailed and showAdPending
 * are shared between these calls and the SDK listeners, so an ad that loads after it was requested
 * is shown at once. The ad's show callbacks and the timeout both lead to finishAndOpenWallpaper,
 * which clears the dialog and the timeout.
 */
package app.wallpaper.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.os.Handler;
import android.widget.Toast;

import com.plmaster.wallpaper.MyAplication;
import com.plmaster.wallpaper.engine.LWPService;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import util.AppUtils;

import wallpaper.Reminders;
import wallpaper.WallpaperPrefs;

import plmaster.wallpaper.winter.landscape.R;

public class WallpaperAdLauncher {
    private final String placementId = "OpenLWP";
    private Activity activity;
    private ProgressDialog loadingDialog;
    private Handler timeoutHandler;
    /**
     * Chooses what finishing does: close the activity, or show the wallpaper result; the
     * one-argument constructor passes false.
     */
    private boolean finishOnDone;

    private boolean adLoaded, adFailed;
    private String wallpaperPath;
    /**
     * Set when the ad is asked for before it has loaded, so the load listener shows it later; the
     * timeout clears it so a late load shows nothing.
     */
    private boolean showAdPending;

    public WallpaperAdLauncher(Activity activity) {
        this(activity, false);
    }

    public WallpaperAdLauncher(Activity activity, boolean finishOnDone) {
        this.activity = activity;
        this.finishOnDone = finishOnDone;
    }

    /**
     * Resets all three flags on each start. If initialization fails, nothing is loaded, and only
     * the timeout moves the flow on.
     */
    private void initAds() {
        adFailed = false;
        adLoaded = false;
        showAdPending = false;
        IUnityAdsInitializationListener initializationListener = new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                loadOpenAd();
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
            }
        };
        UnityAds.initialize(activity, activity.getResources().getString(R.string.unity_ads), MyAplication.testMode, initializationListener);
    }

    private void loadOpenAd() {
        IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                adLoaded = true;
                if (showAdPending) {
                    showAd();
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                // Makes the next showAd call start a fresh load.
                adFailed = true;
            }
        };
        UnityAds.load(placementId, loadListener);
    }

    private void finishAndOpenWallpaper() {
        cancelPendingLoad();
        // Runs on every finish path, before either branch.
        Reminders.schedule(activity, 2520);

        if (finishOnDone) {
            if (activity != null && !activity.isFinishing()) {
                activity.moveTaskToBack(true);
                activity.finish();
            }
        } else {
            // An already active live wallpaper only gets a toast; otherwise the picker opens on
            // LWPService.
            if (AppUtils.isLiveWallpaperActive(activity)) {
                Toast.makeText(activity, "New Live Wallpaper!", Toast.LENGTH_LONG).show();
            } else {
                AppUtils.openLiveWallpaperPicker(activity, new ComponentName(activity, LWPService.class));
            }
        }
    }

    private void cancelPendingLoad() {
        if (timeoutHandler != null) {
            // A null token removes every callback and message on this handler, which here is the
            // pending timeout.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        // Clearing the field lets release and later finishes call this again without effect.
        timeoutHandler = null;
        dismissDialog();
    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // dismiss can throw IllegalArgumentException once the dialog's window is no longer
            // attached, so it is caught and logged.
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void showAd() {
        // After a failure a new load starts and the request is marked pending; adLoaded decides
        // whether to show now. Example: called at 0 s while loading, the method returns; a load at
        // 1 s shows the ad through the listener, but a load at 4 s does not, because the timeout
        // at 3 s cleared the flag.
        if (adFailed) {
            loadOpenAd();
        }
        showAdPending = true;
        if (!adLoaded) return;

        if (activity != null && !activity.isFinishing()) {
            IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    // Completion and failure both move on, so applying the wallpaper never depends
                    // on the ad playing.
                    finishAndOpenWallpaper();
                }

                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    finishAndOpenWallpaper();
                }

                @Override
                public void onUnityAdsShowStart(String placementId) { }

                @Override
                public void onUnityAdsShowClick(String placementId) { }
            };
            UnityAds.show(activity, placementId, showListener);
        }
    }

    public void release() {
        cancelPendingLoad();
    }

    /**
     * Only hides the dialog; unlike release, the timeout stays queued.
     */
    public void hideLoading() {
        dismissDialog();
    }

    /**
     * Must run before showAdAndLoad, which saves the path stored here.
     */
    public void start(String wallpaperPath) {
        this.wallpaperPath = wallpaperPath;
        initAds();
    }

    public void showAdAndLoad() {
        WallpaperPrefs.setWallpaper(activity, wallpaperPath);
        showAd();
        // A repeat call while the dialog is up only repeats showAd; no second dialog or timeout is
        // made.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = ProgressDialog.show(activity, "", "Loading... Please wait...", true, false);

        // The no-argument Handler binds to the calling thread's looper, so this must run on a
        // looper thread.
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(() -> {
            if (activity != null && !activity.isFinishing()) {
                showAdPending = false;
                // When the activity's window is not shown, the timeout does nothing and finishing
                // is left to the show listener.
                if (activity.getWindow().getDecorView().getRootView().isShown()) {
                    finishAndOpenWallpaper();
                }
            }
        }, 3000L);
    }
}
