package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Unity ad SDK. Init completes on the main thread after the call returns, for a game id. Once
 * initialized, a placement id loads. Showing a loaded placement puts a full-screen ad view into the
 * Activity: its first child is the video, whose click clicks the ad, its second the skip button;
 * the video completes after VIDEO_MILLIS. Showing into an Activity that is finishing fails with a
 * player error, showing a placement that is not loaded with NOT_READY.
 */
public class UnityAds {
    public static final long VIDEO_MILLIS = 15000;
    private static volatile boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED,
        INVALID_ARGUMENT
    }

    public enum UnityAdsShowError {
        NOT_READY,
        VIDEO_PLAYER_ERROR
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED,
        SKIPPED
    }

    /**
     * The Context and testMode arguments are ignored here, whereas the real SDK uses test mode to
     * serve test ads instead of live ones.
     */
    public static void initialize(Context context, final String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId)) {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "game id is empty");
                } else {
                    initialized = true;
                    listener.onInitializationComplete();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns a fixed string here, whereas the real SDK reports the version of the build in use.
     */
    public static String getVersion() {
        return "4.3.0";
    }

    /**
     * Calls back before returning, with no network request, whereas the real SDK fetches the ad
     * and reports the result later.
     */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (!initialized) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
        } else if (TextUtils.isEmpty(placementId)) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "placement id is empty");
        } else {
            synchronized (loaded) {
                loaded.add(placementId);
            }
            listener.onUnityAdsAdLoaded(placementId);
        }
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        synchronized (loaded) {
            if (!loaded.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement is not loaded");
                return;
            }
        }
        if (activity.isFinishing()) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.VIDEO_PLAYER_ERROR, "no window to play in");
            return;
        }
        final FrameLayout adView = new FrameLayout(activity);
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) adView.getParent()).removeView(adView);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        };
        View video = new View(activity);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUnityAdsShowClick(placementId);
            }
        });
        View skip = new View(activity);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(complete);
                ((ViewGroup) adView.getParent()).removeView(adView);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.SKIPPED);
            }
        });
        adView.addView(video);
        adView.addView(skip);
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onUnityAdsShowStart(placementId);
        handler.postDelayed(complete, VIDEO_MILLIS);
    }
}
