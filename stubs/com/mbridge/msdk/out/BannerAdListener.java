package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK: banner events; b click, c close, d left the app, e load failed, f loaded, g shown.
 */
public interface BannerAdListener {
    void a(MBridgeIds ids);

    void b(MBridgeIds ids);

    void c(MBridgeIds ids);

    void d(MBridgeIds ids);

    void e(MBridgeIds ids, String message);

    void f(MBridgeIds ids);

    void g(MBridgeIds ids);

    void h(MBridgeIds ids);
}
