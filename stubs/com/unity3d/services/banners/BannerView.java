package com.unity3d.services.banners;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;

/**
 * Stand-in for the Unity ad SDK: a banner view. Once the SDK is initialized a placement id loads; attached to a window
 * it is shown; a click clicks it.
 */
public class BannerView extends FrameLayout {
    private final String placementId;
    private IListener listener;
    private boolean loaded;

    /**
     * The size is ignored here, whereas the real banner uses it to size the ad.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the result before returning, with no network request, unlike the real banner.
     */
    public void load() {
        loaded = UnityAds.isInitialized() && !TextUtils.isEmpty(placementId);
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.onBannerLoaded(this);
        } else {
            listener.onBannerFailedToLoad(this, new BannerErrorInfo("no banner for placement " + placementId));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onBannerShown(this);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (loaded && listener != null) {
            listener.onBannerClick(this);
        }
        return handled;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    /**
     * The banner's events.
     */
    public interface IListener {
        void onBannerLoaded(BannerView view);

        void onBannerClick(BannerView view);

        void onBannerFailedToLoad(BannerView view, BannerErrorInfo info);

        void onBannerShown(BannerView view);
    }
}
