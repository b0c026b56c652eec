/*
 * Checks three AdmobAdUtils helpers under Robolectric. It covers the view ids a built view binder
 * keeps, how mute and volume settings reach MobileAds, and that callOnMainThread runs its task on
 * the main looper and turns a thrown exception into false.
 */
package com.bytedance.msdk.adapter.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.msdk.adapter.MediationHost;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdUtilsTest {

    @Test
    public void theViewBinderKeepsEachGroupImageId() {
        MediationViewBinder binder = AdmobAdUtils.buildViewBinder(MediationHost.viewBinderBridge(20));
        assertEquals(28, binder.groupImage1Id);
        assertEquals(29, binder.groupImage2Id);
        assertEquals(30, binder.groupImage3Id);
        assertEquals(26, binder.mediaViewId);
    }

    @Test
    public void mutingForcesVolumeZeroAndANonPositiveVolumeMeansFull() {
        // Muting wins over the given volume: the app is muted and its volume reads 0 even though
        // 0.4 was passed.
        AdmobAdUtils.applyMuteVolume(true, 0.4f);
        assertTrue(MobileAds.isAppMuted());
        assertEquals(0f, MobileAds.getAppVolume(), 0f);
        AdmobAdUtils.applyMuteVolume(false, 0.4f);
        assertEquals(0.4f, MobileAds.getAppVolume(), 0f);
        // A slot volume of -0.5 is not positive, so the app ends up unmuted at the full volume of
        // 1; after a null slot the volume must still read 1.
        AdmobAdUtils.applySlotVolume(MediationAdSlotValueSet.create(MediationHost.valueSet(MediationAdSlotValueSet.VOLUME, -0.5f)));
        assertFalse(MobileAds.isAppMuted());
        assertEquals(1f, MobileAds.getAppVolume(), 0f);
        AdmobAdUtils.applySlotVolume(null);
        assertEquals(1f, MobileAds.getAppVolume(), 0f);
    }

    @Test
    public void callOnMainThreadRunsOnTheMainLooperAndAThrowGivesFalse() throws Exception {
        assertFalse(AdmobAdUtils.callOnMainThread(() -> {
            throw new IllegalStateException();
        }));
        Future<Boolean> fromOtherThread = Executors.newSingleThreadExecutor().submit(
                () -> AdmobAdUtils.callOnMainThread(() -> Looper.myLooper() == Looper.getMainLooper()));
        // The worker thread waits for the main looper to run its task, so the test keeps idling
        // the Robolectric main looper until the future completes; without this loop the future
        // would never finish.
        while (!fromOtherThread.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(fromOtherThread.get());
    }
}
