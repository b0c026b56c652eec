/*
 * Loads, shows and destroys the interstitial, full-screen and rewarded loaders through
 * MediationHost and compares the callback codes each one reports. The shared helper checks that
 * the ad is ready after loading and that call 8113 alone sends nothing. It also checks that call
 * 8120 turns true only after destroying through 8109, and that showing after destroy adds no
 * codes.
 */
package com.bytedance.msdk.adapter.admob;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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
public class AdmobFullScreenAdsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the host so each test can compare the full code list, including the codes from the
     * show.
     */
    private MediationHost loadShowAndDestroy(MediationAdLoaderImpl loader, String unitId) {
        MediationHost host = MediationHost.load("h", loader, activity, MediationAdSlotValueSet.ADN_ID, unitId);
        assertEquals(MediationConstant.AdIsReadyStatus.AD_IS_READY, host.ad().call(8121, null, Object.class));
        int beforeShow = host.codes.size();
        host.ad().call(8113, MediationHost.valueSet(), Void.class);
        // Call 8113 with an empty value set must report nothing; the show codes come only from
        // MediationHost.show.
        assertEquals(beforeShow, host.codes.size());
        MediationHost.show(host.ad(), activity);
        // Before destroy, call 8120 must still answer false after the ad was shown.
        assertEquals(false, host.ad().call(8120, null, Boolean.class));
        host.ad().call(8109, null, Void.class);
        assertEquals(true, host.ad().call(8120, null, Boolean.class));
        int destroyed = host.codes.size();
        // Showing again after destroy must be ignored, so the count stays where destroy left it.
        MediationHost.show(host.ad(), activity);
        assertEquals(destroyed, host.codes.size());
        return host;
    }

    @Test
    public void interstitialLoadsAndShowsWithAnActivityOnly() {
        MediationHost host = loadShowAndDestroy(new AdmobInterstitialLoader(), "i-1");
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, 1008, 1014), host.codes);
    }

    @Test
    public void fullScreenLoadsWithACacheNoticeAndShows() {
        MediationHost host = loadShowAndDestroy(new AdmobFullScreenLoader(), "f-1");
        // Unlike the interstitial, this loader reports AD_CACHED right after the load success,
        // with 80002 under key 8014.
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, MediationAdLoaderImpl.AD_CACHED, 1008, 1014), host.codes);
        assertEquals(Integer.valueOf(80002), host.values.get(1).objectValue(8014, Integer.class));
    }

    @Test
    public void rewardedShowsAndRewards() {
        MediationHost host = loadShowAndDestroy(new AdmobRewardedLoader(), "r-1");
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, MediationAdLoaderImpl.AD_CACHED, 8116, 8231, 8230), host.codes);
        ValueSet reward = host.last(8231);
        assertEquals(true, reward.objectValue(8017, Boolean.class));
        assertEquals(Integer.valueOf(1), reward.objectValue(8018, Integer.class));
        assertEquals("r-1", reward.objectValue(8019, String.class));
    }

    @Test
    public void anEmptyUnitIdFailsEachLoader() {
        // An empty unit id makes every loader report LOAD_FAIL alone, with no success or cached
        // code.
        for (MediationAdLoaderImpl loader : new MediationAdLoaderImpl[]{new AdmobInterstitialLoader(),
                new AdmobFullScreenLoader(), new AdmobRewardedLoader()}) {
            MediationHost host = MediationHost.load("h", loader, activity, MediationAdSlotValueSet.ADN_ID, "");
            assertEquals(List.of(MediationAdLoaderImpl.LOAD_FAIL), host.codes);
        }
    }
}
