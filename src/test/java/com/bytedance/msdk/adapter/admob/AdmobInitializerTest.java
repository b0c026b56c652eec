/*
 * Drives AdmobInitializer through MediationHost.init under Robolectric and checks the result codes
 * the host records. A config with an app id yields one INIT_SUCCESS and passes the id on to
 * MobileAds. A repeated init with the same config reports nothing, and callFunction then answers
 * version queries. A missing or empty app id fails but still leaves the initializer able to
 * succeed later.
 */
package com.bytedance.msdk.adapter.admob;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bytedance.msdk.adapter.MediationHost;
import com.bytedance.sdk.openadsdk.mediation.bridge.init.MediationInitImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationInitConfig;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobInitializerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initWithAnAppIdSucceedsOnceAndAnswersVersions() {
        AdmobInitializer initializer = new AdmobInitializer();
        Object[] config = {MediationInitConfig.APP_ID, "app-7", MediationInitConfig.GROMORE_VERSION, "5.1"};
        assertEquals(List.of(MediationInitImpl.INIT_SUCCESS), MediationHost.init("h", initializer, context, config).codes);
        assertEquals("app-7", MobileAds.getAppId());
        // The same initializer and config record no code at all the second time, so a repeated
        // init after success stays silent instead of reporting INIT_SUCCESS again.
        assertEquals(List.of(), MediationHost.init("h", initializer, context, config).codes);
        assertEquals("17.2.0.48", initializer.callFunction(8101, null, String.class));
        assertEquals("17.2.0", initializer.callFunction(8104, null, String.class));
        // 8105 echoes the GROMORE_VERSION value given in the config, here 5.1.
        assertEquals("5.1", initializer.callFunction(8105, null, String.class));
    }

    @Test
    public void initWithoutAnAppIdFailsAndMayBeTriedAgain() {
        AdmobInitializer initializer = new AdmobInitializer();
        assertEquals(List.of(MediationInitImpl.INIT_FAIL), MediationHost.init("h", initializer, context).codes);
        assertEquals(List.of(MediationInitImpl.INIT_FAIL),
                MediationHost.init("h", initializer, context, MediationInitConfig.APP_ID, "").codes);
        assertEquals(List.of(MediationInitImpl.INIT_SUCCESS),
                MediationHost.init("h", initializer, context, MediationInitConfig.APP_ID, "app-8").codes);
    }
}
