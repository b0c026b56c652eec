package com.bytedance.msdk.adapter.sigmob;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.ad.MApiIMediationViewBinderReversal;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SigmobAdapterUtilTest {

    @Test
    public void theBinderHoldsEachIdTheHostGave() {
        int[] keys = {MApiIMediationViewBinderReversal.LAYOUT_ID, MApiIMediationViewBinderReversal.TITLE_ID,
                MApiIMediationViewBinderReversal.DESCRIPTION_TEXT_ID, MApiIMediationViewBinderReversal.CALL_TO_ACTION_ID,
                MApiIMediationViewBinderReversal.ICON_IMAGE_ID, MApiIMediationViewBinderReversal.MAIN_IMAGE_ID,
                MApiIMediationViewBinderReversal.MEDIA_VIEW_ID, MApiIMediationViewBinderReversal.SOURCE_ID,
                MApiIMediationViewBinderReversal.GROUP_IMAGE_1_ID, MApiIMediationViewBinderReversal.GROUP_IMAGE_2_ID,
                MApiIMediationViewBinderReversal.GROUP_IMAGE_3_ID, MApiIMediationViewBinderReversal.LOGO_LAYOUT_ID,
                MApiIMediationViewBinderReversal.SHAKE_VIEW_CONTAINER_ID};
        MediationValueSetBuilder builder = MediationValueSetBuilder.create();
        for (int i = 0; i < keys.length; i++) {
            builder.add(keys[i], 10 + i);
        }
        final ValueSet values = builder.add(MApiIMediationViewBinderReversal.EXTRAS, Map.of("badge", 99)).build();
        MediationViewBinder binder = SigmobAdapterUtil.createViewBinder(new Bridge() {
            @Override
            public <T> T call(int code, ValueSet valueSet, Class<T> cls) {
                return null;
            }

            @Override
            public ValueSet values() {
                return values;
            }
        });
        int[] ids = {binder.layoutId, binder.titleId, binder.decriptionTextId, binder.callToActionId, binder.iconImageId,
                binder.mainImageId, binder.mediaViewId, binder.sourceId, binder.groupImage1Id, binder.groupImage2Id,
                binder.groupImage3Id, binder.logoLayoutId, binder.shakeViewContainerId};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(10 + i, ids[i]);
        }
        assertEquals(Map.of("badge", 99), binder.extras);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dipToPxScalesByTheContextsDensityAndRounds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(20.5f, SigmobAdapterUtil.dipToPxFloat(context, 10), 0.0001f);
        assertEquals(20, SigmobAdapterUtil.dipToPx(context, 10));
        assertEquals(21, SigmobAdapterUtil.dipToPx(context, 10.3f));
    }

    @Test
    public void aNullContextGivesZero() {
        assertEquals(0, SigmobAdapterUtil.dipToPx(null, 10));
        assertEquals(0f, SigmobAdapterUtil.dipToPxFloat(null, 10), 0f);
    }
}
