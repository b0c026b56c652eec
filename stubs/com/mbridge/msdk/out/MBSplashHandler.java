package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Mintegral ad SDK: a splash ad. A unit id (and a bid token, when given) preloads within a positive
 * time-out; showing a loaded one for its token puts its view into the container and shows it, and
 * a click on the view clicks it; showing one that is not loaded fails.
 */
public class MBSplashHandler {
    private final Activity activity;
    private final String unitId;
    private int timeOut;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private MBridgeIds ids;
    private boolean ready;

    public MBSplashHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setLoadTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        preLoad(null);
    }

    public void preLoadByToken(String token) {
        preLoad(token);
    }

    private void preLoad(String token) {
        ids = new MBridgeIds(unitId, token);
        ready = ids.canLoad(token != null) && timeOut > 0;
        if (loadListener == null) {
            return;
        }
        if (ready) {
            loadListener.c(ids, 1);
        } else {
            loadListener.b(ids, timeOut > 0 ? "no ad for unit " + unitId : "no time to load", 1);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isReady(String token) {
        return ready && ids.getRequestId().equals(token);
    }

    public void show(ViewGroup container) {
        show(container, ids != null ? ids.getRequestId() : null);
    }

    public void show(ViewGroup container, String token) {
        if (showListener == null) {
            return;
        }
        if (!isReady(token)) {
            showListener.d(ids, "no ad is ready");
            return;
        }
        View view = new View(activity);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showListener != null) {
                    showListener.a(ids);
                }
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        showListener.e(ids);
    }

    public String getRequestId() {
        return ids != null ? ids.getRequestId() : "";
    }

    public void onDestroy() {
        ready = false;
        loadListener = null;
        showListener = null;
    }
}
