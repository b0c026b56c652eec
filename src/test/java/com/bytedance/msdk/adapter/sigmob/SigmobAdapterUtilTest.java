/*
 * Checks the view binder built from a host's bridge, and the dip-to-pixel helpers, including what
 * they answer for a null context.
 */
package com.bytedance.msdk.adapter.sigmob;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bytedance.msdk.adapter.MediationHost;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;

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
        // The bridge hands out consecutive ids starting at 10, so each field must hold 10 plus its
        // place in the array below. A field copied from the wrong slot breaks the sequence.
        MediationViewBinder binder = SigmobAdapterUtil.createViewBinder(MediationHost.viewBinderBridge(10));
        int[] ids = {binder.layoutId, binder.titleId, binder.decriptionTextId, binder.callToActionId, binder.iconImageId,
                binder.mainImageId, binder.mediaViewId, binder.sourceId, binder.groupImage1Id, binder.groupImage2Id,
                binder.groupImage3Id, binder.logoLayoutId, binder.shakeViewContainerId};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(10 + i, ids[i]);
        }
        // Beyond the ids, the binder's extras must hold the bridge's single badge entry.
        assertEquals(Map.of("badge", 23), binder.extras);
    }

    /**
     * xhdpi gives density 2. For 10 dip the float helper answers 20.5, so 0.5 is added before
     * rounding, and dipToPx truncates that to 20. For 10.3 dip: 20.6 plus 0.5 is 21.1, which
     * truncates to 21.
     */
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
        // With no context there is no density to read, and both helpers answer zero.
        assertEquals(0, SigmobAdapterUtil.dipToPx(null, 10));
        assertEquals(0f, SigmobAdapterUtil.dipToPxFloat(null, 10), 0f);
    }
}
