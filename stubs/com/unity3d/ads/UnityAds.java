// Stand-in for the Unity Ads SDK (not on Maven Central): shows no ad, answers each call later.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum UnityAdsInitializationError { }

    public enum UnityAdsLoadError { }

    public enum UnityAdsShowError { }

    public enum UnityAdsShowCompletionState { COMPLETED, SKIPPED }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        later(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        later(() -> listener.onUnityAdsAdLoaded(placementId));
    }

    /**
     * Shows nothing, unlike the real SDK's full-screen ad: it just reports start then COMPLETED on
     * the main looper.
     */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        later(() -> {
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
