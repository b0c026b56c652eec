/*
 * Converts a mediation bridge's view-binder data into a MediationViewBinder, and converts
 * density-independent values to screen pixels. The converters read the display density from the
 * given Context.
 */
package com.bytedance.msdk.adapter.sigmob;

import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.mediation.ad.MApiIMediationViewBinderReversal;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;

public class SigmobAdapterUtil {

    /**
     * create sigmob viewBinder for mediation layout
     */
    public static MediationViewBinder createViewBinder(Bridge bridge) {
        MApiIMediationViewBinderReversal binderReversal = new MApiIMediationViewBinderReversal(bridge);
        // The builder starts from the layout id, and each getter on the reversal wrapper copies
        // one view id, or the extras, from the bridge onto it.
        return new MediationViewBinder.Builder(binderReversal.getLayoutId())
                .callToActionId(binderReversal.getCallToActionId())
                .addExtras(binderReversal.getExtras())
                .descriptionTextId(binderReversal.getDecriptionTextId())
                .groupImage1Id(binderReversal.getGroupImage1Id())
                .groupImage2Id(binderReversal.getGroupImage2Id())
                .groupImage3Id(binderReversal.getGroupImage3Id())
                .iconImageId(binderReversal.getIconImageId())
                .mainImageId(binderReversal.getMainImageId())
                .mediaViewIdId(binderReversal.getMediaViewId())
                .logoLayoutId(binderReversal.getLogoLayoutId())
                .shakeViewContainerId(binderReversal.getShakeViewContainerId())
                .titleId(binderReversal.getTitleId())
                .sourceId(binderReversal.getSourceId())
                .build();
    }


    public static float dipToPxFloat(Context context, float dipValue) {
        // A null context yields 0 rather than throwing, so callers get a zero size instead of a
        // crash.
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 offset is kept in the float result: for example, 10 dip at density 2.0 returns
        // 20.5, not 20.
        return dipValue * scale + 0.5f;
    }

    public static int dipToPx(Context context, float dipValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values: 10 dip at density
        // 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dipValue * scale + 0.5f);
    }
}
