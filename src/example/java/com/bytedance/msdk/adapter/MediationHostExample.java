package com.bytedance.msdk.adapter;

import android.app.Activity;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.adapter.ks.KsVideoBridge;
import com.bytedance.msdk.adapter.sigmob.SigmobAdapterUtil;
import com.bytedance.sdk.openadsdk.mediation.ad.MApiIMediationViewBinderReversal;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.kwad.sdk.api.KsNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/**
 * Does the mediation host's part: hands each adapter what the host gives it, prints every call that
 * comes back and calls the host codes on the bridges it gets. Run: mvn -q test -Dtest=MediationHostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MediationHostExample {

    /**
     * The host's view-binder bridge: the ids of the host's native layout.
     */
    static Bridge viewBinderBridge(int firstId) {
        final ValueSet values = MediationValueSetBuilder.create()
                .add(MApiIMediationViewBinderReversal.LAYOUT_ID, firstId)
                .add(MApiIMediationViewBinderReversal.TITLE_ID, firstId + 1)
                .add(MApiIMediationViewBinderReversal.DESCRIPTION_TEXT_ID, firstId + 2)
                .add(MApiIMediationViewBinderReversal.CALL_TO_ACTION_ID, firstId + 3)
                .add(MApiIMediationViewBinderReversal.ICON_IMAGE_ID, firstId + 4)
                .add(MApiIMediationViewBinderReversal.MAIN_IMAGE_ID, firstId + 5)
                .add(MApiIMediationViewBinderReversal.MEDIA_VIEW_ID, firstId + 6)
                .add(MApiIMediationViewBinderReversal.SOURCE_ID, firstId + 7)
                .add(MApiIMediationViewBinderReversal.GROUP_IMAGE_1_ID, firstId + 8)
                .add(MApiIMediationViewBinderReversal.GROUP_IMAGE_2_ID, firstId + 9)
                .add(MApiIMediationViewBinderReversal.GROUP_IMAGE_3_ID, firstId + 10)
                .add(MApiIMediationViewBinderReversal.LOGO_LAYOUT_ID, firstId + 11)
                .add(MApiIMediationViewBinderReversal.SHAKE_VIEW_CONTAINER_ID, firstId + 12)
                .add(MApiIMediationViewBinderReversal.EXTRAS, Collections.singletonMap("badge", firstId + 13))
                .build();
        return new Bridge() {
            @Override
            public <T> T call(int code, ValueSet valueSet, Class<T> cls) {
                return null;
            }

            @Override
            public ValueSet values() {
                return values;
            }
        };
    }

    @Test
    public void sigmob() {
        MediationViewBinder binder = SigmobAdapterUtil.createViewBinder(viewBinderBridge(100));
        System.out.println("sigmob binder: layout " + binder.layoutId + ", title " + binder.titleId
                + ", description " + binder.decriptionTextId + ", call to action " + binder.callToActionId
                + ", icon " + binder.iconImageId + ", main image " + binder.mainImageId + ", media " + binder.mediaViewId
                + ", source " + binder.sourceId + ", group images " + binder.groupImage1Id + "/" + binder.groupImage2Id
                + "/" + binder.groupImage3Id + ", logo " + binder.logoLayoutId + ", shake " + binder.shakeViewContainerId
                + ", extras " + binder.extras);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("sigmob 10dp at density " + activity.getResources().getDisplayMetrics().density + ": "
                + SigmobAdapterUtil.dipToPx(activity, 10) + "px (" + SigmobAdapterUtil.dipToPxFloat(activity, 10) + ")");
    }

    @Test
    public void kuaishou() {
        KsVideoBridge bridge = new KsVideoBridge(new KsNativeAd());
        for (int code : new int[]{8165, 8168, 8166}) {
            bridge.call(code, null, Void.class);
            System.out.println("ks video bridge " + code + " -> the ad received " + ShadowLog.getLogsForTag(KsNativeAd.TAG).size() + " report(s)");
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(KsNativeAd.TAG)) {
            System.out.println("ks native ad: " + item.msg);
        }
    }
}
