package com.mbridge.msdk.out;

import android.content.Context;

/**
 * Stand-in for the Mintegral ad SDK: a reward video loaded from a bid token.
 */
public class MBBidRewardVideoHandler extends MBRewardVideoHandler {

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String token) {
        load(token);
    }

    public void showFromBid(String userId, String extra) {
        show(userId, extra);
    }

    public boolean isBidReady() {
        return isReady();
    }
}
