package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Mintegral ad SDK: the buyer uid a bid request carries, one per app.
 */
public class BidManager {
    public static String getBuyerUid(Context context) {
        return UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8)).toString();
    }
}
