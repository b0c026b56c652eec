package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK: splash show events; a click, b countdown tick, c dismissed, d show failed, e shown.
 */
public interface MBSplashShowListener {
    void a(MBridgeIds ids);

    void b(MBridgeIds ids, long millisLeft);

    void c(MBridgeIds ids, int type);

    void d(MBridgeIds ids, String message);

    void e(MBridgeIds ids);

    void f(MBridgeIds ids);

    void g(MBridgeIds ids);
}
