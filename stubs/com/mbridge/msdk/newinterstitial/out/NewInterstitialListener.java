package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Stand-in for the Mintegral ad SDK: interstitial video events; a click, b closed, c closed with a reward, d shown, e end
 * card shown, f campaign loaded, g resources failed to load, h resources loaded, i show failed, j
 * video complete.
 */
public interface NewInterstitialListener {
    void a(MBridgeIds ids);

    void b(MBridgeIds ids, RewardInfo info);

    void c(MBridgeIds ids, RewardInfo info);

    void d(MBridgeIds ids);

    void e(MBridgeIds ids);

    void f(MBridgeIds ids);

    void g(MBridgeIds ids, String message);

    void h(MBridgeIds ids);

    void i(MBridgeIds ids, String message);

    void j(MBridgeIds ids);
}
