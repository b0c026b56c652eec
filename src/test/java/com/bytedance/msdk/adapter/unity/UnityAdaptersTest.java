/*
 * Runs the init adapter, the banner loader and the full-video loader against the ad SDK on a
 * Robolectric activity. The SDK's init state lasts for the whole process, so the methods run in
 * name order. The a_ tests see an SDK whose init never finished, b_ completes init while a banner
 * waits, and c_ and d_ build on that finished init. Each host records the codes it receives, and
 * the tests check those lists. Idling the main looper runs the posted work and advances its clock.
 */
package com.bytedance.msdk.adapter.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.adapter.MediationHost;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.init.MediationInitImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationInitConfig;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's init state is the app's, so these run in order: before init, then after.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnityAdaptersTest {
    /**
     * The activity is built through setup so it can hold content views that ads are attached to
     * and clicked in.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void a_initWithoutAGameIdStartsNothingAndAnEmptyOneFails() {
        // With no app id, init starts nothing and reports no code. An empty id is reported as a
        // failure once the main looper runs.
        assertEquals(List.of(), MediationHost.init("h", new UnityInitAdapter(), activity).codes);
        MediationHost host = MediationHost.init("h", new UnityInitAdapter(), activity, MediationInitConfig.APP_ID, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(MediationInitImpl.INIT_FAIL), host.codes);
    }

    @Test
    public void a_aBannerRequestedWhileInitNeverCompletesFailsOnceItsRetriesAreUsedUp() throws InterruptedException {
        // The banner keeps retrying while init is incomplete. Each round sleeps 2 ms and advances
        // the looper 50 ms, for at most 2000 rounds or until a code arrives. Exactly one failure
        // must come when the retries run out.
        MediationHost banner = MediationHost.load("h", new UnityBannerLoader(), activity, MediationAdSlotValueSet.ADN_ID, "u-b");
        for (int i = 0; i < 2000 && banner.codes.isEmpty(); i++) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_FAIL), banner.codes);
    }

    @Test
    public void b_aBannerRequestedBeforeInitLoadsOnceInitCompletes() throws InterruptedException {
        List<Thread> threads = new ArrayList<>();
        // The host subclass records the thread of every callback, so the test can check that the
        // result arrives once and on the test's own thread.
        MediationHost banner = new MediationHost("h") {
            @Override
            public <T> T call(int code, ValueSet valueSet, Class<T> cls) {
                threads.add(Thread.currentThread());
                return super.call(code, valueSet, cls);
            }
        };
        // load is called directly so that this recording host is the one used.
        new UnityBannerLoader().load(activity, MediationAdSlotValueSet.create(MediationHost.valueSet(MediationAdSlotValueSet.ADN_ID, "u-b")), banner);
        // After 200 ms without init no code may arrive: the request waits instead of failing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(), banner.codes);
        // Init now completes with a game id and an app version, which lets the waiting banner
        // load.
        UnityInitAdapter adapter = new UnityInitAdapter();
        MediationHost init = MediationHost.init("h", adapter, activity, MediationInitConfig.APP_ID, "g", MediationInitConfig.GROMORE_VERSION, "5.4");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(MediationInitImpl.INIT_SUCCESS), init.codes);
        // Polls in 20 ms sleeps, advancing the looper each round, until the waiting banner reports
        // or 100 rounds pass.
        for (int i = 0; i < 100 && banner.codes.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS), banner.codes);
        // Exactly one callback arrived, on the test thread.
        assertEquals(List.of(Thread.currentThread()), threads);
        // Any thread named unity-banner must end within a second, so no worker is left running
        // after the load.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("unity-banner")) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
        assertEquals(BuildConfig.SDK_VERSION, adapter.callFunction(8101, null, String.class));
        assertEquals(UnityAds.getVersion(), adapter.callFunction(8104, null, String.class));
        assertEquals("5.4", adapter.callFunction(8105, null, String.class));
        // A second init after success reports nothing.
        assertEquals(List.of(), MediationHost.init("h", adapter, activity, MediationInitConfig.APP_ID, "g").codes);
    }

    @Test
    public void c_aBannerAfterInitLoadsAtOnceForwardsEventsAndIsDestroyed() {
        MediationHost host = MediationHost.load("h", new UnityBannerLoader(), activity, MediationAdSlotValueSet.ADN_ID, "u-b");
        // The view answered by call 6081 is attached to the activity first, so the click reaches
        // it.
        BannerView view = (BannerView) host.ad().call(6081, null, View.class);
        activity.setContentView(view);
        view.performClick();
        // After load success come the two event codes forwarded from the attached and clicked
        // view.
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, 1016, 1009), host.codes);
        // Once 8109 is called, 8120 answers true. After the posted work runs, a further click adds
        // no code, so the view no longer forwards events.
        host.ad().call(8109, null, Void.class);
        assertEquals(true, host.ad().call(8120, null, Boolean.class));
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        assertEquals(3, host.codes.size());
        // An empty unit id fails the load at once.
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_FAIL),
                MediationHost.load("h", new UnityBannerLoader(), activity, MediationAdSlotValueSet.ADN_ID, "").codes);
    }

    @Test
    public void d_fullVideoSendsItsCompletionAndShowErrors() {
        MediationHost host = MediationHost.load("h", new UnityFullVideoLoader(), activity, MediationAdSlotValueSet.ADN_ID, "u-v");
        // The cached event carries 80002 under key 8014.
        assertEquals(Integer.valueOf(80002), host.last(MediationAdLoaderImpl.AD_CACHED).objectValue(8014, Integer.class));
        MediationHost.show(host.ad(), activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The shown ad is the last child added to the content view; its first two children are
        // clicked.
        ViewGroup adView = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        adView.getChildAt(0).performClick();
        adView.getChildAt(1).performClick();
        assertEquals(List.of(MediationAdLoaderImpl.LOAD_SUCCESS, MediationAdLoaderImpl.AD_CACHED, 1008, 1009, 1037, 1014), host.codes);
        // Showing the same ad a second time adds 1017 as the seventh code.
        MediationHost.show(host.ad(), activity);
        assertEquals(1017, (int) host.codes.get(6));
        MediationHost watched = MediationHost.load("h", new UnityFullVideoLoader(), activity, MediationAdSlotValueSet.ADN_ID, "u-v");
        MediationHost.show(watched.ad(), activity);
        // Advancing the looper by the video's length plays the ad to its end without clicks. That
        // gives 1026 between 1008 and 1014.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UnityAds.VIDEO_MILLIS));
        assertEquals(List.of(1008, 1026, 1014), watched.codes.subList(2, 5));
        // After the activity finishes, showing a new ad reports 1021. The ad then answers null to
        // 8109 and true to 8120.
        activity.finish();
        MediationHost player = MediationHost.load("h", new UnityFullVideoLoader(), activity, MediationAdSlotValueSet.ADN_ID, "u-w");
        MediationHost.show(player.ad(), activity);
        assertEquals(1021, (int) player.codes.get(2));
        assertTrue(player.ad().call(8109, null, Object.class) == null && player.ad().call(8120, null, Boolean.class));
    }
}
