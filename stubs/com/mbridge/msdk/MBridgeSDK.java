package com.mbridge.msdk;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mintegral ad SDK: starts the SDK, on the main thread only, for an app id and key, and keeps the user's
 * do-not-track status.
 */
public class MBridgeSDK {
    public static final String APP_ID = "appId";
    public static final String APP_KEY = "appKey";
    private volatile boolean doNotTrack;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            listener.a("init must run on the main thread");
        } else if (TextUtils.isEmpty(config.get(APP_ID)) || TextUtils.isEmpty(config.get(APP_KEY))) {
            listener.a("app id or app key is empty");
        } else {
            listener.b();
        }
    }

    public void setDoNotTrackStatus(boolean doNotTrack) {
        this.doNotTrack = doNotTrack;
    }

    public boolean getDoNotTrackStatus() {
        return doNotTrack;
    }
}
