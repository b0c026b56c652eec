package com.unity3d.services.banners;

import android.content.Context;

/**
 * Stand-in for the Unity ad SDK: a banner's size in dp; the dynamic size is the leaderboard on screens at least 728 dp
 * wide, else the standard banner.
 */
public class UnityBannerSize {
    private final int width;
    private final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static UnityBannerSize getDynamicSize(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 728
                ? new UnityBannerSize(728, 90) : new UnityBannerSize(320, 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
