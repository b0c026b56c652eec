package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.OnMBMediaViewListener;

/**
 * Stand-in for the Mintegral ad SDK: the view that plays a campaign's media: it starts once it has a campaign and is
 * attached to a window; a click clicks the campaign.
 */
public class MBMediaView extends FrameLayout {
    private OnMBMediaViewListener listener;
    private Campaign campaign;

    public MBMediaView(Context context) {
        super(context);
    }

    /**
     * This setter and the five after it ignore their argument in this stub; in the Mintegral SDK
     * they control the view's progress bar, sound indicator, sound, full screen, refresh and
     * looping.
     */
    public void setProgressVisibility(boolean visible) {
    }

    public void setSoundIndicatorVisibility(boolean visible) {
    }

    public void setVideoSoundOnOff(boolean on) {
    }

    public void setIsAllowFullScreen(boolean allow) {
    }

    public void setAllowVideoRefresh(boolean allow) {
    }

    public void setAllowLoopPlay(boolean allow) {
    }

    public void setOnMediaViewListener(OnMBMediaViewListener listener) {
        this.listener = listener;
    }

    public void setNativeAd(Campaign campaign) {
        this.campaign = campaign;
        if (isAttachedToWindow() && listener != null) {
            listener.g();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (campaign != null && listener != null) {
            listener.g();
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (campaign != null && listener != null) {
            listener.f(campaign);
        }
        return handled;
    }

    public void destory() {
        campaign = null;
        listener = null;
    }
}
