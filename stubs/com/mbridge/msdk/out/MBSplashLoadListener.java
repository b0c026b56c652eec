package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK: splash load events; b failed, c loaded.
 */
public interface MBSplashLoadListener {
    void a(MBridgeIds ids, boolean supportZoomOut);

    void b(MBridgeIds ids, String message, int reason);

    void c(MBridgeIds ids, int reason);
}
