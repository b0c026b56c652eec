package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdMob ad SDK: a banner view. A click opens the ad, leaves the app and, back in it, closes the ad.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = AdRequest.answer(adUnitId, adListener);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (loaded && adListener != null) {
            adListener.onAdOpened();
            adListener.onAdLeftApplication();
            adListener.onAdClosed();
        }
        return handled;
    }

    public void destroy() {
        loaded = false;
        adListener = null;
        removeAllViews();
    }
}
