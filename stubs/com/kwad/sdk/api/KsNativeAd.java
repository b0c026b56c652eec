package com.kwad.sdk.api;

import android.util.Log;

/**
 * Stand-in for the Kuaishou ad SDK's native ad: it writes each video report it receives to the
 * Android log under its own tag.
 */
public class KsNativeAd {
    public static final String TAG = "KsNativeAd";

    public void reportAdVideoPlayStart() {
        Log.i(TAG, "reportAdVideoPlayStart");
    }

    public void reportAdVideoPlayEnd() {
        Log.i(TAG, "reportAdVideoPlayEnd");
    }
}
