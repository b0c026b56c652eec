package com.mbridge.msdk.out;

import java.util.UUID;

/**
 * Stand-in for the Mintegral ad SDK: the ids of one ad request: its unit and a new request id; a bid request's id is its token.
 */
public class MBridgeIds {
    private final String unitId;
    private final String requestId;

    public MBridgeIds(String unitId, String token) {
        this.unitId = unitId;
        this.requestId = token != null ? token : UUID.randomUUID().toString();
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * A unit id can be served, and a bid token, when given, is not empty.
     */
    public boolean canLoad(boolean bid) {
        return unitId != null && !unitId.isEmpty() && !(bid && requestId.isEmpty());
    }
}
