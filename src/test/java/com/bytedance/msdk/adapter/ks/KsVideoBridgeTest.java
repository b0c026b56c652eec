/*
 * Checks that KsVideoBridge forwards call code 8165 to reportAdVideoPlayStart and 8168 to
 * reportAdVideoPlayEnd on the KsNativeAd it wraps, ignores other codes, and skips both when the ad
 * is null. The reports are read back from the log entries captured under KsNativeAd.TAG.
 */
package com.bytedance.msdk.adapter.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.kwad.sdk.api.KsNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KsVideoBridgeTest {

    /**
     * Collects the messages ShadowLog captured under KsNativeAd.TAG, in the order they were
     * logged.
     */
    private static List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(KsNativeAd.TAG)) {
            reports.add(item.msg);
        }
        return reports;
    }

    @Test
    public void startAndFinishReachTheAdAndOtherCodesDoNothing() {
        KsVideoBridge bridge = new KsVideoBridge(new KsNativeAd());
        // 8165 returns null even though a Boolean is asked for.
        assertNull(bridge.call(8165, null, Boolean.class));
        // 8121 is not handled, so no report appears between start and end.
        bridge.call(8121, null, Void.class);
        bridge.call(8168, null, Void.class);
        assertEquals(List.of("reportAdVideoPlayStart", "reportAdVideoPlayEnd"), reports());
    }

    @Test
    public void withoutAnAdTheReportsAreSkipped() {
        KsVideoBridge bridge = new KsVideoBridge(null);
        bridge.call(8165, null, Void.class);
        bridge.call(8168, null, Void.class);
        assertEquals(List.of(), reports());
    }
}
