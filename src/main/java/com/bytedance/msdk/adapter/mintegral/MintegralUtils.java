/*
 * Static helpers for the Mintegral adapters: lenient integer parsing, building a view binder from
 * a bridge, and converting dp to pixels.
 */
package com.bytedance.msdk.adapter.mintegral;

import android.content.Context;
import android.text.TextUtils;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.mediation.ad.MApiIMediationViewBinderReversal;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;

public class MintegralUtils {

    public static int parseIntSafe(String str) {
        try {
            // Empty or null input gives 0. Any parse failure is caught and also gives 0, such as
            // "abc" or "3000000000", which overflows int, while "15" gives 15.
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            return Integer.valueOf(str);
        } catch (Throwable e) {
            return 0;
        }
    }


    /**
     * 构建mintegral自渲染viewBinder
     */
    public static MediationViewBinder buildViewBinder(Bridge bridge) {
        // Every id the binder needs is read from this wrapper around the bridge, and the layout id
        // seeds the builder.
        MApiIMediationViewBinderReversal iMediationViewBinderReversal = new MApiIMediationViewBinderReversal(bridge);
        return new MediationViewBinder.Builder(iMediationViewBinderReversal.getLayoutId())
                .callToActionId(iMediationViewBinderReversal.getCallToActionId())
                .addExtras(iMediationViewBinderReversal.getExtras())
                .descriptionTextId(iMediationViewBinderReversal.getDecriptionTextId())
                .groupImage1Id(iMediationViewBinderReversal.getGroupImage1Id())
                .groupImage2Id(iMediationViewBinderReversal.getGroupImage2Id())
                .groupImage3Id(iMediationViewBinderReversal.getGroupImage3Id())
                .iconImageId(iMediationViewBinderReversal.getIconImageId())
                .mainImageId(iMediationViewBinderReversal.getMainImageId())
                .mediaViewIdId(iMediationViewBinderReversal.getMediaViewId())
                .logoLayoutId(iMediationViewBinderReversal.getLogoLayoutId())
                .shakeViewContainerId(iMediationViewBinderReversal.getShakeViewContainerId())
                .titleId(iMediationViewBinderReversal.getTitleId())
                .sourceId(iMediationViewBinderReversal.getSourceId())
                .build();
    }

    public static float dpToPx(Context context, float dipValue) {
        if (context == null) {
            return 0f;
        }

        // Scales by display density, so with density 2.0 a value of 10 dp yields 10 * 2.0 + 0.5 =
        // 20.5. A null context yields 0.
        final float scale = context.getResources().getDisplayMetrics().density;

        return dipValue * scale + 0.5f;
    }
}
