package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

/**
 * Stand-in for the Mintegral ad SDK: an interstitial video loaded from a bid token.
 */
public class MBBidInterstitialVideoHandler extends MBNewInterstitialHandler {

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String token) {
        load(token);
    }

    public void showFromBid() {
        show();
    }

    public boolean isBidReady() {
        return isReady();
    }
}
