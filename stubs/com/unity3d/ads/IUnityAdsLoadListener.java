package com.unity3d.ads;

/**
 * Stand-in for the Unity ad SDK: a placement's load result.
 */
public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
