package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob ad SDK: app-wide start and sound settings.
 */
public class MobileAds {
    private static volatile String appId;
    private static volatile boolean appMuted;
    private static volatile float appVolume = 1f;

    /**
     * Starts the SDK for an app id; an empty one is refused.
     */
    public static void initialize(Context context, String id) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("app id is empty");
        }
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static boolean isAppMuted() {
        return appMuted;
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static float getAppVolume() {
        return appVolume;
    }
}
