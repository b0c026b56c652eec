/*
 * Drives AdmobBannerNativeLoader through the MediationHost harness, whose codes list holds the
 * callback codes in order. The banner tests check the requested size, the standard height when one
 * side is missing, click forwarding, and that a destroyed banner stops reporting clicks. The
 * native tests check the values sent before loading, how the host's views are bound into the AdMob
 * native view, and that origin types other than 2 fail.
 */
package com.bytedance.msdk.adapter.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.adapter.MediationHost;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobBannerNativeLoaderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The slot is given as alternating key and value pairs, with the activity as context.
     */
    private MediationHost load(Object... slot) {
        return MediationHost.load("h", new AdmobBannerNativeLoader(), activity, slot);
    }

    @Test
    public void bannerLoadsAtTheSlotsSizeForwardsEventsAndIsDestroyed() {
        MediationHost host = load(MediationAdSlotValueSet.ADN_ID, "b-1", MediationAdSlotValueSet.WIDTH, 300,
                MediationAdSlotValueSet.HEIGHT, 250);
        Bridge ad = host.ad();
        // Call 6081 returns the banner view, whose AdSize must match the slot's 300 by 250.
        AdView view = (AdView) ad.call(6081, null, View.class);
        assertEquals(300, view.getAdSize().getWidth());
        assertEquals(250, view.getAdSize().getHeight());
        assertEquals(MediationConstant.AdIsReadyStatus.AD_IS_READY, ad.call(8121, null, Object.class));
        view.performClick();
        // A click adds three codes after the load success, expected in exactly this order.
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, 1009, 1016, 1014), host.codes);
        // After call 8109, call 8120 reports true; once the main looper has run, a second click
        // adds nothing, so the count stays at 4.
        ad.call(8109, null, Void.class);
        assertEquals(true, ad.call(8120, null, Boolean.class));
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        assertEquals(4, host.codes.size());
    }

    @Test
    public void bannerWithoutBothSidesGetsTheStandardSizeAndAnEmptyUnitFails() {
        AdView view = (AdView) load(MediationAdSlotValueSet.ADN_ID, "b-2", MediationAdSlotValueSet.WIDTH, 320)
                .ad().call(6081, null, View.class);
        // With only a width of 320 given, the height is 50; an empty unit id fails the load with 1
        // under key 8014.
        assertEquals(50, view.getAdSize().getHeight());
        ValueSet failure = load(MediationAdSlotValueSet.ADN_ID, "").last(MediationAdLoaderImpl.LOAD_FAIL);
        assertEquals(Integer.valueOf(1), failure.objectValue(8014, Integer.class));
    }

    @Test
    public void nativeSendsItsValuesAndBindsTheHostsViews() {
        MediationHost host = load(MediationAdSlotValueSet.ADN_ID, "n-1", MediationAdSlotValueSet.AD_SUB_TYPE, 4,
                MediationAdSlotValueSet.ORIGIN_TYPE, 2, MediationAdSlotValueSet.CONTENT_URL, "https://a.test/x");
        // The values sent under 8140, ahead of the load success, carry the unit id, the content
        // URL under two keys and 3 under key 8060.
        ValueSet values = host.last(8140);
        assertEquals("n-1", values.objectValue(8045, String.class));
        assertEquals("https://a.test/x", values.objectValue(8046, String.class));
        assertEquals(Integer.valueOf(3), values.objectValue(8060, Integer.class));
        assertEquals("https://a.test/x", values.objectValue(8061, String.class));
        FrameLayout layout = MediationHost.nativeLayout(activity, 10);
        View title = layout.findViewById(11);
        // Binding twice must still leave exactly one child: the AdMob native view, with the title
        // moved into it as its first child and headline, and view 13 as call to action.
        MediationHost.bind(host.ad(), activity, layout, 10);
        MediationHost.bind(host.ad(), activity, layout, 10);
        assertEquals(1, layout.getChildCount());
        UnifiedNativeAdView adView = (UnifiedNativeAdView) layout.getChildAt(0);
        assertSame(title, adView.getHeadlineView());
        assertSame(title, adView.getChildAt(0));
        assertSame(layout.findViewById(13), adView.getCallToActionView());
        assertEquals("tt_admob_native_view_tag", title.getTag(R.id.tt_admob_native_view_tag));
        adView.getCallToActionView().performClick();
        // The two binds are matched by two 1008 codes, and the click adds 1009.
        assertEquals(List.of(8140, MediationAdLoaderImpl.LOAD_SUCCESS, 1008, 1008, 1009), host.codes);
        host.ad().call(8109, null, Void.class);
        // The native ad reads as destroyed only after the main looper runs the work that call 8109
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adView.getNativeAd().isDestroyed());
    }

    @Test
    public void nativeOfAnyOriginTypeButTwoFails() {
        // Origin types 1 and 3 each fail with 80001 under key 8014 and send no other code.
        for (int origin : new int[]{1, 3}) {
            MediationHost host = load(MediationAdSlotValueSet.ADN_ID, "n-2", MediationAdSlotValueSet.AD_SUB_TYPE, 4,
                    MediationAdSlotValueSet.ORIGIN_TYPE, origin);
            assertEquals(List.of(MediationAdLoaderImpl.LOAD_FAIL), host.codes);
            assertEquals(Integer.valueOf(80001), host.last(MediationAdLoaderImpl.LOAD_FAIL).objectValue(8014, Integer.class));
        }
    }
}
