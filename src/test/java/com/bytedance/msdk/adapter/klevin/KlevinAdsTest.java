/*
 * Loads KlevinInterstitialLoader, KlevinRewardVideoLoader and KlevinSplashLoader ads through
 * MediationHost and follows each through show, events and destroy by the codes the host records.
 * All three loaders reject a unit id that is not a number with LOAD_FAIL and 80001 under 8014. The
 * reward video puts the slot's REWARD_AMOUNT and REWARD_NAME into its reward value set. The splash
 * needs an Activity context and a LOAD_TIME_OUT from the host; it is shown by call 6152 into the
 * container passed under 20060 and reports 1017 when it cannot show.
 */
package com.bytedance.msdk.adapter.klevin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.adapter.MediationHost;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KlevinAdsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void interstitialLoadsShowsAndIsDestroyed() {
        MediationHost host = MediationHost.load("h", new KlevinInterstitialLoader(), activity, MediationAdSlotValueSet.ADN_ID, "11");
        Bridge ad = host.ad();
        // 8121 reports AD_IS_READY after load and AD_IS_NOT_READY once 8109 has run, while 8120
        // turns true.
        assertEquals(MediationConstant.AdIsReadyStatus.AD_IS_READY, ad.call(8121, null, Object.class));
        MediationHost.show(ad, activity);
        // Showing adds 1008 and then 1014 after the single LOAD_SUCCESS.
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, 1008, 1014), host.codes);
        ad.call(8109, null, Void.class);
        assertEquals(true, ad.call(8120, null, Boolean.class));
        assertEquals(MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY, ad.call(8121, null, Object.class));
    }

    @Test
    public void aNonNumericUnitIdFailsWith80001() {
        for (MediationAdLoaderImpl loader : new MediationAdLoaderImpl[]{new KlevinInterstitialLoader(),
                new KlevinRewardVideoLoader(), new KlevinSplashLoader()}) {
            MediationHost host = MediationHost.load("h", loader, activity, MediationAdSlotValueSet.ADN_ID, "abc");
            assertEquals(List.of(MediationAdLoaderImpl.LOAD_FAIL), host.codes);
            assertEquals(Integer.valueOf(80001), host.last(MediationAdLoaderImpl.LOAD_FAIL).objectValue(8014, Integer.class));
        }
    }

    @Test
    public void rewardVideoRewardsTheSlotsAmountAndName() {
        MediationHost host = MediationHost.load("h", new KlevinRewardVideoLoader(), activity, MediationAdSlotValueSet.ADN_ID, "22",
                MediationAdSlotValueSet.REWARD_AMOUNT, 7, MediationAdSlotValueSet.REWARD_NAME, "gold");
        // 8211 already answers true right after the load.
        assertEquals(true, host.ad().call(8211, null, Boolean.class));
        MediationHost.show(host.ad(), activity);
        // A reward video reports LOAD_SUCCESS then AD_CACHED on load, and showing adds 8116, 8231
        // and 8230 in that order.
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, MediationAdLoaderImpl.AD_CACHED, 8116, 8231, 8230), host.codes);
        // The last 8231 value set carries the slot's 7 under 8018 and gold under 8019.
        ValueSet reward = host.last(8231);
        assertEquals(Integer.valueOf(7), reward.objectValue(8018, Integer.class));
        assertEquals("gold", reward.objectValue(8019, String.class));
    }

    @Test
    public void splashShowsAsTheContainersOnlyChildAndForwardsEvents() {
        FrameLayout container = new FrameLayout(activity);
        // The TextView placed beforehand is gone after show, because the splash view ends up as
        // the container's only child.
        container.addView(new TextView(activity));
        activity.setContentView(container);
        MediationHost host = MediationHost.load("h", new KlevinSplashLoader(), activity, MediationAdSlotValueSet.ADN_ID, "33",
                MediationAdSlotValueSet.LOAD_TIME_OUT, 2000);
        host.ad().call(6152, MediationHost.valueSet(20060, container), Void.class);
        assertEquals(1, container.getChildCount());
        // The child is a view class from the network SDK's own package, not one built by the
        // adapter.
        assertTrue(container.getChildAt(0).getClass().getName().startsWith("com.tencent.klevin"));
        container.getChildAt(0).performClick();
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, 1008, 1009), host.codes);
    }

    @Test
    public void splashWithoutAnActivityOrAfterDestroyReportsAShowFailure() {
        FrameLayout container = new FrameLayout(activity);
        // With the Application instead of an Activity the load still succeeds, but the show call
        // reports 1017 as the second code.
        MediationHost noActivity = MediationHost.load("h", new KlevinSplashLoader(), activity.getApplication(),
                MediationAdSlotValueSet.ADN_ID, "33", MediationAdSlotValueSet.LOAD_TIME_OUT, 2000);
        noActivity.ad().call(6152, MediationHost.valueSet(20060, container), Void.class);
        assertEquals(1017, (int) noActivity.codes.get(1));
        MediationHost destroyed = MediationHost.load("h", new KlevinSplashLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "33", MediationAdSlotValueSet.LOAD_TIME_OUT, 2000);
        // Destroying before show also turns the show into 1017 and adds nothing to the container.
        destroyed.ad().call(8109, null, Void.class);
        destroyed.ad().call(6152, MediationHost.valueSet(20060, container), Void.class);
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, 1017), destroyed.codes);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashWithoutATimeOutFromTheHostTimesOut() {
        // Without LOAD_TIME_OUT in the slot the splash load ends in a single LOAD_FAIL.
        MediationHost host = MediationHost.load("h", new KlevinSplashLoader(), activity, MediationAdSlotValueSet.ADN_ID, "33");
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_FAIL), host.codes);
    }
}
