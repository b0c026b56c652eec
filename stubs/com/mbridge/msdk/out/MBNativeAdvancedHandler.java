package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Mintegral ad SDK: a template (express) native ad rendered by the SDK. A unit id (and a bid token, when
 * given) loads an ad view group of the set size; attached to a window it is shown, a click on it
 * clicks it and a click on its close button, when that is on, closes it.
 */
public class MBNativeAdvancedHandler {
    private final Activity activity;
    private final String unitId;
    private int width;
    private int height;
    private boolean closeButton;
    private NativeAdvancedAdListener listener;
    private MBridgeIds ids;
    private ViewGroup adView;

    public MBNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setNativeViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The mute state is ignored in this stub, while the Mintegral SDK applies it to the ad's
     * video.
     */
    public void setPlayMuteState(int state) {
    }

    public void setCloseButtonState(MBMultiStateEnum state) {
        closeButton = state == MBMultiStateEnum.positive;
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(new MBridgeIds(unitId, null), false);
    }

    public void loadByToken(String token) {
        load(new MBridgeIds(unitId, token), true);
    }

    private void load(final MBridgeIds request, boolean bid) {
        ids = request;
        if (!request.canLoad(bid)) {
            if (listener != null) {
                listener.e(request, "no ad for unit " + unitId);
            }
            return;
        }
        adView = new FrameLayout(activity) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (listener != null) {
                    listener.g(request);
                }
            }
        };
        adView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.b(request);
                }
            }
        });
        if (closeButton) {
            View close = new View(activity);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.c(request);
                    }
                }
            });
            adView.addView(close);
        }
        if (listener != null) {
            listener.f(request);
        }
    }

    public ViewGroup getAdViewGroup() {
        return adView;
    }

    public String getRequestId() {
        return ids != null ? ids.getRequestId() : "";
    }

    public boolean isReady() {
        return adView != null;
    }

    public boolean isReady(String token) {
        return adView != null && ids.getRequestId().equals(token);
    }

    /**
     * Both lifecycle calls do nothing here; in the Mintegral SDK they pause and resume the ad's
     * playback.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        adView = null;
        listener = null;
    }
}
