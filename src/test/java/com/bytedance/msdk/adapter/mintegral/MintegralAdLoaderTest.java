/*
 * Loads banner, template native and self-render native ads through MintegralAdLoader and checks
 * views, sizes and codes. The type comes from AD_SUB_TYPE and ORIGIN_TYPE in the slot. A banner
 * without WIDTH and HEIGHT takes the screen width at a 320 by 50 ratio, while one with them uses
 * the given height and another size type. A template native needs an Activity and ORIGIN_TYPE 1. A
 * self-render native with ORIGIN_TYPE 2 sends slot values in 8140 and binds a media view and an ad
 * choice into the host layout.
 */
package com.bytedance.msdk.adapter.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.MediationHost;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.widget.MBAdChoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MintegralAdLoaderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Loads with the test Activity and the given key-value pairs as the slot.
     */
    private MediationHost load(Object... slot) {
        return MediationHost.load("h", new MintegralAdLoader(), activity, slot);
    }

    @Test
    public void bannerLoadsFromTheBidAtTheDefaultRatioAndForwardsEvents() {
        MediationHost host = load(MediationAdSlotValueSet.ADN_ID, "b", MediationAdSlotValueSet.ADM, "token-1");
        MBBannerView view = (MBBannerView) host.ad().call(6081, null, View.class);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // With no size in the slot the height is the screen width times 50 over 320 in integer
        // math; a 1080 pixel wide screen gives 168.
        assertEquals(width * 50 / 320, view.getLayoutParams().height);
        // The default case uses banner size type 4.
        assertEquals(4, view.getBannerSize().getType());
        assertEquals("token-1", host.ad().call(8147, null, String.class));
        activity.setContentView(view);
        view.performClick();
        // Once the view is in the content and clicked, the host sees 1008, 1009 and 1016 after
        // LOAD_SUCCESS.
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, 1008, 1009, 1016), host.codes);
        host.ad().call(8109, null, Void.class);
        assertEquals(true, host.ad().call(8120, null, Boolean.class));
        // The main looper is idled after destroy before the banner's request id is read back as
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", view.getRequestId());
    }

    @Test
    public void bannerAtTheSlotsSizeAndAnEmptyUnitFails() {
        MBBannerView view = (MBBannerView) load(MediationAdSlotValueSet.ADN_ID, "b", MediationAdSlotValueSet.WIDTH, 300,
                MediationAdSlotValueSet.HEIGHT, 90).ad().call(6081, null, View.class);
        // WIDTH 300 and HEIGHT 90 give a 90 pixel height and size type 5 instead of 4.
        assertEquals(90, view.getLayoutParams().height);
        assertEquals(5, view.getBannerSize().getType());
        // An empty unit id fails with a single LOAD_FAIL.
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_FAIL), load(MediationAdSlotValueSet.ADN_ID, "").codes);
    }

    @Test
    public void templateNativeNeedsAnActivityAndSucceedsWithItsView() {
        MediationHost host = load(MediationAdSlotValueSet.ADN_ID, "t", MediationAdSlotValueSet.AD_SUB_TYPE, 4,
                MediationAdSlotValueSet.ORIGIN_TYPE, 1, MediationAdSlotValueSet.WIDTH, 400, MediationAdSlotValueSet.HEIGHT, 200);
        assertEquals(List.of(8140, MediationAdLoaderImpl.LOAD_SUCCESS), host.codes);
        // The template native's 8140 value set carries true under 8033.
        assertEquals(true, host.last(8140).objectValue(8033, Boolean.class));
        // The template view takes the slot's HEIGHT of 200.
        assertEquals(200, host.ad().call(6081, null, View.class).getLayoutParams().height);
        // The same slot with an Application context fails, and so does ORIGIN_TYPE 0 with an
        // Activity.
        MediationHost plain = MediationHost.load("h", new MintegralAdLoader(), activity.getApplication(),
                MediationAdSlotValueSet.ADN_ID, "t", MediationAdSlotValueSet.AD_SUB_TYPE, 4, MediationAdSlotValueSet.ORIGIN_TYPE, 1);
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_FAIL), plain.codes);
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_FAIL), load(MediationAdSlotValueSet.ADN_ID, "t",
                MediationAdSlotValueSet.AD_SUB_TYPE, 4, MediationAdSlotValueSet.ORIGIN_TYPE, 0).codes);
    }

    @Test
    public void selfRenderNativeSendsValuesAndBindsMediaViewAndAdChoice() {
        MediationHost host = load(MediationAdSlotValueSet.ADN_ID, "n", MediationAdSlotValueSet.AD_SUB_TYPE, 4,
                MediationAdSlotValueSet.ORIGIN_TYPE, 2);
        // The self-render 8140 carries the unit id n under 8045 and 3 under 8059.
        assertEquals("n", host.last(8140).objectValue(8045, String.class));
        assertEquals(Integer.valueOf(3), host.last(8140).objectValue(8059, Integer.class));
        FrameLayout layout = MediationHost.nativeLayout(activity, 40);
        MediationHost.bind(host.ad(), activity, layout, 40);
        // Binding twice leaves a single ad choice as the layout's last child, with eight children
        // in all.
        MediationHost.bind(host.ad(), activity, layout, 40);
        View adChoice = layout.findViewById(R.id.ad_choice);
        assertTrue(adChoice instanceof MBAdChoice);
        assertEquals(adChoice, layout.getChildAt(layout.getChildCount() - 1));
        assertEquals(8, layout.getChildCount());
        // The media container with id 46 receives an MBMediaView as its first child.
        assertTrue(((ViewGroup) layout.findViewById(46)).getChildAt(0) instanceof MBMediaView);
        layout.findViewById(43).performClick();
        // Each of the two binds reports 1008, and the click then reports one 1009.
        assertEquals(List.of(8140, MediationAdLoaderImpl.LOAD_SUCCESS, 1008, 1008, 1009), host.codes);
        FrameLayout noMedia = MediationHost.nativeLayout(activity, 40);
        // Binding into a layout without the media container, id 46, is expected to complete
        // without an exception.
        noMedia.removeView(noMedia.findViewById(46));
        MediationHost.bind(host.ad(), activity, noMedia, 40);
        // A bid token under ADM comes back from 8147.
        assertEquals("t-3", load(MediationAdSlotValueSet.ADN_ID, "n", MediationAdSlotValueSet.AD_SUB_TYPE, 4,
                MediationAdSlotValueSet.ORIGIN_TYPE, 2, MediationAdSlotValueSet.ADM, "t-3").ad().call(8147, null, String.class));
    }
}
