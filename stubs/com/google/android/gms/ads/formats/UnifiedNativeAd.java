package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdMob ad SDK: one loaded native ad. Its assets come from its request: the headline is the unit id, the
 * advertiser the request agent, and the content URL is its body, call to action, icon and image; a
 * request without a content URL gives an ad without them.
 */
public class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final String advertiser;
    private final NativeAd.Image image;
    private final AdListener adListener;
    private final VideoController videoController = new VideoController();
    private boolean destroyed;

    public UnifiedNativeAd(String adUnitId, AdRequest request, AdListener adListener) {
        this.headline = adUnitId;
        this.body = request.getContentUrl();
        this.advertiser = request.getRequestAgent();
        this.image = body != null ? new NativeAd.Image(Uri.parse(body)) : null;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return body;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public NativeAd.Image getIcon() {
        return image;
    }

    public List<NativeAd.Image> getImages() {
        List<NativeAd.Image> images = new ArrayList<>();
        if (image != null) {
            images.add(image);
        }
        return images;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * Shown in a UnifiedNativeAdView: counts one impression.
     */
    void recordImpression() {
        if (!destroyed && adListener != null) {
            adListener.onAdImpression();
        }
    }

    /**
     * One of its asset views was clicked.
     */
    void performClick() {
        if (!destroyed && adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setMuteThisAdListener(Object listener) {
    }

    public void setUnconfirmedClickListener(Object listener) {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
