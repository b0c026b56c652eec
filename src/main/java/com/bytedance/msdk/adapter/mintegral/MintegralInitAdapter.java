/*
 * Initializes the Mintegral SDK for the mediation layer and answers its function queries by type
 * code. realInitAdn moves the work onto the main thread, builds the SDK configuration from the app
 * id and key, and starts init. The SDK listener sets the shared initialized flag and reports
 * success or failure. callFunction returns version strings and a bidding buyer uid, and on a
 * privacy update re-applies the do-not-track status, which applyDoNotTrackStatus sends only after
 * init has succeeded.
 */
package com.bytedance.msdk.adapter.mintegral;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.MediationApiLog;
import com.bytedance.sdk.openadsdk.mediation.bridge.init.MediationInitImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationInitConfig;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

/**
 * Mintegral SDK 的初始化类
 */

public class MintegralInitAdapter extends MediationInitImpl {

    /**
     * Volatile because the SDK callback sets it while the main thread and callFunction callers may
     * read it.
     */
    private volatile boolean initialized = false;

    private boolean initSdk(Context context, String id, String key, MediationInitConfig config) {

        try {
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            Map<String, String> map = sdk.getMBConfigurationMap(id, key);
            sdk.init(map, context, new SDKInitStatusListener() {
                // Failure callback: forwards the SDK's message to the mediation layer.
                public void a(String msg) {
                    notifyFail("mintegral init fail: " + msg);
                }

                public void b() {
                    initialized = true;
                    notifySuccess();
                }
            });
            // Applied right after starting init, since applyDoNotTrackStatus ignores privacy
            // updates until the success callback runs.
            sdk.setDoNotTrackStatus(mInitConfig.isLimitPersonalAds());
            return true;
        } catch (Throwable e) {
            notifyFail("mintegral init fail: " + e.getMessage());
        }


        return false;
    }

    @Override
    public <T> T callFunction(int type, ValueSet valueSet, Class<T> returnType) {
        if (type == 8101) {
            // 适配器版本
            return (T) BuildConfig.VERSION_NAME;
        } else if (type == 8102) {
            // 竞价用的 buyer uid
            Context context = valueSet.objectValue(8009, Context.class);
            // Without a Context in the value set, no buyer uid can be fetched.
            if (context == null) {
                return null;
            }
            return (T) BidManager.getBuyerUid(context);
        } else if (type == 8104) {
            return (T) "MAL_16.4.47";
        } else if (type == 8105) {
            return (T) mInitConfig.getGromoreVersion();
        } else if (type == 8124) {
            // 更新自定义隐私配置并同步到 SDK
            ValueSet privacyController = valueSet.objectValue(8517, ValueSet.class);
            mInitConfig.setMediationCustomControllerValueSet(privacyController);
            applyDoNotTrackStatus();
            return null;
        }
        // Unrecognised type codes yield null.
        return null;
    }

    public void applyDoNotTrackStatus() {
        if (!initialized) {
            return;
        }
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        sdk.setDoNotTrackStatus(mInitConfig.isLimitPersonalAds());
    }

    @Override
    public void realInitAdn(final Context context, final MediationInitConfig config) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Already initialized: skip, so repeated calls after success do not re-init the
                // SDK.
                if (initialized) {
                    return;
                }
                String appId = config.getAppId();
                String appKey = config.getAppKey();
                // The key is masked as *** in the log; a null key logs as null.
                MediationApiLog.i("TMe", "appId = " + appId + " appKey = " + (appKey == null ? null : "***"));
                initSdk(context, appId, appKey, config);
            }
        };

        // Runs inline on the main thread, otherwise posts to it, so SDK init always happens there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

    }
}
