package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Mintegral ad SDK: a self-rendered native ad loaded from a bid token.
 */
public class MBBidNativeHandler extends MBNativeHandler {
    private final String unitId;

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        super(properties, context);
        this.unitId = (String) properties.get(UNIT_ID);
    }

    public void bidLoad(String token) {
        load(new MBridgeIds(unitId, token), true);
    }

    public void bidRelease() {
        release();
    }
}
