package com.unity3d.ads;

/**
 * Stand-in for the Unity ad SDK: the init result.
 */
public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
