/*
 * Starts a batch of AdMob native ad requests and holds the state the ads share while they answer.
 * realLoader clears the collected bridges, sets the pending counter to the slot's ad count and
 * creates one AdmobNativeAd per requested ad. Each ad decrements the counter when its response
 * arrives and adds itself to the list when valid.
 */
package com.bytedance.msdk.adapter.admob;

import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdmobNativeLoader extends MediationAdLoaderImpl {
    
    private Context context;
    private List<Bridge> bridges = new ArrayList<>();
    private AtomicInteger pendingCount = new AtomicInteger();
    
    public List<Bridge> getBridges() {
        return bridges;
    }
    
    public AtomicInteger getPendingCount() {
        return pendingCount;
    }
    
    @Override
    public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
        this.context = context;
        bridges.clear();
        // Set before any request starts, so no response can read the counter before it is
        // initialised. With an ad count of 0 the loop creates nothing and no result is reported
        // here.
        pendingCount.set(adSlotValueSet.getAdCount());
        AdmobAdUtils.applySlotVolume(adSlotValueSet);
        for (int i = 0; i < adSlotValueSet.getAdCount(); i++) {
            AdmobNativeAd admobNativeAd = new AdmobNativeAd(context, adSlotValueSet, this, getGMBridge());
            admobNativeAd.loadAd();
        }
    }
}
