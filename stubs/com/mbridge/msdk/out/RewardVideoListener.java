package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK: reward video events; a closed with its reward, b closed, d loaded, e show failed, f
 * shown, g video complete, h load failed, i resources cached.
 */
public interface RewardVideoListener {
    void a(MBridgeIds ids, RewardInfo info);

    void b(MBridgeIds ids);

    void c(MBridgeIds ids);

    void d(MBridgeIds ids);

    void e(MBridgeIds ids, String message);

    void f(MBridgeIds ids);

    void g(MBridgeIds ids);

    void h(MBridgeIds ids, String message);

    void i(MBridgeIds ids);
}
