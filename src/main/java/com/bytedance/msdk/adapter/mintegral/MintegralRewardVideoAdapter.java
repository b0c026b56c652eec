/*
 * Loads and shows a Mintegral reward video through the mediation bridge, taking the bid path when
 * getAdm() returns a non-empty response and the plain path otherwise. realLoader checks its inputs
 * and stores the context, slot and bridge in fields. It then builds a RewardVideoBridge, whose
 * constructor reads those fields, so they must be set first. One shared listener turns handler
 * callbacks into adapter notifications or mGMAd calls, guarded by the notified and loadFailed
 * flags that both classes share. The mediation layer later drives show, readiness, request id and
 * teardown through call(funcId, ...).
 */
package com.bytedance.msdk.adapter.mintegral;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationBaseAdBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.Map;

public class MintegralRewardVideoAdapter extends MediationAdLoaderImpl {

    /**
     * These three are filled in by realLoader and read later by the RewardVideoBridge constructor,
     * its listener and its show logic; they stay unset until a load arrives with non-null inputs.
     */
    private Bridge bridge;
    private Context context;
    private MediationAdSlotValueSet adSlotValueSet;

    private boolean notified = false; // 是否回调成功或失败
    private boolean loadFailed = false; // 是否加载广告失败

    @Override
    public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
        // The load is rejected before any field is written, so a rejected call leaves the previous
        // context and slot in place.
        if (context == null || adSlotValueSet == null) {
            notifyAdFailed(80001, "context is null or adSlotValueSet is null");
            return;
        }

        this.context = context;
        this.adSlotValueSet = adSlotValueSet;
        bridge = getGMBridge();

        // Both flags are reset on every load so a result from an earlier load cannot suppress this
        // one. The first success or failure sets notified, and any later result is dropped.
        notified = false;
        loadFailed = false;

