/*
 * Loads and shows an AdMob rewarded ad for the mediation layer. realLoader rejects a null context
 * or slot with error 80001. Otherwise it stores the context, slot and bridge in fields that the
 * inner AdmobRewardedBridge reads in its constructor and loadAd, so they must be set before the
 * bridge is created. A successful load reports the bridge as a success and then as cached. Showing
 * attaches rewardedCallback, whose open, failed-show, close and reward events become numbered
 * calls on mGMAd. call() dispatches show, destroy, destroyed-state and readiness requests by
 * integer type.
 */
package com.bytedance.msdk.adapter.admob;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.Caller;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationBaseAdBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.Callable;

public class AdmobRewardedLoader extends MediationAdLoaderImpl {
    
    /**
     * Written by realLoader before the bridge is built; the bridge's super constructor, load call
     * and reward fallback read these fields through the outer instance.
     */
    private MediationAdSlotValueSet slotValueSet;
    private Context context;
    private Bridge bridge;
    
    @Override
    public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
        if (context == null || adSlotValueSet == null) {
            notifyAdFailed(80001, "context is null or adSlotValueSet is null");
            return;
        }
        this.context = context;
        this.slotValueSet = adSlotValueSet;
        bridge = getGMBridge();
        AdmobRewardedBridge admobBridge = new AdmobRewardedBridge();
        admobBridge.loadAd();
    }
    
    class AdmobRewardedBridge extends MediationBaseAdBridge {
        
        RewardedAd rewardedAd;
        
        AdmobRewardedBridge() {
            super(AdmobRewardedLoader.this.slotValueSet, AdmobRewardedLoader.this.bridge);
        }
        
        @JProtect
        void loadAd() {
            // The ad object is created before the slot's volume settings are applied, and loading
            // starts only after the load callback exists.
            rewardedAd = new RewardedAd(AdmobRewardedLoader.this.context, AdmobRewardedLoader.this.getAdnId());
            AdmobAdUtils.applySlotVolume(AdmobRewardedLoader.this.slotValueSet);
            RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
                
                @Override
                public void onRewardedAdLoaded() {
                    //notify admob adapter load success
                    getLoader().notifyAdSuccess(AdmobRewardedBridge.this, getLoader().bridge);
                    // Comes after notifyAdSuccess in the same callback, so the cache notice never
                    // precedes the success notice.
                    getLoader().notifyAdCache(AdmobRewardedBridge.this.mGMAd, -1, "");
                }
                
                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    // Failure is reported on the outer loader with AdMob's error code passed
                    // through unchanged.
                    getLoader().notifyAdFailed(errorCode, "load失败");
                }
            };
            
            rewardedAd.loadAd(new AdRequest.Builder().build(), loadCallback);
        }
        
        @JProtect
        public void showAd(Activity activity) {
            // show runs only while an ad object exists, so it does nothing after onDestroy. The
            // activity and rewardedCallback are both passed to AdMob.
            if (rewardedAd != null) {
                rewardedAd.show(activity, rewardedCallback);
            }
        }
        
        /**
         * Attached on each show. Every event reaches mGMAd only when it is non-null.
         */
        RewardedAdCallback rewardedCallback = new RewardedAdCallback() {
            
            @JProtect
            @Override
            public void onRewardedAdOpened() {
                final Caller caller = mGMAd;
                if (caller != null) {
                    caller.call(8116, null, Void.class);
                }
            }
            
            @JProtect
            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                if (mGMAd != null) {
                    MediationValueSetBuilder builder = MediationValueSetBuilder.create();
                    // The failure goes to mGMAd as a value set holding AdMob's error code under
                    // 8014 and a fixed message under 8015.
                    builder.add(8014, errorCode);
                    builder.add(8015, "广告展示失败");
                    mGMAd.call(1017, builder.build(), Void.class);
                }
            }
            
            @JProtect
            @Override
            public void onRewardedAdClosed() {
                final Caller caller = mGMAd;
                if (caller != null) {
                    caller.call(8230, null, Void.class);
                }
            }
            
            @JProtect
            @Override
            public void onUserEarnedReward(@NonNull RewardItem item) {
                if (mGMAd != null) {
                    MediationValueSetBuilder builder = MediationValueSetBuilder.create();
                    // Key 8017 is always true here. Amount and type come from AdMob's RewardItem,
                    // and the slot's configured reward amount and name are used only if the item
                    // is null.
                    builder.add(8017, true);
                    builder.add(8018, item != null ? item.getAmount() : slotValueSet.getRewardAmount());
                    builder.add(8019, item != null ? item.getType() : slotValueSet.getRewardName());
                    mGMAd.call(8231, builder.build(), Void.class);
                }
            }
        };
        
        @Override
        public <T> T call(int type, ValueSet valueSet, Class<T> returnType) {
            if (type == 8113) {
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
            return MediationValueUtil.checkClassType(returnType);
        }
        
        @Override
        public void onDestroy() {
            rewardedAd = null;
        }
        
        @Override
        public ValueSet values() {
            return null;
        }
        
        @Override
        public boolean hasDestroyed() {
            // True while no RewardedAd exists: before loadAd has run and after onDestroy.
            return rewardedAd == null;
        }
        
        @Override
        public MediationConstant.AdIsReadyStatus isReadyStatus() {
            Callable<Boolean> callable = new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rewardedAd.isLoaded();
                }
            };
            return rewardedAd != null && AdmobAdUtils.callOnMainThread(callable) ? MediationConstant.AdIsReadyStatus.AD_IS_READY : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
        
        /**
         * Gives the anonymous callbacks a direct handle to the outer loader and its bridge field.
         */
        private AdmobRewardedLoader getLoader() {
            return AdmobRewardedLoader.this;
        }
        
    }
    
}
