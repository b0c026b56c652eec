/*
 * Checks the init adapter against the ad SDK under Robolectric. Init is reported once, and later
 * calls answer version strings and a context-dependent value. The privacy value set reaches the
 * SDK's do-not-track flag only after a successful init. An init started off the main thread is
 * reported only when the main looper runs.
 */
package com.bytedance.msdk.adapter.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.adapter.MediationHost;
import com.bytedance.sdk.openadsdk.mediation.bridge.init.MediationInitImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationInitConfig;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MintegralInitAdapterTest {
    /**
     * The tests set and read the SDK's do-not-track flag through this object, to see what the
     * adapter passed on to it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();

    /**
     * Nests the limit flag under MediationInitConfig.LIMIT_PERSONAL_ADS inside a value set keyed
     * 8517, the shape the adapter's 8124 call is given below.
     */
    private static ValueSet privacy(boolean limit) {
        return MediationHost.valueSet(8517, MediationHost.valueSet(MediationInitConfig.LIMIT_PERSONAL_ADS, limit));
    }

    @Test
    public void initSucceedsOnceAnswersVersionsAndPassesPrivacyToTheSdk() {
        MintegralInitAdapter adapter = new MintegralInitAdapter();
        Object[] config = {MediationInitConfig.APP_ID, "a", MediationInitConfig.APP_KEY, "k", MediationInitConfig.GROMORE_VERSION, "5.3"};
        // The first init with app id and key reports success. The second init on the same adapter
        // reports no code at all, so success is reported just once.
        assertEquals(List.of(MediationInitImpl.INIT_SUCCESS), MediationHost.init("h", adapter, context, config).codes);
        assertEquals(List.of(), MediationHost.init("h", adapter, context, config).codes);
        assertEquals(BuildConfig.VERSION_NAME, adapter.callFunction(8101, null, String.class));
        assertEquals("MAL_16.4.47", adapter.callFunction(8104, null, String.class));
        assertEquals("5.3", adapter.callFunction(8105, null, String.class));
        assertNotNull(adapter.callFunction(8102, MediationHost.valueSet(8009, context), String.class));
        // Without the context under 8009 the call answers null rather than failing.
        assertNull(adapter.callFunction(8102, MediationHost.valueSet(), String.class));
        // A limit of true turns do-not-track on and false turns it off, so the flag reaches the
        // SDK unchanged.
        adapter.callFunction(8124, privacy(true), Void.class);
        assertTrue(sdk.getDoNotTrackStatus());
        adapter.callFunction(8124, privacy(false), Void.class);
        assertFalse(sdk.getDoNotTrackStatus());
    }

    @Test
    public void privacyBeforeASuccessfulInitStaysInTheConfig() {
        MintegralInitAdapter adapter = new MintegralInitAdapter();
        // With an app id but no app key the init fails.
        assertEquals(List.of(MediationInitImpl.INIT_FAIL),
                MediationHost.init("h", adapter, context, MediationInitConfig.APP_ID, "a").codes);
        // The flag is cleared first, so reading false after the privacy call shows the value did
        // not reach the SDK after the failed init.
        sdk.setDoNotTrackStatus(false);
        adapter.callFunction(8124, privacy(true), Void.class);
        assertFalse(sdk.getDoNotTrackStatus());
    }

    @Test
    public void initFromAnotherThreadRunsOnTheMainThread() throws InterruptedException {
        MediationHost[] host = new MediationHost[1];
        // The array lets the lambda store the host it builds on the other thread.
        Thread other = new Thread(() -> host[0] = MediationHost.init("h", new MintegralInitAdapter(), context,
                MediationInitConfig.APP_ID, "a", MediationInitConfig.APP_KEY, "k"));
        other.start();
        other.join();
        // After the thread ends no code has arrived yet, because the init waits on the main
        // looper. Idling the looper runs the init, and it then reports success.
        assertEquals(List.of(), host[0].codes);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(MediationInitImpl.INIT_SUCCESS), host[0].codes);
    }
}
