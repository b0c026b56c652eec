/*
 * Loads and shows an AdMob interstitial for the mediation layer. realLoader stores the context and
 * creates an AdmobInterstitialBridge, whose loadAd builds an InterstitialAd from that stored
 * context, so the assignment must come before loadAd. AdMob listener events are relayed: a
 * successful load goes to the outer loader's notifyAdSuccess and a failure to its notifyAdFailed.
 * Open, click, close and leave-application events become numbered calls on the mGMAd caller. The
 * mediation layer then drives the bridge through call(), which dispatches show, destroy,
 * destroyed-state and readiness requests by integer type.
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

public class AdmobInterstitialLoader extends MediationAdLoaderImpl {
    
    /**
     * Written by realLoader and read by the inner bridge when it constructs the InterstitialAd; it
     * holds the context of the latest realLoader call.
     */
    private Context context;
    
    @Override
    public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
        MediationApiLog.i("TTMediationSDK", "AdmobInterstitialLoader realLoader adnId:" + getAdnId());
        // Must precede loadAd, which passes this field to the InterstitialAd constructor.
        this.context = context;
        AdmobInterstitialBridge admobInterstitialBridge = new AdmobInterstitialBridge(adSlotValueSet, getGMBridge());
        admobInterstitialBridge.loadAd();
    }
    
    class AdmobInterstitialBridge extends MediationBaseAdBridge {
        
        private InterstitialAd interstitialAd;
        
        /**
         * One listener per bridge, attached in loadAd. Each callback that reaches mGMAd copies it
         * into a local and skips the call when it is null, so such an event is only logged.
         */
        AdListener adListener = new AdListener() {
            @JProtect
            @Override
            public void onAdClosed() {
                MediationApiLog.i("TTMediationSDK", "AdmobInterstitialLoader onAdClosed ");
                final Caller caller = mGMAd;
                if (caller != null) {
                    caller.call(1014, null, Void.class);
                }
            }
            
            @JProtect
            @Override
            public void onAdFailedToLoad(final int errorCode) {
                MediationApiLog.i("TTMediationSDK", "AdmobInterstitialLoader onAdFailedToLoad errorCode:" + errorCode);
                // Failure is reported on the outer loader with AdMob's error code passed through
                // unchanged.
                AdmobInterstitialLoader.this.notifyAdFailed(errorCode, "广告加载失败");
            }
            
            @JProtect
            @Override
            public void onAdLoaded() {
                MediationApiLog.i("TTMediationSDK", "AdmobInterstitialLoader onAdLoaded ");
                
                // Hands the loader this bridge and its mGMAd, through which the later open, click
                // and close events are sent.
                getLoader().notifyAdSuccess(AdmobInterstitialBridge.this, AdmobInterstitialBridge.this.mGMAd);
            }
            
            @JProtect
            @Override
            public void onAdOpened() {
                MediationApiLog.i("TTMediationSDK", "AdmobInterstitialLoader onAdOpened ");
                final Caller caller = mGMAd;
                if (caller != null) {
                    caller.call(1008, null, Void.class);
                }
            }
            
            @JProtect
            @Override
            public void onAdClicked() {
                MediationApiLog.i("TTMediationSDK", "AdmobInterstitialLoader onAdClicked ");
                final Caller caller = mGMAd;
                if (caller != null) {
                    caller.call(1009, null, Void.class);
                }
                
            }
            
            
            @JProtect
            @Override
            public void onAdLeftApplication() {
                MediationApiLog.i("TTMediationSDK", "AdmobInterstitialLoader onAdLeftApplication ");
                final Caller caller = mGMAd;
                if (caller != null) {
                    caller.call(1016, null, Void.class);
                }
            }
            
        };
        
        
        public AdmobInterstitialBridge(MediationAdSlotValueSet adSlotValueSet, Bridge mGMBridge) {
            super(adSlotValueSet, mGMBridge);
        }
        
        /**
         * Applies the slot's mute and volume settings first. It then creates a fresh
         * InterstitialAd for the loader's ADN id, attaches the listener and sends a default
         * AdRequest; results arrive through adListener.
         */
        @JProtect
        public void loadAd() {
            AdmobAdUtils.applyMuteVolume(isMuted(), getVolume());
            interstitialAd = new InterstitialAd(AdmobInterstitialLoader.this.context);
            interstitialAd.setAdUnitId(AdmobInterstitialLoader.this.getAdnId());
            interstitialAd.setAdListener(adListener);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        
        
        /**
         * The activity argument is not passed to AdMob. show() runs only while an ad object
         * exists, so it does nothing after onDestroy.
         */
        @JProtect
        public void showAd(Activity activity) {
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        }
        
        /**
         * Dropping the reference makes hasDestroyed return true, turns later show requests into
         * no-ops and makes readiness report not ready.
         */
        @Override
        public void onDestroy() {
            interstitialAd = null;
        }
        
        @Override
        public ValueSet values() {
            return null;
        }
        
        @Override
        public boolean hasDestroyed() {
            // True while no InterstitialAd exists: before loadAd has run and after onDestroy.
            return interstitialAd == null;
        }
        
        /**
         * The && short-circuits, so the callable runs only when an ad exists. isLoaded is
         * evaluated through AdmobAdUtils.callOnMainThread; a true result maps to AD_IS_READY and
         * anything else to AD_IS_NOT_READY.
         */
        @Override
        public MediationConstant.AdIsReadyStatus isReadyStatus() {
            Callable<Boolean> callable = new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return interstitialAd.isLoaded();
                }
            };
            return interstitialAd != null && AdmobAdUtils.callOnMainThread(callable) ? MediationConstant.AdIsReadyStatus.AD_IS_READY : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
        
        /**
         * Dispatches by type. 8113 reads an Activity under key 20033 and shows only if it is
         * non-null; 8109 destroys; 8120 returns hasDestroyed as a Boolean; 8121 returns the
         * readiness status. Show, destroy and unknown types fall through to
         * MediationValueUtil.checkClassType for the requested class.
         */
        @Override
        public <T> T call(int type, ValueSet valueSet, Class<T> tClass) {
            if (type == 8113) {
                MediationApiLog.i("TTMediationSDK", "AdmobInterstitialLoader showAd ");
                Activity activity = valueSet.objectValue(20033, Activity.class);
                if (activity != null) {
                    showAd(activity);
                }
            } else if (type == 8109) {
                onDestroy();
            } else if (type == 8120) {
                return (T) Boolean.valueOf(hasDestroyed());
            } else if (type == 8121) {
                return (T) isReadyStatus();
            }
            
            return MediationValueUtil.checkClassType(tClass);
        }
        
        /**
         * Gives the anonymous listener a direct handle to the outer loader instance.
         */
        AdmobInterstitialLoader getLoader() {
            return AdmobInterstitialLoader.this;
        }
    }
}
