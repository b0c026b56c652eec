package com.mbridge.msdk.out;

import android.content.Context;

/**
 * Stand-in for the Mintegral ad SDK: a reward video. A unit id (and a bid token, when given) loads and caches it; showing a
 * loaded one shows it, completes the video, rewards one view of the unit and closes it, showing one
 * that is not loaded fails.
 */
public class MBRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private MBridgeIds ids;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void playVideoMute(int state) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(null);
    }

    void load(String token) {
        ids = new MBridgeIds(unitId, token);
        ready = ids.canLoad(token != null);
        if (listener == null) {
            return;
        }
        if (ready) {
            listener.d(ids);
            listener.i(ids);
        } else {
            listener.h(ids, "no ad for unit " + unitId);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String userId, String extra) {
        if (listener == null) {
            return;
        }
        if (!ready) {
            listener.e(ids, "no ad is ready");
            return;
        }
        listener.f(ids);
        listener.g(ids);
        listener.a(ids, new RewardInfo(true, unitId, "1"));
        listener.b(ids);
    }

    public String getRequestId() {
        return ids != null ? ids.getRequestId() : "";
    }

    public void clearVideoCache() {
        ready = false;
    }
}
