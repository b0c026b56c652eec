package com.unity3d.services.banners;

import android.content.Context;

/**
 * Stand-in for the Unity ad SDK: a banner's size. The stand-in's banner does not use it.
 */
public class UnityBannerSize {
    public static UnityBannerSize getDynamicSize(Context context) {
        return new UnityBannerSize();
    }
}
