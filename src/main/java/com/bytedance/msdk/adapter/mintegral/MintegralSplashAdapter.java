/*
 * Loads and shows a Mintegral splash ad through the mediation bridge. realLoader reads the load
 * timeout and builds a SplashBridge from the context cast to Activity. It keeps that bridge in a
 * field so destroy() can reach it, then preloads by bid token when getAdm() is non-empty or
 * plainly otherwise. The bridge constructor creates the handler and attaches the load and show
 * listeners before any load begins. Those listeners turn handler callbacks into notifyAdSuccess,
 * notifyAdFailed or mGMAd calls, and the mediation layer drives show, readiness, request id and
 * teardown through call(funcId, ...).
 */
package com.bytedance.msdk.adapter.mintegral;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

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
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

public class MintegralSplashAdapter extends MediationAdLoaderImpl {

    /**
     * Replaced on each realLoader call, so destroy() reaches only the most recent bridge.
     */
    private SplashBridge splashBridge;

    @Override
    public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
        // 开屏广告请求入口
        MediationApiLog.i("TTMediationSDK", "MintegralSplashLoader realLoader adnId:" + getAdnId());
        // The value from getLoadTimeOut() is handed unchanged to the handler's setLoadTimeOut.
        int timeoutSeconds = getLoadTimeOut();
        // The context must be an Activity, because it is cast directly before the handler is
        // built.
        splashBridge = new SplashBridge(adSlotValueSet,getGMBridge(), (Activity) context,timeoutSeconds);
        splashBridge.loadAd();
    }

    class SplashBridge extends MediationBaseAdBridge {
        private MBSplashHandler splashHandler;

        public SplashBridge(MediationAdSlotValueSet adSlotValueSet, Bridge bridge, Activity activity,int timeoutSeconds) {
            super(adSlotValueSet,bridge);

            // As in the reward adapter, the empty string is the handler's second argument and
            // getAdnId() its third.
            splashHandler = new MBSplashHandler(activity, "", getAdnId());
            splashHandler.setLoadTimeOut(timeoutSeconds);
            // There is no notified flag here, so every success or failure callback is forwarded to
            // the adapter.
            splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
                @Override
                public void a(MBridgeIds mBridgeIds, boolean b) {

                }

                @Override
                public void c(MBridgeIds mBridgeIds, int i) {
                    MediationApiLog.i("TTMediationSDK", "MintegralSplashLoader onLoadSuccessed ");
                    getOuter().notifyAdSuccess(SplashBridge.this,mGMAd);
                }

                @Override
                public void b(MBridgeIds mBridgeIds, String message, int i) {
                    MediationApiLog.i("TTMediationSDK", "MintegralSplashLoader onLoadFailed ");
                    getOuter().notifyAdFailed(80001,message);
                }
            });
            splashHandler.setSplashShowListener(new MBSplashShowListener() {
                @Override
                public void e(MBridgeIds mBridgeIds) {
                    MediationApiLog.i("TTMediationSDK", "MintegralSplashLoader onShowSuccessed ");
                    if (mGMAd !=null){
                        mGMAd.call(1008, null, Void.class);
                    }
                }

                @Override
                public void d(MBridgeIds mBridgeIds, String s) {
                    MediationApiLog.i("TTMediationSDK", "MintegralSplashLoader onShowFailed ");
                    if (mGMAd!=null){
                        MediationValueSetBuilder builder = MediationValueSetBuilder.create();
                        // Show failures are reported with code 0 and a fixed message; the SDK's
                        // own message s is not forwarded.
                        builder.add(8014,0);
                        builder.add(8015,"广告展示失败");
                        mGMAd.call(1017, builder.build(), Void.class);
                    }
                }

                @Override
                public void a(MBridgeIds mBridgeIds) {
                    MediationApiLog.i("TTMediationSDK", "MintegralSplashLoader onAdClicked ");
                    if (mGMAd != null) {
                        mGMAd.call(1009, null, Void.class);
                    }
                }

                @Override
                public void g(MBridgeIds mBridgeIds) {

                }

                @Override
                public void c(MBridgeIds mBridgeIds, int i) {
                    MediationApiLog.i("TTMediationSDK", "MintegralSplashLoader onDismiss ");
                    if (mGMAd != null) {
                        mGMAd.call(1011, null, Void.class);
                    }
                }

                @Override
                public void f(MBridgeIds mBridgeIds) {

                }

                @Override
                public void b(MBridgeIds mBridgeIds, long l) {

                }
            });
        }

        /**
         * Returns an empty string after onDestroy has cleared the handler, whereas the reward
         * adapter returns null in the same case.
         */
        public String getRequestId() {
            if (splashHandler != null) {
                return splashHandler.getRequestId();
            }
            return "";
        }

        @JProtect
        public void loadAd() {
            // Does nothing if the bridge was destroyed before loading.
            if (splashHandler != null) {
                if (!TextUtils.isEmpty(getAdm())) {
                    MediationApiLog.i("TTMediationSDK", "MintegralSplashLoader loadAdWithBid...loadAd start....");
                    splashHandler.preLoadByToken(getAdm());
                } else {
                    MediationApiLog.i("TTMediationSDK", "MintegralSplashLoader loadAdWithoutBid...loadAd start....");
                    splashHandler.preLoad();
                }
            }
        }

        @Override
        public boolean hasDestroyed() {
            return splashHandler == null;
        }

        @Override
        public MediationConstant.AdIsReadyStatus isReadyStatus() {
            boolean isReadyStatus;
            // On the bid path, readiness is checked against the same token that was preloaded.
            if (!TextUtils.isEmpty(getAdm())){
                isReadyStatus = splashHandler != null && splashHandler.isReady(getAdm());
            }else{
                isReadyStatus = splashHandler != null && splashHandler.isReady();
            }

            if (isReadyStatus) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        }

        @Override
        public void onDestroy() {
            // Nulling the handler makes hasDestroyed report true and turns later load, show and
            // request id calls into no-ops. A repeated call does nothing.
            if (splashHandler != null) {
                splashHandler.onDestroy();
                splashHandler = null;
            }
        }

        @Override
        public ValueSet values() {
            return null;
        }

        @JProtect
        public void showAd(ViewGroup container) {
            if (container != null && splashHandler != null) {
                // The container's existing children are removed before the splash is shown into
                // it. Nothing happens if the container is null or the bridge was destroyed.
                container.removeAllViews();
                if (!TextUtils.isEmpty(getAdm())){
                    splashHandler.show(container,getAdm());
                }else {
                    splashHandler.show(container);
                }
            }
        }

        @Override
        public <T> T call(int funcId, ValueSet valueSet, Class<T> cls) {
            // Only readiness, request id and destroyed state return values. The other handled
            // funcIds and any unknown funcId fall through to checkClassType(cls).
            if (funcId == 8109) {
                onDestroy();
            } else if (funcId == 8121) {
                return (T) isReadyStatus();
            } else if (funcId == 6154 || funcId == 6153 || funcId == 6161) {
                // 无需处理
            } else if (funcId == 6152) {
                MediationApiLog.i("TTMediationSDK", "MintegralSplashLoader showSplashAd ");
                // The container is read under key 20060; a missing container skips showing.
                ViewGroup viewGroup = valueSet.objectValue(20060, ViewGroup.class);
                if (viewGroup!=null) {
                    showAd(viewGroup);
                }
            } else if (funcId == 8147) {
                MediationApiLog.i("TTMediationSDK", "MintegralSplashLoader getReqId ");
                return (T) getRequestId();
            } else if(funcId == 8120) {
                return (T)(Boolean.valueOf(hasDestroyed()));
            }
            return MediationValueUtil.checkClassType(cls);
        }
    }

    /**
     * Does nothing when realLoader has not run yet; otherwise it destroys the most recent bridge.
     */
    public void destroy() {
        if (splashBridge != null) {
            splashBridge.onDestroy();
        }
    }

    /**
     * Gives the nested bridge and listeners an explicit reference to this adapter, since inside
     * them this refers to the inner object.
     */
    final MintegralSplashAdapter getOuter() {
        return MintegralSplashAdapter.this;
    }
}
