/*
 * Covers MintegralFullVideoLoader, MintegralInterstitialLoader, MintegralRewardVideoAdapter and
 * MintegralSplashAdapter, each loaded through MediationHost and checked by the codes it records.
 * loadShowAndDestroy is the shared path: it requires AD_IS_READY after load, shows, destroys, then
 * requires 8120 true and AD_IS_NOT_READY, and returns the host for a full code check. Failed loads
 * report LOAD_FAIL once, reward values come from the ad's reward info, and the splash shows into a
 * container passed under 20060. MintegralUtils.parseIntSafe turns any string that is not an int
 * into zero.
 */
package com.bytedance.msdk.adapter.mintegral;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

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
public class MintegralFullScreenAdsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private MediationHost loadShowAndDestroy(MediationAdLoaderImpl loader, Object... slot) {
        MediationHost host = MediationHost.load("h", loader, activity, slot);
        assertEquals(MediationConstant.AdIsReadyStatus.AD_IS_READY, host.ad().call(8121, null, Object.class));
        MediationHost.show(host.ad(), activity);
        host.ad().call(8109, null, Void.class);
        assertEquals(true, host.ad().call(8120, null, Boolean.class));
        assertEquals(MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY, host.ad().call(8121, null, Object.class));
        return host;
    }

    @Test
    public void fullVideoLoadsByBidOrPlainlyAndShows() {
        // Full video reports LOAD_SUCCESS and AD_CACHED on load, then 1008, 1026 and 1014 on show;
        // the bid path must give the same list.
        List<Integer> shown = List.of(MediationAdLoaderImpl.LOAD_SUCCESS, MediationAdLoaderImpl.AD_CACHED, 1008, 1026, 1014);
        assertEquals(shown, loadShowAndDestroy(new MintegralFullVideoLoader(), MediationAdSlotValueSet.ADN_ID, "f").codes);
        // The bid load is shown without the destroy step, and its codes must match the plain
        // path's.
        MediationHost bid = MediationHost.load("h", new MintegralFullVideoLoader(), activity, MediationAdSlotValueSet.ADN_ID, "f",
                MediationAdSlotValueSet.ADM, "t-9");
        assertEquals("t-9", bid.ad().call(8147, null, String.class));
        MediationHost.show(bid.ad(), activity);
        assertEquals(shown, bid.codes);
    }

    @Test
    public void aFailedLoadIsReportedOnce() {
        // An empty unit id gives exactly one LOAD_FAIL for full video and reward video alike.
        MediationHost host = MediationHost.load("h", new MintegralFullVideoLoader(), activity, MediationAdSlotValueSet.ADN_ID, "");
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_FAIL), host.codes);
        MediationHost reward = MediationHost.load("h", new MintegralRewardVideoAdapter(), activity, MediationAdSlotValueSet.ADN_ID, "");
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_FAIL), reward.codes);
    }

    @Test
    public void interstitialSucceedsOnceItsResourcesLoad() {
        // The interstitial has no AD_CACHED step; show adds only 1008 and 1014.
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, 1008, 1014),
                loadShowAndDestroy(new MintegralInterstitialLoader(), MediationAdSlotValueSet.ADN_ID, "i").codes);
    }

    @Test
    public void rewardVideoRewardsFromTheRewardInfo() {
        MediationHost host = loadShowAndDestroy(new MintegralRewardVideoAdapter(), MediationAdSlotValueSet.ADN_ID, "r",
                MediationAdSlotValueSet.REWARD_AMOUNT, 9);
        // Reward video codes run LOAD_SUCCESS and AD_CACHED, then 8115, 8118, 8231, 8116 and 8230
        // across show and destroy.
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, MediationAdLoaderImpl.AD_CACHED, 8115, 8118, 8231, 8116, 8230), host.codes);
        ValueSet reward = host.last(8231);
        // The reward set carries true under 8017, an amount of 1 under 8018 rather than the slot's
        // 9, and the unit id r under 8019.
        assertEquals(true, reward.objectValue(8017, Boolean.class));
        assertEquals(Integer.valueOf(1), reward.objectValue(8018, Integer.class));
        assertEquals("r", reward.objectValue(8019, String.class));
    }

    @Test
    public void splashShowsIntoTheContainer() {
        MediationHost host = MediationHost.load("h", new MintegralSplashAdapter(), activity, MediationAdSlotValueSet.ADN_ID, "s",
                MediationAdSlotValueSet.LOAD_TIME_OUT, 3, MediationAdSlotValueSet.ADM, "t-2");
        FrameLayout container = new FrameLayout(activity);
        // The child added beforehand is replaced, leaving the splash view as the container's only
        // child.
        container.addView(new FrameLayout(activity));
        host.ad().call(6152, MediationHost.valueSet(20060, container), Void.class);
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, 1008, 1009), host.codes);
        host.ad().call(8109, null, Void.class);
        // After 8109, 8147 answers an empty string rather than the bid token t-2.
        assertEquals("", host.ad().call(8147, null, String.class));
    }

    @Test
    public void parseIntSafeGivesZeroForWhatIsNotAnInt() {
        assertEquals(50, MintegralUtils.parseIntSafe("50"));
        // A decimal, an empty string and a value above the int range of 2147483647 all give 0
        // instead of throwing.
        assertEquals(0, MintegralUtils.parseIntSafe("12.5"));
        assertEquals(0, MintegralUtils.parseIntSafe(""));
        assertEquals(0, MintegralUtils.parseIntSafe("99999999999"));
    }
}
