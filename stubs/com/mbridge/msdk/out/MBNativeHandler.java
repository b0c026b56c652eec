package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Mintegral ad SDK: a self-rendered native ad. A unit id loads one campaign; registering the app's views
 * shows it, and a click on one of them clicks it; unregistering stops that.
 */
public class MBNativeHandler {
    public static final String UNIT_ID = "unit_id";
    private final String unitId;
    private NativeListener.NativeAdListener adListener;
    private MBridgeIds ids;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.unitId = (String) properties.get(UNIT_ID);
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(UNIT_ID, unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        adListener = listener;
    }

    /**
     * The tracking listener is dropped in this stub, so it never hears of downloads or
     * redirections as it does with the Mintegral SDK.
     */
    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
    }

    public void load() {
        load(new MBridgeIds(unitId, null), false);
    }

    void load(MBridgeIds request, boolean bid) {
        ids = request;
        if (adListener == null) {
            return;
        }
        if (request.canLoad(bid)) {
            List<Campaign> campaigns = new ArrayList<>();
            campaigns.add(new Campaign(unitId));
            adListener.d(campaigns, 0);
        } else {
            adListener.c("no ad for unit " + unitId);
        }
    }

    public String getRequestId() {
        return ids != null ? ids.getRequestId() : "";
    }

    public void registerView(View container, List<View> views, final Campaign campaign) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adListener != null) {
                        adListener.a(campaign);
                    }
                }
            });
        }
        if (adListener != null && campaign != null) {
            adListener.e(0);
        }
    }

    public void unregisterView(View container, List<View> views, Campaign campaign) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(null);
            }
        }
    }

    public void release() {
        adListener = null;
    }
}
