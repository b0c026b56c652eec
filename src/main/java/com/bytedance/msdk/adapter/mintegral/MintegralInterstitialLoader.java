/*
 * Loads and shows an interstitial ad through a single non-bid network handler, built by loadAd
 * once realLoader has stored the context. Success is reported when the handler's h() callback
 * fires and failure when g() fires. The other listener callbacks forward show, click, close and
 * show-fail events to mGMAd as numeric calls, and some do nothing. The host drives the bridge
 * through call() with the same codes the full-video loader handles: 8147, 8113, 8109, 8120 and
 * 8121.
 */
package com.bytedance.msdk.adapter.mintegral;

import android.app.Activity;
import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.MediationApiLog;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationBaseAdBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.HashMap;

public class MintegralInterstitialLoader extends MediationAdLoaderImpl {
    private MintegralInterstitialBridge interstitialBridge;
    /**
     * Set in realLoader before loadAd, whose handler constructor reads it.
     */
    private Context context;

    @Override
    public void realLoader(Context context, MediationAdSlotValueSet mediationAdSlotValueSet) {
        MediationApiLog.i("TTMediationSDK", "MintegralInterstitialLoader realLoader adnId:" + getAdnId());
        this.context = context;
        // A new bridge and handler are created on each realLoader call.
        interstitialBridge = new MintegralInterstitialBridge(mediationAdSlotValueSet, getGMBridge());
        interstitialBridge.loadAd();
    }

    class MintegralInterstitialBridge extends MediationBaseAdBridge {
        private MBNewInterstitialHandler interstitialHandler;
        /**
         * Set true by h() and false by g().
         */
        private boolean loaded;
        public MintegralInterstitialBridge(MediationAdSlotValueSet slotValueSet, Bridge callBridge) {
            super(slotValueSet, callBridge);
        }

        public String getRequestId() {
            if (interstitialHandler != null) {
                return interstitialHandler.getRequestId();
            }
            // Returns "" before loading and after onDestroy.
            return "";
        }

        @JProtect
        public void loadAd() {
            new HashMap<String,Object>();
            interstitialHandler = new MBNewInterstitialHandler(context, "", MintegralInterstitialLoader.this.getAdnId());
            // The listener is attached before load() so that the load callbacks reach this bridge.
            interstitialHandler.setInterstitialVideoListener(listener);
            interstitialHandler.load();
        }

        @Override
        public <T> T call(int funcId, ValueSet valueSet, Class<T> cls) {
            // 8113 shows only if key 20033 holds an Activity. 8109 destroys. Those two and any
            // other unmatched code return checkClassType(cls).
            if (funcId == 8147) {
                MediationApiLog.i("TTMediationSDK", "MintegralInterstitialLoader getReqId ");
                return (T) getRequestId();
            }
            if (funcId == 8113) {
                MediationApiLog.i("TTMediationSDK", "MintegralInterstitialLoader showAd ");
                final Activity activity = valueSet.objectValue(20033, Activity.class);
                if (activity != null) {
                    showAd(activity);
                }
            } else if (funcId == 8109) {
                onDestroy();
            } else if (funcId == 8120) {
                return (T) (Boolean)hasDestroyed();
            } else if (funcId == 8121) {
                return (T) isReadyStatus();
            }
            return MediationValueUtil.checkClassType(cls);
        }

        @JProtect
        public void showAd(Activity activity) {
            if (interstitialHandler != null) {
                interstitialHandler.show();
            }
        }

        @Override
        public boolean hasDestroyed() {
            // Returns true before loadAd and after onDestroy, since both leave the handler null.
            return interstitialHandler == null;
        }

        @Override
        public MediationConstant.AdIsReadyStatus isReadyStatus() {
            // Readiness is the handler's own answer only; no local failure flag is consulted.
            if (interstitialHandler != null && interstitialHandler.isReady()) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        }

        @Override
        public void onDestroy() {
            // Detaches the listener and drops the handler without clearing its video cache, unlike
            // the full-video bridge.
            if (interstitialHandler != null) {
                interstitialHandler.setInterstitialVideoListener(null);
            }
            interstitialHandler = null;
        }

        @Override
        public ValueSet values() {
            return null;
        }

        /**
         * Most overrides log and either call mGMAd with a fixed code or notify the loader; c, e, f
         * and j do nothing.
         */
        NewInterstitialListener listener = new NewInterstitialListener() {
            @JProtect
            @Override
            public void a(MBridgeIds mBridgeIds) {
                MediationApiLog.i("TTMediationSDK", "MintegralInterstitialLoader onAdClicked ");
                if (mGMAd != null) {
                    mGMAd.call(1009, null, Void.class);
                }
            }

            @JProtect
            @Override
            public void b(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                MediationApiLog.i("TTMediationSDK", "MintegralInterstitialLoader onAdClose ");
                if (mGMAd != null) {
                    mGMAd.call(1014, null, Void.class);
                }
            }

            @Override
            public void c(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }

            @JProtect
            @Override
            public void d(MBridgeIds mBridgeIds) {
                MediationApiLog.i("TTMediationSDK", "MintegralInterstitialLoader onAdShow ");
                if (mGMAd != null) {
                    mGMAd.call(1008, null, Void.class);
                }
            }

            @Override
            public void e(MBridgeIds mBridgeIds) {

            }

            @JProtect
            @Override
            public void f(MBridgeIds mBridgeIds) {
            }

            @JProtect
            @Override
            public void g(MBridgeIds mBridgeIds, String message) {
                MediationApiLog.i("TTMediationSDK", "MintegralInterstitialLoader onResourceLoadFail s:" + message);
                // There is no once-only flag here, so each call reports a failure, including one
                // after success.
                MintegralInterstitialLoader.this.notifyAdFailed(80001, message);
                loaded = false;
            }

            @JProtect
            @Override
            public void h(MBridgeIds mBridgeIds) {
                //代表素材加载成功
                MediationApiLog.i("TTMediationSDK", "MintegralInterstitialLoader onResourceLoadSuccess ");
                // Success is reported at this point, not in f(), so the loader hears of it only
                // after h() fires.
                MintegralInterstitialLoader.this.notifyAdSuccess(MintegralInterstitialBridge.this, mGMAd);
                loaded = true;
            }

            @JProtect
            @Override
            public void i(MBridgeIds mBridgeIds, String s) {
                MediationApiLog.i("TTMediationSDK", "MintegralInterstitialLoader onShowFail ");
                if (mGMAd != null) {
                    MediationValueSetBuilder builder = MediationValueSetBuilder.create();
                    // The payload holds 0 under 8014 and a fixed text under 8015; s is only
                    // received, not sent.
                    builder.add(8014, 0);
                    builder.add(8015, "广告展示失败");
                    mGMAd.call(1017,builder.build(),Void.class);
                }
            }

            @Override
            public void j(MBridgeIds mBridgeIds) {

            }
        };
    }
}
