/*
 * Wraps one Mintegral native-advanced handler as a mediation native ad that comes as a ready-made
 * view. The constructor sets the handler's size, close button, mute state and listener, and
 * startLoad then loads either by bid token or plainly. Two of the listener's callbacks increment
 * the loader's shared counter, and the one that brings it to adCount reports the batch. call()
 * answers the queries for request id, readiness, render, view, resume, pause and destroy.
 */
package com.bytedance.msdk.adapter.mintegral;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.native_ad.MediationNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;

public class MintegralExpressAd extends MediationNativeAd {


    /**
     * Set at once by method 8109 and read by method 8120; volatile so that a read on another
     * thread sees the flag.
     */
    private volatile boolean destroyed = false;
    private MintegralAdLoader2 loader;
    /**
     * Batch size stored by startLoad and compared with the loader's shared counter in the
     * listener.
     */
    private int adCount;
    private Activity activity;
    private MBNativeAdvancedHandler nativeHandler;
    private int width;
    private int height;

    public MintegralExpressAd(Activity activity, MediationAdSlotValueSet adSlotValueSet, MintegralAdLoader2 loader, Bridge bridge) {
        super(loader, bridge);
        this.loader = loader;
        this.activity = activity;
        notifyNativeValue(MediationValueSetBuilder.create().add(8033, true).build());
        nativeHandler = new MBNativeAdvancedHandler(activity, "", adSlotValueSet.getADNId());
        nativeHandler.setCloseButtonState(MBMultiStateEnum.positive);
        width = adSlotValueSet.getWidth();
        height = adSlotValueSet.getHeight();
        //设置view的大小
        if(height<=0){
            // A missing height is derived from the width at a 32:25 ratio, so width 640 gives
            // 640*25/32 = 500; the cast to int drops any fraction.
            height = (int)(width*25f/32f);
        }
        nativeHandler.setNativeViewSize(width, height);
        //设置视频播放声音的开关
        nativeHandler.setPlayMuteState(adSlotValueSet.isMuted()?1:2);
        nativeHandler.setAdListener(new NativeAdvancedAdListener() {
            @Override
            public void a(MBridgeIds mBridgeIds) {

            }

            @Override
            public void b(MBridgeIds mBridgeIds) {
                notifyOnClickAd();
            }

            @Override
            public void c(MBridgeIds mBridgeIds) {
                notifyDislikeSelect(0, "mintegral express ad close");
            }

            @Override
            public void d(MBridgeIds mBridgeIds) {

            }

            @Override
            public void e(MBridgeIds mBridgeIds, String message) {
                // Uses the same shared counter as the native ad. The last of adCount callbacks
                // reports the ads collected so far, or the failure when there are none.
                loader.getAdCounter().incrementAndGet();
                if(loader.getAdCounter().get() == adCount){
                    loader.notifyBatchEnd(message);
                }
            }

            @Override
            public void f(MBridgeIds mBridgeIds) {
                // The ad is added before the count check, so the list on the last callback already
                // holds it; with adCount 2 and two successes, a list of two is reported.
                loader.getAdCounter().incrementAndGet();
                loader.getBridges().add(MintegralExpressAd.this);
                if(loader.getAdCounter().get() == adCount){
                    loader.notifyAdSuccess(loader.getBridges());
                }
            }

            @Override
            public void g(MBridgeIds mBridgeIds) {
                notifyOnShowAd();
            }

            @Override
            public void h(MBridgeIds mBridgeIds) {

            }
        });

    }

    private void loadNativeAdvanced() {
        if(nativeHandler!=null){
            nativeHandler.load();
        }
    }
    private void loadBidAd(String adm) {
        if(nativeHandler!=null){
            nativeHandler.loadByToken(adm);
        }
    }

    @Override
    public <T> T call(int method, ValueSet valueSet, Class<T> returnType) {
        // Returns the handler's request id, or an empty string when there is no handler.
        if (method == 8147) {
            if (nativeHandler != null) {
                return (T) nativeHandler.getRequestId();
            }
            return (T) "";
        } else if (method == 8121) {
            return (T) checkAdReady();

        } else if (method == 6083) {

            // Rendering succeeds only when the handler already has an ad view group: it resumes
            // the handler and reports the width and height fixed in the constructor, including a
            // derived height.
            if (nativeHandler!=null&&nativeHandler.getAdViewGroup()!=null){

                if (nativeHandler != null) {
                    nativeHandler.onResume();
                    notifyRenderSuccess(width, height);
                } else {
                    notifyRenderFail(null,80003,"渲染失败");
                }
            }else{
                //getAdViewGroup()为空时渲染失败
                notifyRenderFail(null,80003,"渲染失败");
            }
        } else if (method == 8135) {
            // Method 8135 always answers TRUE.
            return (T) Boolean.TRUE;
        } else if (method == 6081) {
            // Returns the handler's view group; with no handler it falls through to the default
            // value for returnType.
            if (nativeHandler != null) {
                return (T) nativeHandler.getAdViewGroup();
            }
        } else if (method == 8148) {
            if (nativeHandler != null) {
                nativeHandler.onResume();
            }
        } else if (method == 8149) {
            if (nativeHandler != null) {
                nativeHandler.onPause();
            }
        }else if (method == 8109) {
            // The flag is set before the release is posted, so method 8120 reports true at once,
            // while the release runs later on the main thread's looper.
            destroyed = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (nativeHandler != null) {
                        nativeHandler.release();
                    }
                }
            });
        } else if (method == 8120) {
            return (T) Boolean.valueOf(destroyed);
        }
        // Branches that return nothing above, such as render, resume, pause and destroy, end here
        // with whatever MediationValueUtil.checkClassType gives for returnType.
        return MediationValueUtil.checkClassType(returnType);
    }

    /**
     * Bid ads are checked against their adm token, and ads loaded without a token use the
     * handler's plain isReady(). A non-empty adm that is not ready returns not-ready without
     * trying the plain check.
     */
    public MediationConstant.AdIsReadyStatus checkAdReady() {
        if (!TextUtils.isEmpty(getAdm())) {
            if(nativeHandler!= null&&nativeHandler.isReady(getAdm())){
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            }else{
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        }else if(nativeHandler!= null&&nativeHandler.isReady()){
            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        }else{
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    /**
     * adCount must be stored before loading, because the listener compares the shared counter with
     * it. Server bidding loads by the adm token; otherwise a plain load runs.
     */
    public void startLoad(int adNumber) {
        this.adCount = adNumber;
        if(isServerBidding()){
            loadBidAd(getAdm());
        }else{
            loadNativeAdvanced();
        }
    }
}
