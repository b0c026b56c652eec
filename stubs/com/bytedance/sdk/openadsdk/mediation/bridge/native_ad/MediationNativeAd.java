package com.bytedance.sdk.openadsdk.mediation.bridge.native_ad;

import android.view.View;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;

/**
 * Stand-in for the mediation host's API: the base of one loaded native ad. mGMAd, the host's GM
 * bridge, is set before the subclass constructor runs; the ad's events go to it as calls, with the
 * codes the adapters use and those named here.
 */
public abstract class MediationNativeAd implements Bridge {
    public static final int VIDEO_START = 8440;
    public static final int VIDEO_PAUSE = 8441;
    public static final int VIDEO_COMPLETE = 8442;
    public static final int PROGRESS_UPDATE = 8443;
    public static final int DOWNLOAD_STARTED = 8444;
    public static final int DOWNLOAD_FINISHED = 8445;
    /** the user closed the ad: code under 8014, reason under 8015 */
    public static final int DISLIKE_SELECT = 8446;
    /** rendered: size under MediationAdSlotValueSet.WIDTH and HEIGHT */
    public static final int RENDER_SUCCESS = 8447;
    /** render failed: code under 8014, message under 8015 */
    public static final int RENDER_FAIL = 8448;
    /** an 8140 value: the app store of the ad, beside its call to action under 8061 */
    public static final int STORE = 8449;

    protected Bridge mGMAd;
    private final MediationAdLoaderImpl loader;
    private volatile int imageMode;

    public MediationNativeAd(MediationAdLoaderImpl loader, Bridge gmBridge) {
        this.loader = loader;
        this.mGMAd = gmBridge;
    }

    public String getAdm() {
        return loader.getAdm();
    }

    public boolean isServerBidding() {
        return loader.isServerBidding();
    }

    /**
     * The image mode (8060) last published through notifyNativeValue.
     */
    public int getImageMode() {
        return imageMode;
    }

    public void notifyNativeValue(ValueSet values) {
        Integer mode = values.objectValue(8060, Integer.class);
        if (mode != null) {
            imageMode = mode;
        }
        send(8140, values);
    }

    public void notifyOnShowAd() {
        send(1008, null);
    }

    public void notifyOnClickAd() {
        send(1009, null);
    }

    public void notifyOnVideoStart() {
        send(VIDEO_START, null);
    }

    public void notifyOnVideoPause() {
        send(VIDEO_PAUSE, null);
    }

    public void notifyOnVideoComplete() {
        send(VIDEO_COMPLETE, null);
    }

    public void notifyOnProgressUpdate(long total, long current, int percent, int status) {
        send(PROGRESS_UPDATE, null);
    }

    public void notifyOnDownloadStarted() {
        send(DOWNLOAD_STARTED, null);
    }

    public void notifyOnDownloadFinished(long total, String fileName, String appName) {
        send(DOWNLOAD_FINISHED, null);
    }

    public void notifyDislikeSelect(int code, String reason) {
        send(DISLIKE_SELECT, MediationValueSetBuilder.create().add(8014, code).add(8015, reason).build());
    }

    public void notifyRenderSuccess(float width, float height) {
        send(RENDER_SUCCESS, MediationValueSetBuilder.create()
                .add(MediationAdSlotValueSet.WIDTH, width).add(MediationAdSlotValueSet.HEIGHT, height).build());
    }

    public void notifyRenderFail(View view, int code, String message) {
        send(RENDER_FAIL, MediationValueSetBuilder.create().add(8014, code).add(8015, message).build());
    }

    private void send(int code, ValueSet values) {
        if (mGMAd != null) {
            mGMAd.call(code, values, Void.class);
        }
    }

    @Override
    public ValueSet values() {
        return null;
    }
}
