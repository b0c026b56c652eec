/*
 * Initializes the AdMob SDK with the configured app id and answers version queries from the
 * mediation layer.
 */
package com.bytedance.msdk.adapter.admob;

import android.content.Context;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.init.MediationInitImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationInitConfig;
import com.google.android.gms.ads.MobileAds;

public class AdmobInitializer extends MediationInitImpl {

    private volatile boolean initialized = false;

    private boolean initMobileAds(Context context, String appId) {
        try {
            // A missing context or app id, or any exception from MobileAds.initialize, reports
            // false.
            if (context == null || appId == null) {
                return false;
            }
            MobileAds.initialize(context, appId);
            return true;
        } catch (Throwable throwable) {

        }

        return false;
    }

    @Override
    public <T> T callFunction(int funcId, ValueSet valueSet, Class<T> returnType) {
        // 8101 and 8104 return BuildConfig version strings, and 8105 returns the init config's
        // version. Other ids return null.
        if (funcId == 8101) {
            return (T) BuildConfig.SDK_VERSION_FULL;
        } else if (funcId == 8104) {
            return (T) BuildConfig.SDK_VERSION;
        } else if (funcId == 8105) {
            return (T) mInitConfig.getGromoreVersion();
        } else {
            return null;
        }
    }

    @Override
    public void realInitAdn(Context context, MediationInitConfig config) {
        // The class-wide lock runs concurrent calls one at a time. After a success, later calls on
        // this instance neither initialize nor notify. A failure leaves the flag clear, so the
        // next call tries again.
        synchronized (AdmobInitializer.class) {
            if (!initialized) {
                if (initMobileAds(context, config.getAppId())) {
                    initialized = true;
                    notifySuccess();
                } else {
                    notifyFail("admob init fail");
                }
            }
        }

    }
}