        // A new bridge, and with it a new handler, is created for each load.
        final RewardVideoBridge rewardVideoBridge = new RewardVideoBridge();
        rewardVideoBridge.loadAd();
    }

    class RewardVideoBridge extends MediationBaseAdBridge {

        /**
         * Both handler kinds share this one listener. The forwarding callbacks check mGMAd for
         * null first, while the load-result and cache callbacks report to the outer adapter
         * instead.
         */
        RewardVideoListener rewardVideoListener = new RewardVideoListener() {
            @JProtect
            @Override
            public void a(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // 广告获取奖励回调
                if (mGMAd !=null){
                    //发奖励
                    MediationValueSetBuilder builder = MediationValueSetBuilder.create();
                    // When rewardInfo is null the flag is false, and the amount and name fall back
                    // to the slot's configured values. A non-numeric amount such as "abc" becomes
                    // 0 through parseIntSafe, while "10" becomes 10.
                    builder.add(8017, rewardInfo!=null && rewardInfo.isCompleteView());
                    builder.add(8018, rewardInfo!=null ? MintegralUtils.parseIntSafe(rewardInfo.getRewardAmount()):adSlotValueSet.getRewardAmount());
                    builder.add(8019, rewardInfo!=null ? rewardInfo.getRewardName():adSlotValueSet.getRewardName());
                    mGMAd.call(8231, builder.build(), Void.class);
                }
                // Sent in a separate call after the reward values, on every invocation of this
                // callback.
                if (mGMAd != null) {
                    mGMAd.call(8116, null, Void.class);
                }
            }

            @JProtect
            @Override
            public void b(MBridgeIds ids) {
                if (mGMAd !=null){
                    mGMAd.call(8230, null, Void.class);
                }
            }

            @Override
            public void c(MBridgeIds mBridgeIds) {
            }

            @JProtect
            @Override
            public void d(MBridgeIds mBridgeIds) {
                // 视频广告加载成功;
                if (!notified) {
                    // Set before notifying, so a repeated success callback or a later failure
                    // cannot report a second result for this load.
                    notified = true;
                    getOuter().notifyAdSuccess(RewardVideoBridge.this,mGMAd);
                }
            }

            @JProtect
            @Override
            public void e(MBridgeIds ids, String message) {
                // 广告展示之后的错误回调
                if (mGMAd!=null){
                    MediationValueSetBuilder builder = MediationValueSetBuilder.create();
                    // Reports code 80005 with the SDK's message, unlike load failures, which go
                    // through notifyAdFailed with 80001.
                    builder.add(8014, 80005);
                    builder.add(8015, message);
                    mGMAd.call(1017, builder.build(), Void.class);
                }
            }

            @JProtect
            @Override
            public void f(MBridgeIds mBridgeIds) {
                if (mGMAd != null) {
                    mGMAd.call(8115, null, Void.class);
                }
            }

            @JProtect
            @Override
            public void g(MBridgeIds mBridgeIds) {
                if (mGMAd !=null){
                    mGMAd.call(8118, null, Void.class);
                }
            }

            @JProtect
            @Override
            public void h(MBridgeIds ids, String message) {
                // 广告加载失败回调
                loadFailed = true;
                // loadFailed is set even when success was already reported, so isReadyStatus then
                // returns not ready whatever the handler says.
                if (!notified) {
                    notified = true;
                    getOuter().notifyAdFailed(80001, message);
                }
            }

            // Not guarded by notified, so each cache callback calls notifyAdCache, passing -1 and
            // an empty string as fixed extra arguments.
            @JProtect
            @Override
            public void i(MBridgeIds mBridgeIds) {
                // 广告素材下载成功回调
                // 激励视频和全屏视频为素材缓存成功
                getOuter().notifyAdCache(mGMAd,-1,"");
            }
        };
        /**
         * Only one of these two is created per load, matching the bid or plain path; the other
         * stays null.
         */
        private MBRewardVideoHandler rewardVideoHandler;
        private MBBidRewardVideoHandler bidRewardVideoHandler;

        /**
         * Relies on realLoader having set the outer adSlotValueSet and bridge fields before this
         * object is constructed.
         */
        RewardVideoBridge() {
            super(adSlotValueSet, bridge );
        }

        @JProtect
        private void loadAd() {
            // A non-empty getAdm() marks a bid load. Show, readiness, request id and destroyed
            // checks repeat the same test, so they always target the handler created here.
            if (!TextUtils.isEmpty(getAdm())) {
                loadBidAd(getAdm());
            } else {
                loadNormalAd();
            }
        }

        @JProtect
        private void loadNormalAd() {
            // The empty string is the handler's second argument and getAdnId() its third. The
            // listener is attached before load() so callbacks from this load reach it.
            rewardVideoHandler = new MBRewardVideoHandler(context, "", getAdnId());

            // 1 为静音，2 为不静音
            if (adSlotValueSet != null && adSlotValueSet.isMuted()) {
                rewardVideoHandler.playVideoMute(1);
            } else {
                rewardVideoHandler.playVideoMute(2);
            }
            rewardVideoHandler.setRewardVideoListener(rewardVideoListener);
            rewardVideoHandler.load();
        }

        @JProtect
        private void loadBidAd(String bidResponse) {
            bidRewardVideoHandler = new MBBidRewardVideoHandler(context,"", getAdnId());
            if (adSlotValueSet != null && adSlotValueSet.isMuted()) {
                bidRewardVideoHandler.playVideoMute(1);
            } else {
                bidRewardVideoHandler.playVideoMute(2);
            }

            bidRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
            // The bid response from getAdm() is passed to the handler, rather than loading by
            // placement alone.
            bidRewardVideoHandler.loadFromBid(bidResponse);
        }

        /**
         * Returns null, not an empty string, when the handler for the current path has not been
         * created or has been destroyed.
         */
        public String getRequestId() {
            String requestId = null;
            if (!TextUtils.isEmpty(getAdm())){
                if (bidRewardVideoHandler != null) {
                    requestId = bidRewardVideoHandler.getRequestId();
                }
            }else {
                if (rewardVideoHandler != null) {
                    requestId = rewardVideoHandler.getRequestId();
                }
            }
            return requestId;
        }

        @JProtect
        public void showAd(Activity activity) {
            // userData is the slot's user id, and randomString is the text form of the extras
            // entry under "mintegral". For example, {"mintegral": 42} gives "42"; a missing map or
            // entry leaves it empty.
            String userData = adSlotValueSet.getUserId();
            String randomString = "";
            Map<String, Object> mintegralRewardMap = adSlotValueSet.getExtraObject();
            if (mintegralRewardMap != null && mintegralRewardMap.get("mintegral") != null) {
                randomString = String.valueOf(mintegralRewardMap.get("mintegral"));
            }
            if (!TextUtils.isEmpty(getAdm())){ // 是否是竞价
                showBidAd(userData,randomString);
            } else {
                showNormalAd(userData,randomString);
            }
        }

        @JProtect
        private void showNormalAd(String userData,String randomString) {
            // Does nothing once onDestroy has cleared the handler.
            if (rewardVideoHandler != null) {
                rewardVideoHandler.show(userData,randomString);
            }
        }

        @JProtect
        private void showBidAd(String userData, String randomString) {
            if (bidRewardVideoHandler != null) {
                bidRewardVideoHandler.showFromBid(userData, randomString);
            }
        }

        @Override
        public boolean hasDestroyed() {
            // Reports destroyed when the handler for the current path is null, which holds both
            // before a load creates it and after onDestroy.
            boolean hasDestroyed = true;
            if (!TextUtils.isEmpty(getAdm())){ // 是否是竞价
                if (bidRewardVideoHandler != null) {
                    hasDestroyed = false;
                }
            }else {
                if (rewardVideoHandler != null) {
                    hasDestroyed = false;
                }
            }
            return hasDestroyed;
        }

        @Override
        public void onDestroy() {
            // The listener is detached before the cache is cleared, so the handler no longer holds
            // this bridge's callbacks. Both handlers are handled regardless of path, and a second
            // call finds both null and does nothing.
            if (rewardVideoHandler != null) {
                rewardVideoHandler.setRewardVideoListener(null);
                rewardVideoHandler.clearVideoCache();
            }
            rewardVideoHandler = null;
            if (bidRewardVideoHandler != null) {
                bidRewardVideoHandler.setRewardVideoListener(null);
                bidRewardVideoHandler.clearVideoCache();
            }
            bidRewardVideoHandler = null;
        }

        @Override
        public MediationConstant.AdIsReadyStatus isReadyStatus() {
            boolean isReady = false;
            // 加载失败后一律视为未就绪
            if (!TextUtils.isEmpty(getAdm())){ // 是否是竞价
                // Ready only if the handler reports ready and no load failure has been seen since
                // realLoader reset loadFailed.
                if (bidRewardVideoHandler != null && bidRewardVideoHandler.isBidReady() && !loadFailed) {
                    isReady = true;
                }
            }else {
                if (rewardVideoHandler != null && rewardVideoHandler.isReady() && !loadFailed) {
                    isReady = true;
                }
            }
            if (isReady) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        }

        @Override
        public ValueSet values() {
            return null;
        }

        @Override
        public <T> T call(int funcId, ValueSet valueSet, Class<T> cls) {
            // Queries return their result cast to T. Destroy, show and any unrecognised funcId
            // fall through to checkClassType(cls).
            if (funcId == 8121) {
                return (T) isReadyStatus();
            } else if (funcId == 8147) {
                return (T) getRequestId();
            } else if (funcId == 8109) {
                onDestroy();
            } else if(funcId == 8120) {
                return (T)(Boolean.valueOf(hasDestroyed()));
            }  else if (funcId == 8113) {
                // The Activity is read under key 20033, and showing is skipped when it is absent.
                Activity activity = valueSet.objectValue(20033, Activity.class);
                if (activity != null) {
                    showAd(activity);
                }
            }
            return MediationValueUtil.checkClassType(cls);
        }
    }

    /**
     * Gives the nested bridge and its anonymous listener an explicit reference to this adapter,
     * since inside them this refers to the inner object.
     */
    final MintegralRewardVideoAdapter getOuter() {
        return MintegralRewardVideoAdapter.this;
    }
}
