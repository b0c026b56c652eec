package com.tencent.klevin;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.klevin.listener.InitializationListener;

/**
 * Stand-in for the Klevin ad SDK: starts the SDK, on the main thread only, for an app id.
 */
public class KlevinManager {
    public static final int ERROR_NOT_MAIN_THREAD = 1;
    public static final int ERROR_NO_APP_ID = 2;
    private static volatile String appId;

    public static void init(Context context, KlevinConfig config, InitializationListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            listener.a(ERROR_NOT_MAIN_THREAD, "init must run on the main thread");
        } else if (TextUtils.isEmpty(config.getAppId())) {
            listener.a(ERROR_NO_APP_ID, "app id is empty");
        } else {
            appId = config.getAppId();
            listener.b();
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static String getVersion() {
        return "2.11.0";
    }
}
