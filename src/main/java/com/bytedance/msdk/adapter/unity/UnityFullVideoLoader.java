/*
 * Loads and shows a Unity full-screen ad through the mediation bridge. Each realLoader call
 * creates a new adapter and calls loadAd, which reports success followed by a cache notice, or
 * reports failure, to the loader. The mediation layer then sends call type 8113 with an Activity,
 * which runs showAd. Unity's show events are forwarded to mGMAd as call codes. Destroy only sets a
 * flag and releases nothing in Unity.
 */
package com.bytedance.msdk.adapter.unity;

import android.app.Activity;
import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.MediationApiLog;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationBaseAdBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/*******************************************************************************
 * Description:Unity full screen ad class.
 ******************************************************************************/
public class UnityFullVideoLoader extends MediationAdLoaderImpl {
    @Override
    public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
        MediationApiLog.i("TTMediationSDK", "UnityFullVideoLoader realLoader adnId:" + getAdnId());
        // The loader keeps no reference to the adapter; the mediation layer receives it through
        // notifyAdSuccess.
        new UnityFullVideoAdapter(adSlotValueSet, getGMBridge()).loadAd();

    }

    /*******************************************************************************
     * Description:UnityFullVideoAd
     ******************************************************************************/
    class UnityFullVideoAdapter extends MediationBaseAdBridge {
        private boolean destroyed = false;

        public UnityFullVideoAdapter(MediationAdSlotValueSet adSlotValueSet, Bridge bridge) {
            super(adSlotValueSet, bridge);
        }

        @JProtect
        void loadAd() {
            UnityAds.load(UnityFullVideoLoader.this.getAdnId(), new IUnityAdsLoadListener() { //获取广告
                @Override
                public void onUnityAdsAdLoaded(String s) {
                    MediationApiLog.i("TTMediationSDK", "UnityFullVideoLoader onUnityAdsAdLoaded ");
                    // The cache notice, with code 80002, comes right after success because Unity's
                    // load listener has only loaded and failed events and no cache event.
                    getLoader().notifyAdSuccess(UnityFullVideoAdapter.this,mGMAd);
                    getLoader().notifyAdCache(mGMAd,80002,"没有cache回调");
                }

                @Override
                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                    MediationApiLog.i("TTMediationSDK", "UnityFullVideoLoader onUnityAdsFailedToLoad ");
                    // The message holds the placement id and Unity's text; the load error enum
                    // itself is not passed on.
                    getLoader().notifyAdFailed(80001, " error_msg  s = " + placementId + " s1 = " + message);
                }
            });
        }

        @JProtect
        public void showAd(Activity activity) {
            UnityAds.show(activity, UnityFullVideoLoader.this.getAdnId(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                    MediationApiLog.i("TTMediationSDK", "UnityFullVideoLoader onUnityAdsShowFailure ");
                    // A video player error is sent as code 1021 with no details. Any other show
                    // error is sent as 1017, with key 8014 set to 0 and key 8015 holding the
                    // placement id and message.
                    if (unityAdsShowError == UnityAds.UnityAdsShowError.VIDEO_PLAYER_ERROR) {
                        if (mGMAd != null) {
                            mGMAd.call(1021, null, Void.class);
                        }
                    } else {
                        if (mGMAd != null) {
                            MediationValueSetBuilder vb = MediationValueSetBuilder.create();
                            vb.add(8014, 0);
                            vb.add(8015, " error_msg  s = " + placementId + " s1 = " + message);

                            mGMAd.call(1017, vb.build(), Void.class);
                        }
                    }
                }

                @Override
                public void onUnityAdsShowStart(String s) {
                    MediationApiLog.i("TTMediationSDK", "UnityFullVideoLoader onUnityAdsShowStart ");
                    if (mGMAd != null) {
                        mGMAd.call(1008, null, Void.class);
                    }
                }

                @Override
                public void onUnityAdsShowClick(String s) {
                    MediationApiLog.i("TTMediationSDK", "UnityFullVideoLoader onUnityAdsShowClick ");
                    if (mGMAd != null) {
                        mGMAd.call(1009, null, Void.class);
                    }
                }

                @Override
                public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    MediationApiLog.i("TTMediationSDK", "UnityFullVideoLoader onUnityAdsShowComplete ");

                    // COMPLETED sends 1026 and then 1014, and SKIPPED sends 1037 and then 1014.
                    // Any other state sends nothing, and a null mGMAd returns before either call.
                    if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                        if (mGMAd == null) return;
                        mGMAd.call(1026, null, Void.class);
                        mGMAd.call(1014, null, Void.class);
                    } else if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
                        if (mGMAd == null) return;
                        mGMAd.call(1037, null, Void.class);
                        mGMAd.call(1014, null, Void.class);
                    }

                }
            });

        }

        @Override
        public <T> T call(int type, ValueSet valueSet, Class<T> valueType) {
            // Code 8113 shows the ad, 8109 destroys it, 8120 returns the destroyed flag and 8121
            // returns the ready status. Show, destroy and unknown codes return the default value
            // from checkClassType.
            if (type == 8113) {
                MediationApiLog.i("TTMediationSDK", "UnityFullVideoLoader showAd ");
                // The Activity is read from key 20033; if it is absent, the show is skipped
                // silently and the default value is returned.
                Activity activity = valueSet.objectValue(20033, Activity.class);  //获取当前activity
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


            return MediationValueUtil.checkClassType(valueType);
        }

        @Override
        public boolean hasDestroyed() {
            return destroyed;
        }

        @Override
        public void onDestroy() {
            // Only marks the adapter as destroyed, which is what hasDestroyed and code 8120
            // report.
            destroyed = true;
        }


        @Override
        public ValueSet values() {
            return null;
        }


        /**
         * Lets the load listener reach the outer loader to send success, cache and failure
         * notices.
         */
        final UnityFullVideoLoader getLoader() {
            return UnityFullVideoLoader.this;
        }
    }
}
