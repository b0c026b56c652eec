/*
 * Runs MintegralAdLoader2 for express and self-rendered native batches through MediationHost. A
 * batch of AD_COUNT ads reports one 8140 per ad and then a single LOAD_SUCCESS or LOAD_FAIL once
 * the last ad answers. A bid token under ADM loads one ad whatever AD_COUNT says, and a
 * non-Activity context fails at once. Two overlapping batches, one started from inside the other's
 * callback, each get all their ads, and a batch whose last ad fails still succeeds with what it
 * collected. Native ads report clicks on the bound views and stop after unbind.
 */
package com.bytedance.msdk.adapter.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.adapter.MediationHost;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.native_ad.MediationNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MintegralAdLoader2Test {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void expressAdsSucceedTogetherAndRenderAtTheConfiguredSize() {
        MediationHost host = MediationHost.load("h", new MintegralAdLoader2(), activity, MediationAdSlotValueSet.ADN_ID, "e",
                MediationAdSlotValueSet.EXPRESS, true, MediationAdSlotValueSet.AD_COUNT, 3, MediationAdSlotValueSet.WIDTH, 320);
        // Three express ads give three 8140 codes before the single LOAD_SUCCESS.
        assertEquals(List.of(8140, 8140, 8140, MediationAdLoaderImpl.LOAD_SUCCESS), host.codes);
        assertEquals(3, host.ads.size());
        assertTrue(host.ads.get(2) instanceof MintegralExpressAd);
        // Rendering with 6083 reports RENDER_SUCCESS carrying the slot's WIDTH, 320, and a HEIGHT
        // of 250, both as floats.
        host.ads.get(2).call(6083, null, Void.class);
        assertEquals(Float.valueOf(320), host.last(MediationNativeAd.RENDER_SUCCESS).objectValue(MediationAdSlotValueSet.WIDTH, Float.class));
        assertEquals(Float.valueOf(250), host.last(MediationNativeAd.RENDER_SUCCESS).objectValue(MediationAdSlotValueSet.HEIGHT, Float.class));
    }

    @Test
    public void serverBiddingLoadsOneAndAPlainContextFails() {
        MediationHost bid = MediationHost.load("h", new MintegralAdLoader2(), activity, MediationAdSlotValueSet.ADN_ID, "e",
                MediationAdSlotValueSet.EXPRESS, true, MediationAdSlotValueSet.AD_COUNT, 3, MediationAdSlotValueSet.ADM, "t");
        assertEquals(1, bid.ads.size());
        assertEquals("t", bid.ad().call(8147, null, String.class));
        for (boolean express : new boolean[]{true, false}) {
            // An Application context fails for express and plain native alike, with LOAD_FAIL as
            // the only code.
            MediationHost plain = MediationHost.load("h", new MintegralAdLoader2(), activity.getApplication(),
                    MediationAdSlotValueSet.ADN_ID, "e", MediationAdSlotValueSet.EXPRESS, express, MediationAdSlotValueSet.AD_COUNT, 2);
            assertEquals(List.of(MediationAdLoaderImpl.LOAD_FAIL), plain.codes);
        }
    }

    @Test
    public void failuresReportOnceTheLastAdAnswers() {
        MediationHost host = MediationHost.load("h", new MintegralAdLoader2(), activity, MediationAdSlotValueSet.ADN_ID, "",
                MediationAdSlotValueSet.EXPRESS, true, MediationAdSlotValueSet.AD_COUNT, 2);
        // An empty unit makes both ads fail; each still reports 8140, and LOAD_FAIL comes once,
        // after the second answers.
        assertEquals(List.of(8140, 8140, MediationAdLoaderImpl.LOAD_FAIL), host.codes);
    }

    @Test
    public void overlappingBatchesEachGetAllTheirAds() {
        MediationHost second = new MediationHost("b");
        // The first host starts a second batch from inside its first callback while its own batch
        // is still open, so the assertions pass only if each batch keeps its own ads.
        MediationHost first = new MediationHost("a") {
            @Override
            public <T> T call(int code, ValueSet valueSet, Class<T> cls) {
                // codes is empty only on the first callback, so the second batch is started
                // exactly once.
                if (codes.isEmpty()) {
                    new MintegralAdLoader2().load(activity, slot(), second);
                }
                return super.call(code, valueSet, cls);
            }
        };
        new MintegralAdLoader2().load(activity, slot(), first);
        assertEquals(3, first.ads.size());
        assertEquals(3, second.ads.size());
    }

    /**
     * Builds a fresh non-express slot for three ads on unit n for each batch.
     */
    private static MediationAdSlotValueSet slot() {
        return MediationAdSlotValueSet.create(MediationHost.valueSet(MediationAdSlotValueSet.ADN_ID, "n", MediationAdSlotValueSet.AD_COUNT, 3));
    }

    @Test
    public void nativeAdsSucceedTogetherBindAndUnbind() {
        MediationHost host = MediationHost.load("h", new MintegralAdLoader2(), activity, MediationAdSlotValueSet.ADN_ID, "n",
                MediationAdSlotValueSet.AD_COUNT, 2);
        assertEquals(List.of(8140, 8140, MediationAdLoaderImpl.LOAD_SUCCESS), host.codes);
        assertTrue(host.ad() instanceof MintegralNativeAd);
        FrameLayout layout = MediationHost.nativeLayout(activity, 40);
        // 8159 binds with the Activity under 20033, the layout under 8067, a list holding view 43
        // under 8068 and a view binder under 8071.
        host.ad().call(8159, MediationHost.valueSet(20033, activity, 8067, layout, 8068, List.of(layout.findViewById(43)),
                8071, MediationHost.viewBinderBridge(40)), Void.class);
        // Binding adds a view with id R.id.ad_choice to the layout.
        assertTrue(layout.findViewById(R.id.ad_choice) != null);
        layout.findViewById(43).performClick();
        assertEquals(List.of(1008, 1009), host.codes.subList(3, 5));
        // After 8195 a click on view 43 adds no code, so the count stays at five.
        host.ad().call(8195, null, Void.class);
        layout.findViewById(43).performClick();
        assertEquals(5, host.codes.size());
        FrameLayout noMedia = MediationHost.nativeLayout(activity, 40);
        // Without view 46 the layout has no media container, and the click list goes under 8069
        // this time; clicks still report 1008 and 1009.
        noMedia.removeView(noMedia.findViewById(46));
        host.ad().call(8159, MediationHost.valueSet(20033, activity, 8067, noMedia, 8069, List.of(noMedia.findViewById(43)),
                8071, MediationHost.viewBinderBridge(40)), Void.class);
        noMedia.findViewById(43).performClick();
        assertEquals(List.of(1008, 1009), host.codes.subList(5, 7));
    }

    @Test
    public void aBatchWhoseLastAdFailsStillReportsTheAdsItCollected() {
        for (boolean express : new boolean[]{true, false}) {
            MintegralAdLoader2 loader = new MintegralAdLoader2();
            MediationHost host = MediationHost.load("h", loader, activity, MediationAdSlotValueSet.EXPRESS, express,
                    MediationAdSlotValueSet.AD_COUNT, 0);
            for (String unit : new String[]{"u", ""}) {
                MediationAdSlotValueSet slot = MediationAdSlotValueSet.create(MediationHost.valueSet(MediationAdSlotValueSet.ADN_ID, unit,
                        MediationAdSlotValueSet.EXPRESS, express, MediationAdSlotValueSet.AD_COUNT, 2));
                if (express) {
                    new MintegralExpressAd(activity, slot, loader, host).startLoad(2);
                } else {
                    new MintegralNativeAd(activity, slot, loader, host).startLoad(2);
                }
            }
            // The failing second ad ends the batch, yet the last code is LOAD_SUCCESS with the one
            // good ad.
            assertEquals(MediationAdLoaderImpl.LOAD_SUCCESS, (int) host.codes.get(host.codes.size() - 1));
            assertEquals(1, host.ads.size());
        }
    }
}
