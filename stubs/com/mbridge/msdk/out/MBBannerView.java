package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Mintegral ad SDK: a banner view. A unit id (and a bid token, when given) loads; attached to a window it
 * is shown; a click clicks it and leaves the app.
 */
public class MBBannerView extends FrameLayout {
    private BannerSize size;
    private String unitId;
    private MBridgeIds ids;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.unitId = unitId;
    }

    public BannerSize getBannerSize() {
        return size;
    }

    /**
     * This and setRefreshTime ignore their argument here; the Mintegral SDK shows a close button
     * on the banner and reloads it on a timer.
     */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(new MBridgeIds(unitId, null), false);
    }

    public void loadFromBid(String token) {
        load(new MBridgeIds(unitId, token), true);
    }

    private void load(MBridgeIds request, boolean bid) {
        ids = request;
        if (listener == null) {
            return;
        }
        if (request.canLoad(bid)) {
            listener.f(ids);
        } else {
            listener.e(ids, "no ad for unit " + unitId);
        }
    }

    public String getRequestId() {
        return ids != null ? ids.getRequestId() : "";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ids != null && listener != null) {
            listener.g(ids);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (ids != null && listener != null) {
            listener.b(ids);
            listener.d(ids);
        }
        return handled;
    }

    public void release() {
        listener = null;
        ids = null;
    }
}
