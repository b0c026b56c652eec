/*
 * Runs AdmobNativeLoader and AdmobNativeAd through MediationHost and checks the order of codes the
 * host receives for a batch of native ads. A batch of AD_COUNT requests reports one 8140 per ad
 * and then a single LOAD_SUCCESS. Ads that come back invalid or failed are dropped, and the
 * failure value under 8014 depends on whether the ad stands alone or ends a batch. Binding puts a
 * UnifiedNativeAdView into the host layout, and a click and a destroy are followed through to the
 * codes and to 8120.
 */
package com.bytedance.msdk.adapter.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.MediationHost;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobNativeLoaderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aBatchSucceedsOnceWithEveryAdAndEachAdBindsAndIsDestroyed() {
        MediationHost host = MediationHost.load("h", new AdmobNativeLoader(), activity, MediationAdSlotValueSet.ADN_ID, "u",
                MediationAdSlotValueSet.AD_COUNT, 3, MediationAdSlotValueSet.CONTENT_URL, "https://a.test/y");
        // Three requests give three 8140 codes first, and LOAD_SUCCESS comes once, after the last,
        // with all three ads collected.
        assertEquals(List.of(8140, 8140, 8140, MediationAdLoaderImpl.LOAD_SUCCESS), host.codes);
        assertEquals(3, host.ads.size());
        assertTrue(host.ads.get(0) instanceof AdmobNativeAd);
        FrameLayout layout = MediationHost.nativeLayout(activity, 10);
        MediationHost.bind(host.ads.get(1), activity, layout, 10);
        // After bind the layout's first child is the UnifiedNativeAdView, and the layout's view
        // with id 14 is registered as its icon while its own first child has id 11.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) layout.getChildAt(0);
        assertEquals(layout.findViewById(14), adView.getIconView());
        assertEquals(11, adView.getChildAt(0).getId());
        // The slot's CONTENT_URL reaches the host in the first value set under key 8061.
        assertEquals("https://a.test/y", host.values.get(0).objectValue(8061, String.class));
        adView.getHeadlineView().performClick();
        // A headline click adds 1008 then 1009 right after the four load codes, at positions 4 and
        // 5.
        assertEquals(List.of(1008, 1009), host.codes.subList(4, 6));
        assertEquals(false, host.ads.get(1).call(8120, null, Boolean.class));
        host.ads.get(1).call(8109, null, Void.class);
        // 8120 reads false before 8109 is called and true after it.
        assertEquals(true, host.ads.get(1).call(8120, null, Boolean.class));
    }

    @Test
    public void invalidAdsAreDroppedWith80001AndNoSuccess() {
        MediationHost host = MediationHost.load("h", new AdmobNativeLoader(), activity, MediationAdSlotValueSet.ADN_ID, "u",
                MediationAdSlotValueSet.AD_COUNT, 2);
        // Without a CONTENT_URL in the slot both ads are dropped: each reports LOAD_FAIL, no 8140
        // appears and no LOAD_SUCCESS follows.
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_FAIL, MediationAdLoaderImpl.LOAD_FAIL), host.codes);
        assertEquals(Integer.valueOf(80001), host.last(MediationAdLoaderImpl.LOAD_FAIL).objectValue(8014, Integer.class));
    }

    @Test
    public void aBatchWhoseLastResponseIsInvalidOrFailedStillReportsTheAdsItCollected() {
        // The batch is ended once by a response without a content URL and once by an empty unit
        // id, which fails to load.
        for (String lastUnit : new String[]{"no-content", ""}) {
            AdmobNativeLoader loader = new AdmobNativeLoader();
            // With AD_COUNT 0 the test sets the pending count to 2 by hand and then loads both ads
            // itself, sharing one loader and one host.
            MediationHost host = MediationHost.load("h", loader, activity, MediationAdSlotValueSet.AD_COUNT, 0);
            loader.getPendingCount().set(2);
            for (String unit : new String[]{"u", lastUnit}) {
                MediationAdSlotValueSet slot = MediationAdSlotValueSet.create(MediationHost.valueSet(MediationAdSlotValueSet.ADN_ID, unit,
                        MediationAdSlotValueSet.AD_COUNT, 2, MediationAdSlotValueSet.CONTENT_URL, unit.equals("u") ? "https://a.test/z" : null));
                new AdmobNativeAd(activity, slot, loader, host).loadAd();
            }
            // The valid first ad yields its 8140, and the invalid or failed second one still
            // closes the batch with LOAD_SUCCESS carrying that one ad.
            assertEquals(List.of(8140, MediationAdLoaderImpl.LOAD_SUCCESS), host.codes);
            assertEquals(1, host.ads.size());
        }
    }

    @Test
    public void aFailedLoadPassesTheNetworksCodeForOneAdOrAnEmptyBatchsLastAnd80001Before() {
        // A single ad on an empty unit fails with the network's own code, 1, under 8014.
        MediationHost one = MediationHost.load("h", new AdmobNativeLoader(), activity, MediationAdSlotValueSet.ADN_ID, "",
                MediationAdSlotValueSet.AD_COUNT, 1);
        assertEquals(Integer.valueOf(1), one.last(MediationAdLoaderImpl.LOAD_FAIL).objectValue(8014, Integer.class));
        MediationHost batch = MediationHost.load("h", new AdmobNativeLoader(), activity, MediationAdSlotValueSet.ADN_ID, "",
                MediationAdSlotValueSet.AD_COUNT, 2);
        // In a batch of two, the first failure reports 80001 and only the last one reports the
        // network's code 1.
        assertEquals(Integer.valueOf(80001), batch.values.get(0).objectValue(8014, Integer.class));
        assertEquals(Integer.valueOf(1), batch.values.get(1).objectValue(8014, Integer.class));
    }
}
