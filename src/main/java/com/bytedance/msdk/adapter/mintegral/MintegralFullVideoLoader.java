/*
 * Loads and shows a full-screen video ad through one of two network handlers, chosen by whether
 * getAdm() returns non-empty text: a bid handler that loads from that text, or a plain handler
 * that loads by ad unit id. realLoader stores the context, resets the shared flags and builds a
 * new inner bridge, which picks the handler and starts the load. One listener turns the handler's
 * callbacks into loader notifications, with the load result reported once, or into mGMAd calls.
 * The host then drives the bridge through call() codes to show, query readiness, read the request
 * id or destroy. The adNotified and resourceLoadFailed flags belong to the outer loader and are
 * read and written by the inner bridge.
 */
package com.bytedance.msdk.adapter.mintegral;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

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
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MintegralFullVideoLoader extends MediationAdLoaderImpl {
    /**
     * Set by realLoader before loadAd runs, because both handler constructors read it.
     */
    private Context context;
    private MintegralFullVideoBridge fullVideoBridge;
    /**
     * 用于标记广告是否已经回传
     */
    private boolean adNotified = false;


    //资源加载失败的标识
    private boolean resourceLoadFailed = false;

    @Override
    public void realLoader(Context context, MediationAdSlotValueSet mediationAdSlotValueSet) {
        MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader realLoader adnId:" + getAdnId());
        this.context = context;
        // Both flags are reset on each load, so a reused loader can report a new result and an old
        // resource failure does not keep isReadyStatus at not ready.
        adNotified = false;
        resourceLoadFailed = false;
        fullVideoBridge = new MintegralFullVideoBridge(mediationAdSlotValueSet, getGMBridge());
        fullVideoBridge.loadAd();
    }

    /**
     * Before realLoader has run, fullVideoBridge is null and nothing happens.
     */
    public void destroy(){
        if (fullVideoBridge != null){
            fullVideoBridge.onDestroy();
        }
    }


    /**
     * Holds at most one live handler: loadAd creates only the one that matches the getAdm()
     * branch, and every later method repeats the same emptiness test to find it.
     */
    class MintegralFullVideoBridge extends MediationBaseAdBridge {
        private MBNewInterstitialHandler interstitialHandler;
        private MBBidInterstitialVideoHandler bidVideoHandler;

        @Override
        public ValueSet values() {
            return null;
        }

        public MintegralFullVideoBridge(MediationAdSlotValueSet slotValueSet, Bridge callBridge) {
            super(slotValueSet, callBridge);
        }

        /**
         * The bid and non-bid handlers both use this one listener instance, so every callback ends
         * in the same notify methods whichever load path ran.
         */
        private NewInterstitialListener listener = new NewInterstitialListener() {
            @Override
            public void a(MBridgeIds mBridgeIds) {
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader onAdClicked ");
                notifyAdClick();
            }

            @Override
            public void b(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader onAdClose ");
                notifyAdClose();
            }

            // Only logs; nothing reaches the loader or mGMAd.
            @Override
            public void c(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader onAdCloseWithNIReward ");
            }

            @Override
            public void d(MBridgeIds mBridgeIds) {
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader onAdShow ");
                notifyAdShow();
            }

            @Override
            public void e(MBridgeIds mBridgeIds) {
                // Only logs.
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader onEndcardShow ");
            }

            @Override
            public void f(MBridgeIds mBridgeIds) {
                // Whichever of this and g() fires first decides the load result, because both
                // paths set adNotified.
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader onLoadCampaignSuccess ");
                notifyLoadSuccess();
            }

            @Override
            public void g(MBridgeIds mBridgeIds, String message) {
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader onResourceLoadFail ");
                // May arrive after a success has already been reported; it still marks
                // resourceLoadFailed, which turns readiness to not ready.
                notifyLoadFail(message);
            }

            @Override
            public void h(MBridgeIds mBridgeIds) {
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader onResourceLoadSuccess ");
                // Not guarded by adNotified, so it is forwarded each time it fires, even after a
                // failure.
                notifyResourceCached();
            }

            @Override
            public void i(MBridgeIds mBridgeIds, String message) {
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader onShowFail ");
                notifyShowFail(message);
            }

            @JProtect
            @Override
            public void j(MBridgeIds mBridgeIds) {
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader onVideoComplete ");
                notifyVideoComplete();
            }

        };

        @JProtect
        private void loadWithoutBid() {
            interstitialHandler = new MBNewInterstitialHandler(context, "", MintegralFullVideoLoader.this.getAdnId());
            // 1 静音，2 不静音
            if (isMuted()) {
                interstitialHandler.playVideoMute(1);
            } else {
                interstitialHandler.playVideoMute(2);
            }
            // The listener is attached before load(), so callbacks raised by the load reach this
            // bridge.
            interstitialHandler.setInterstitialVideoListener(listener);
            interstitialHandler.load();
        }

        @JProtect
        private void loadWithBid(String bid) {
            bidVideoHandler = new MBBidInterstitialVideoHandler(context, "", MintegralFullVideoLoader.this.getAdnId());
            // 1 静音，2 不静音
            if (isMuted()) {
                bidVideoHandler.playVideoMute(1);
            } else {
                bidVideoHandler.playVideoMute(2);
            }
            bidVideoHandler.setInterstitialVideoListener(listener);
            // Loads from the getAdm() text rather than by a plain load() call.
            bidVideoHandler.loadFromBid(bid);
        }

        /**
         * Example: f() then g(): the first call reports success and sets adNotified, and the
         * second only sets resourceLoadFailed, with no failure report.
         */
        @JProtect
        private void notifyLoadSuccess(){
            if (!adNotified) {
                //只回传一次加载结果
                adNotified = true;
                MintegralFullVideoLoader.this.notifyAdSuccess(MintegralFullVideoBridge.this, mGMAd);
            }
        }

        @JProtect
        private void notifyLoadFail(String message){
            // Set before the guard, so a failure after success still blocks isReadyStatus.
            resourceLoadFailed = true;
            if (!adNotified) {
                adNotified = true;
                // Uses the fixed code 80001; the message comes straight from the listener.
                MintegralFullVideoLoader.this.notifyAdFailed(80001, message);
            }
        }

        @JProtect
        private void notifyResourceCached(){
            // Passes mGMAd with the fixed values -1 and "".
            MintegralFullVideoLoader.this.notifyAdCache(mGMAd,-1,"");
        }

        @JProtect
        private void notifyShowFail(String message){
            // Until mGMAd is set, show-fail callbacks are dropped.
            if (mGMAd != null){
                MediationValueSetBuilder builder = MediationValueSetBuilder.create();
                // The payload holds 0 under key 8014 and a fixed text under 8015; the message
                // argument is not placed in it.
                builder.add(8014, 0);
                builder.add(8015, "广告展示失败");
                mGMAd.call(1017,builder.build(),Void.class);
            }
        }

        @JProtect
        private void notifyAdShow(){
            if (mGMAd != null){
                mGMAd.call(1008, null, Void.class);
            }
        }

        @JProtect
        private void notifyAdClose(){
            if (mGMAd != null){
                mGMAd.call(1014, null, Void.class);
            }
        }

        @JProtect
        private void notifyAdClick(){
            if (mGMAd != null){
                mGMAd.call(1009, null, Void.class);
            }
        }

        @JProtect
        private void notifyVideoComplete(){
            if (mGMAd != null){
                mGMAd.call(1026, null, Void.class);
            }
        }

        @JProtect
        public void loadAd(){
            // A non-empty getAdm() picks the bid path. showAd, hasDestroyed, isReadyStatus and
            // getRequestId make the same test, so they find the right handler only while getAdm()
            // keeps the same emptiness.
            if (!TextUtils.isEmpty(MintegralFullVideoLoader.this.getAdm())) {//不为空走 bidding
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader loadAdWithBid...loadAd start....");
                loadWithBid(MintegralFullVideoLoader.this.getAdm());
            } else {
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader loadAdWithoutBid...loadAd start....");
                loadWithoutBid();
            }
        }

        @JProtect
        public void showAd(Activity activity) {
            // If the matching handler is null, because it was never loaded or has been destroyed,
            // showing does nothing.
            if (!TextUtils.isEmpty(MintegralFullVideoLoader.this.getAdm())) {
                if (bidVideoHandler != null) {
                    bidVideoHandler.showFromBid();
                }
            } else {
                if (interstitialHandler != null) {
                    interstitialHandler.show();
                }
            }
        }

        @Override
        public boolean hasDestroyed() {
            // Returns true before loadAd has created the matching handler and after onDestroy has
            // cleared it.
            if (!TextUtils.isEmpty(MintegralFullVideoLoader.this.getAdm())) {
                return bidVideoHandler == null;
            } else {
                return interstitialHandler == null;
            }

        }

        @Override
        public MediationConstant.AdIsReadyStatus isReadyStatus() {
            if (!TextUtils.isEmpty(MintegralFullVideoLoader.this.getAdm())) {
                // Ready needs all three: a handler, the handler's own readiness, and no resource
                // failure since realLoader. Example: the handler is ready but g() fired once, so
                // this returns not ready.
                if (bidVideoHandler != null && bidVideoHandler.isBidReady() && !resourceLoadFailed) {
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                } else {
                    return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                }
            } else {
                if (interstitialHandler != null && interstitialHandler.isReady() && !resourceLoadFailed) {
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                } else {
                    return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                }
            }
        }

        @Override
        public void onDestroy() {
            if (bidVideoHandler != null) {
                // The listener is detached before the cache is cleared, so no late callbacks reach
                // the bridge after teardown.
                bidVideoHandler.setInterstitialVideoListener(null);
                bidVideoHandler.clearVideoCache();
            }
            // Cleared outside the null check; the plain handler is cleared inside its own check,
            // which ends in the same state.
            bidVideoHandler = null;
            if (interstitialHandler != null) {
                interstitialHandler.setInterstitialVideoListener(null);
                interstitialHandler.clearVideoCache();
                interstitialHandler = null;
            }
        }

        public String getRequestId() {
            if (!TextUtils.isEmpty(MintegralFullVideoLoader.this.getAdm())) {
                if (bidVideoHandler != null) {
                    return bidVideoHandler.getRequestId();
                }
            } else {
                if (interstitialHandler != null) {
                    return interstitialHandler.getRequestId();
                }
            }
            // Returns "" when the matching handler does not exist.
            return "";
        }

        /**
         * Codes 8147, 8120 and 8121 return their own values. 8113 (show, only when key 20033 holds
         * an Activity), 8109 (destroy) and any unknown code fall through to checkClassType(cls).
         */
        @Override
        public <T> T call(int type, ValueSet valueSet, Class<T> cls) {
            if (type == 8147) {
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader getReqId");
                return (T) getRequestId();
            }
            if (type == 8113) {
                MediationApiLog.i("TTMediationSDK", "MintegralFullVideoLoader showAd");
                final Activity activity = valueSet.objectValue(20033, Activity.class);
                if (activity != null) {
                    showAd(activity);
                }
            } else if (type == 8109) {
                onDestroy();
            } else if (type == 8120) {
                return (T) (Boolean)hasDestroyed();
            } else if (type == 8121) {
                return (T) isReadyStatus();
            }
            return MediationValueUtil.checkClassType(cls);
        }
    }
}
