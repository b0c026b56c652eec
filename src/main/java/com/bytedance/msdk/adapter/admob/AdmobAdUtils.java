/*
 * Shared helpers for the AdMob adapters. One turns a view-binder Bridge into a
 * MediationViewBinder. One runs a Boolean check on the main thread with a bounded wait. Two push
 * mute and volume settings into MobileAds, whose app-level mute and volume apply to every AdMob ad
 * in the process.
 */
package com.bytedance.msdk.adapter.admob;

import android.os.Handler;
import android.os.Looper;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.mediation.ad.MApiIMediationViewBinderReversal;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class AdmobAdUtils {

    /**
     * Reads each view id from the bridge through MApiIMediationViewBinderReversal and copies it
     * into a builder, with the layout id going into the builder's constructor. bindNativeAdView
     * uses the built binder to find the asset views.
     */
    public static MediationViewBinder buildViewBinder(Bridge bridge) {
        MApiIMediationViewBinderReversal admobViewBinderReversal = new MApiIMediationViewBinderReversal(bridge);

        MediationViewBinder.Builder viewBinderBuilder = new MediationViewBinder.Builder(admobViewBinderReversal.getLayoutId());
        viewBinderBuilder.callToActionId(admobViewBinderReversal.getCallToActionId());
        viewBinderBuilder.addExtras(admobViewBinderReversal.getExtras());
        viewBinderBuilder.descriptionTextId(admobViewBinderReversal.getDecriptionTextId());
        viewBinderBuilder.groupImage1Id(admobViewBinderReversal.getGroupImage1Id());
        viewBinderBuilder.groupImage2Id(admobViewBinderReversal.getGroupImage2Id());
        viewBinderBuilder.groupImage3Id(admobViewBinderReversal.getGroupImage3Id());
        viewBinderBuilder.iconImageId(admobViewBinderReversal.getIconImageId());
        viewBinderBuilder.mainImageId(admobViewBinderReversal.getMainImageId());
        viewBinderBuilder.mediaViewIdId(admobViewBinderReversal.getMediaViewId());
        viewBinderBuilder.logoLayoutId(admobViewBinderReversal.getLogoLayoutId());
        viewBinderBuilder.shakeViewContainerId(admobViewBinderReversal.getShakeViewContainerId());
        viewBinderBuilder.titleId(admobViewBinderReversal.getTitleId());
        viewBinderBuilder.sourceId(admobViewBinderReversal.getSourceId());
        return viewBinderBuilder.build();
    }


    public static boolean callOnMainThread(Callable<Boolean> callable) {
        // On the main thread the callable runs directly, because posting it to the main looper and
        // then waiting would block the very thread that has to run it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            try {
                return callable.call();
            } catch (Throwable throwable) {
                // Any exception reports false, including the NullPointerException from unboxing a
                // null result.
                return false;
            }
        } else {
            FutureTask<Boolean> task = new FutureTask<Boolean>(callable);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(task);
            try {
                // Waits at most 500 ms. A timeout, an exception or a null result yields false, and
                // a task that timed out stays posted and may still run later.
                return task.get(500, TimeUnit.MILLISECONDS);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            return false;
        }
    }

    public static void applySlotVolume(MediationAdSlotValueSet slot) {
        if (slot != null) {
            MobileAds.setAppMuted(slot.isMuted());
            // Muted forces volume 0. Otherwise a positive slot volume is used as is, and zero or a
            // negative value falls back to 1; for example, 0.4 stays 0.4 and 0 becomes 1.
            if (slot.isMuted()) {
                MobileAds.setAppVolume(0.F);
            } else {
                MobileAds.setAppVolume(slot.getVolume() > 0 ? slot.getVolume() : 1.F);
            }
        }
    }

    /**
     * Same mapping as applySlotVolume, but it takes the values directly instead of from a slot, so
     * there is no null check.
     */
    public static void applyMuteVolume(boolean isMuted, float volume) {
        MobileAds.setAppMuted(isMuted);
        if (isMuted) {
            MobileAds.setAppVolume(0.F);
        } else {
            if (volume > 0) {
                MobileAds.setAppVolume(volume);
            } else {
                MobileAds.setAppVolume(1.F);
            }
        }
    }

}
