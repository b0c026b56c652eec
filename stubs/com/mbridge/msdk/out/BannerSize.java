package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK: a banner's size type.
 */
public class BannerSize {
    private final int type;

    public BannerSize(int type, int width, int height) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
