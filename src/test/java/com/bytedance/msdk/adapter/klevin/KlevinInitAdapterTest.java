/*
 * Checks KlevinInitAdapter through MediationHost.init. An app id yields one INIT_SUCCESS and
 * reaches KlevinManager, a repeated init reports nothing, and callFunction answers versions from
 * BuildConfig, KlevinManager and the config. An empty app id fails with 80000 under 8014. An init
 * started off the main thread reports only after the main looper runs.
 */
package com.bytedance.msdk.adapter.klevin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.msdk.adapter.MediationHost;
import com.bytedance.sdk.openadsdk.mediation.bridge.init.MediationInitImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationInitConfig;
import com.tencent.klevin.KlevinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KlevinInitAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initWithAnAppIdSucceedsOnceAndAnswersVersions() {
        KlevinInitAdapter adapter = new KlevinInitAdapter();
        Object[] config = {MediationInitConfig.APP_ID, "k-1", MediationInitConfig.GROMORE_VERSION, "5.2"};
        assertEquals(List.of(MediationInitImpl.INIT_SUCCESS), MediationHost.init("h", adapter, context, config).codes);
        assertEquals("k-1", KlevinManager.getAppId());
        assertEquals(List.of(), MediationHost.init("h", adapter, context, config).codes);
        // 8101 answers the adapter's own BuildConfig.VERSION_NAME, and 8104 answers the SDK
        // version that KlevinManager gives.
        assertEquals(BuildConfig.VERSION_NAME, adapter.callFunction(8101, null, String.class));
        assertEquals(KlevinManager.getVersion(), adapter.callFunction(8104, null, String.class));
        // 8105 echoes the GROMORE_VERSION from the config.
        assertEquals("5.2", adapter.callFunction(8105, null, String.class));
    }

    @Test
    public void anEmptyAppIdFailsWith80000() {
        MediationHost host = MediationHost.init("h", new KlevinInitAdapter(), context, MediationInitConfig.APP_ID, "");
        assertEquals(Integer.valueOf(80000), host.last(MediationInitImpl.INIT_FAIL).objectValue(8014, Integer.class));
    }

    @Test
    public void initFromAnotherThreadRunsOnTheMainThread() throws InterruptedException {
        // The one-element array lets the lambda hand the host back out of the worker thread.
        MediationHost[] host = new MediationHost[1];
        Thread other = new Thread(() -> host[0] = MediationHost.init("h", new KlevinInitAdapter(), context,
                MediationInitConfig.APP_ID, "k-2"));
        other.start();
        other.join();
        // After join the host has no code yet, because the init was posted to the main looper and
        // did not run on the calling thread.
        assertEquals(List.of(), host[0].codes);
        // Idling Robolectric's main looper runs the posted init, which then records INIT_SUCCESS.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(MediationInitImpl.INIT_SUCCESS), host[0].codes);
    }
}
