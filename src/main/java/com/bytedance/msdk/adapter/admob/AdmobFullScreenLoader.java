/*
 * Loads and shows AdMob interstitial ads for the mediation layer. realLoader keeps the context and
 * starts a new FullScreenBridge for each load. The bridge applies the requested mute and volume to
 * MobileAds, creates an InterstitialAd and loads it. Load results go to the outer loader, while
 * open, click and close events go to the mGMAd caller. Afterwards call() drives the bridge: it
 * checks readiness, shows the ad given an Activity, and destroys it.
 */
package com.bytedance.msdk.adapter.admob;

import android.app.Activity;
import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.Caller;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.MediationApiLog;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationBaseAdBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.Callable;

/**
 * Admob插屏与全屏广告加载器
 */
public class AdmobFullScreenLoader extends MediationAdLoaderImpl {

    private Context context;

    @Override
    public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
        MediationApiLog.i("TTMediationSDK", "AdmobFullVideoLoader realLoader adnId:" + getAdnId());

        this.context = context;

        // Each realLoader call makes a new bridge, and so a new InterstitialAd.
        FullScreenBridge fullScreenBridge = new FullScreenBridge(adSlotValueSet, getGMBridge());
        fullScreenBridge.requestInterstitialAd();
    }

    class FullScreenBridge extends MediationBaseAdBridge {
        private InterstitialAd interstitialAd;

        public FullScreenBridge(MediationAdSlotValueSet adSlotValueSet, Bridge bridge) {
            super(adSlotValueSet, bridge);
        }

        AdmobFullScreenLoader getOuterLoader() {
            return AdmobFullScreenLoader.this;
        }

        @JProtect
        public void requestInterstitialAd() {
            // Mute and volume are set app-wide before the ad is created, using the same mapping as
            // applySlotVolume.
            AdmobAdUtils.applyMuteVolume(isMuted(), getVolume());
            interstitialAd = new InterstitialAd(AdmobFullScreenLoader.this.context);
            interstitialAd.setAdUnitId(getOuterLoader().getAdnId());
            interstitialAd.setAdListener(adListener);

            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        /**
         * Shows only when an InterstitialAd exists. InterstitialAd.show() takes no activity, so
         * the argument goes no further.
         */
        @JProtect
        public void showAd(final Activity activity) {
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        }

        @Override
        public boolean hasDestroyed() {
            // Reports destroyed while no InterstitialAd exists: before the request and after onDestroy.
            return interstitialAd == null;
        }

        @Override
        public void onDestroy() {
            // Dropping the reference also makes hasDestroyed report true and isReadyStatus report
            // not ready.
            interstitialAd = null;
        }

        @Override
        public <T> T call(int funcId, ValueSet valueSet, Class<T> returnType) {
            // 8113 shows the ad when the value set carries an Activity under 20033. 8109 destroys
            // the bridge. 8120 and 8121 return the destroyed flag and the ready status. Every
            // other path returns MediationValueUtil.checkClassType(returnType).
            if (funcId == 8113) {
                MediationApiLog.i("TTMediationSDK", "AdmobFullVideoLoader showAd");
                Activity activity = valueSet.objectValue(20033, Activity.class);
                if (activity != null) {
                    showAd(activity);
                }
            } else if (funcId == 8109) {
                onDestroy();
            } else if (funcId == 8120) {
                return (T) Boolean.valueOf(hasDestroyed());
            } else if (funcId == 8121) {
                return (T) isReadyStatus();
            }

            return MediationValueUtil.checkClassType(returnType);
        }

        /**
         * The null check runs first, so the callable never runs without an ad. isLoaded is then
         * queried on the main thread, and a timeout or error in callOnMainThread counts as not
         * ready.
         */
        @Override
        public MediationConstant.AdIsReadyStatus isReadyStatus() {
            Callable<Boolean> readyCheck = new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return interstitialAd.isLoaded();
                }
            };
            if (interstitialAd != null
                    && AdmobAdUtils.callOnMainThread(readyCheck)
            ) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            }

            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }

        @Override
        public ValueSet values() {
            return null;
        }

        /**
         * Maps AdMob events to mGMAd calls: opened to 1008, clicked to 1009 and closed to 1014.
         * Leaving the application is only logged.
         */
        AdListener adListener = new AdListener() {

            @Override
            @JProtect
            public void onAdFailedToLoad(int errorCode) {
                MediationApiLog.i("TTMediationSDK", "AdmobFullVideoLoader onAdFailedToLoad  errorCode:" + errorCode);

                getOuterLoader().notifyAdFailed(errorCode, "广告加载失败");
            }

            @Override
            @JProtect
            public void onAdClosed() {
                MediationApiLog.i("TTMediationSDK", "AdmobFullVideoLoader onAdClosed");

                Caller caller = mGMAd;
                if (caller != null) {
                    caller.call(1014, null, Void.class);
                }
            }

            @Override
            @JProtect
            public void onAdLoaded() {
                MediationApiLog.i("TTMediationSDK", "AdmobFullVideoLoader onAdLoaded");

                getOuterLoader().notifyAdSuccess(FullScreenBridge.this, mGMAd);
                // Reported right after success with 80002, since this ad type gives no separate
                // cache callback.
                getOuterLoader().notifyAdCache(mGMAd, 80002, "没有cache回调");
            }

            @Override
            @JProtect
            public void onAdLeftApplication() {
                MediationApiLog.i("TTMediationSDK", "AdmobFullVideoLoader onAdLeftApplication");

            }

            @Override
            @JProtect
            public void onAdOpened() {
                MediationApiLog.i("TTMediationSDK", "AdmobFullVideoLoader onAdOpened");

                Caller caller = mGMAd;
                if (caller != null) {
                    caller.call(1008, null, Void.class);
                }
            }

            @Override
            @JProtect
            public void onAdClicked() {
                MediationApiLog.i("TTMediationSDK", "AdmobFullVideoLoader onAdClicked");

                Caller caller = mGMAd;
                if (caller != null) {
                    caller.call(1009, null, Void.class);
                }
            }
        };
    }
}
