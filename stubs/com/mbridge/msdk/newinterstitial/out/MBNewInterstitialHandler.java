package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Stand-in for the Mintegral ad SDK: an interstitial video. A unit id (and a bid token, when given) loads its campaign and
 * then its resources; showing a loaded one shows it, completes the video and closes it, showing
 * one that is not loaded fails.
 */
public class MBNewInterstitialHandler {
    private final String unitId;
    private NewInterstitialListener listener;
    private MBridgeIds ids;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void playVideoMute(int state) {
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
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
            listener.f(ids);
            listener.h(ids);
        } else {
            listener.g(ids, "no ad for unit " + unitId);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (listener == null) {
            return;
        }
        if (!ready) {
            listener.i(ids, "no ad is ready");
            return;
        }
        listener.d(ids);
        listener.j(ids);
        listener.b(ids, new RewardInfo(true, null, null));
    }

    public String getRequestId() {
        return ids != null ? ids.getRequestId() : "";
    }

    public void clearVideoCache() {
        ready = false;
    }
}
