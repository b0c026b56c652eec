/*
 * Initializes the Unity Ads SDK for the mediation layer and answers version queries. realInitAdn
 * takes a class-wide lock and skips the work when UnityAds already reports itself initialized.
 * Otherwise it starts initialization, using the configured app id as the Unity game id. Unity's
 * listener then reports the result through notifySuccess or notifyFail. callFunction returns
 * version strings by type code.
 */
package com.bytedance.msdk.adapter.unity;

import android.content.Context;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.init.MediationInitImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationInitConfig;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

/*******************************************************************************
 * Description:Unity mediation sdk initialize adapter class.
 * Define the mediation platform initialize method here.
 ******************************************************************************/
public class UnityInitAdapter extends MediationInitImpl {

    /**
     * init UnityAds sdk
     */
    private boolean initUnityAds(Context context, String gameId, MediationInitConfig initConfig) {
        // A null input returns false without notifying either success or failure. A Throwable from
        // initialize also only returns false, and realInitAdn does not use the result.
        if (context == null || gameId == null) {
            return false;
        }
        try {
            UnityAds.initialize(context.getApplicationContext(), gameId, mInitConfig.isDebug(), new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    notifySuccess();

                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                    notifyFail("unity init fail: " + message);
                }
            });
            return true;
        } catch (Throwable e) {
            return false;
        }
    }


    /**
     * 获取新增SDK接口版本
     * 获取广告平台的版本号
     */
    @Override
    public <T> T callFunction(int type, ValueSet values, Class<T> returnType) {
        // 8101 returns this adapter's SDK_VERSION, and 8104 returns Unity's own version, or "0.0"
        // if that lookup throws. 8105 returns the version from mInitConfig, and any other code
        // returns null.
        if (type == 8101) {
            //获取我们自定义的passable包名版本号
            return (T) BuildConfig.SDK_VERSION;
        } else if (type == 8104) {
            //获取当前广告SDK的包名版本号
            try {
                String unitySDKVersionName = UnityAds.getVersion();
                return (T) unitySDKVersionName;
            }catch (Exception e){
                return (T) "0.0";
            }
        }else if (type == 8105){
            //获取我们自定义的passable版本号
            return (T) mInitConfig.getGromoreVersion();
        }

        return null;
    }

    /**
     * real init ad network sdk
     *
     * @param initConfig set config info,appId,appKey and so on.
     */
    @Override
    public void realInitAdn(Context context, MediationInitConfig initConfig) {
        // Locking on the class means concurrent instances check isInitialized and start
        // initialization one at a time.
        synchronized (UnityInitAdapter.class) {
            if (!UnityAds.isInitialized()) {
                initUnityAds(context, initConfig.getAppId(), initConfig);
            }
        }
    }


}
