/*
 * Loads a batch of Mintegral ads for one slot, using express or native ad objects as the slot's
 * express flag chooses. realLoader resets the shared counter and bridge list, then creates one ad
 * object per requested ad, or one under server bidding, and hands each of them this loader. The ad
 * objects append themselves to getBridges() and increment getAdCounter() from their callbacks. The
 * callback that brings the counter to the batch size reports the batch through this loader.
 */
package com.bytedance.msdk.adapter.mintegral;

import android.app.Activity;
import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MintegralAdLoader2 extends MediationAdLoaderImpl {

    private Context context;

    /**
     * Ads loaded in the current batch; ad objects append to this live list, and it is passed as-is
     * to notifyAdSuccess.
     */
    private List<Bridge> bridges = new ArrayList<>();

    /**
     * Counts this loader's callbacks. It is reset at the start of each realLoader call.
     */
    private AtomicInteger adCounter = new AtomicInteger(0);

    public List<Bridge> getBridges() {
        return bridges;
    }

    public AtomicInteger getAdCounter() {
        return adCounter;
    }

    /**
     * Ends a batch on its last callback: success with the ads collected, or the failure when
     * there are none.
     */
    public void notifyBatchEnd(String message) {
        if (bridges.isEmpty()) {
            notifyAdFailed(80001, message);
        } else {
            notifyAdSuccess(bridges);
        }
    }

    @Override
    public void realLoader(Context context, MediationAdSlotValueSet mAdSlot) {
        // Stored so the load methods can cast this.context, the same object they just checked, to
        // Activity.
        this.context = context;
        adCounter.set(0);
        bridges.clear();
        if(mAdSlot.isExpress()){
            loadExpressAds(context, mAdSlot);
        }else{
            loadNativeAds(context,mAdSlot);
        }
    }

    private void loadExpressAds(Context context, MediationAdSlotValueSet mAdSlot) {
        int adCount;
        if (context instanceof Activity) {
            // Under server bidding a single ad object loads the bid token, so the batch size is 1
            // whatever count the slot asks for.
            if(isServerBidding()) {
                adCount = 1;
            }else{
                adCount = mAdSlot.getAdCount();
            }
            // For example, adCount 3 creates three objects, each told the total of 3, and none of
            // them reports until the third callback.
            for (int i = 0; i < adCount; i++) {
                new MintegralExpressAd((Activity) this.context, mAdSlot, MintegralAdLoader2.this, getGMBridge()).startLoad(adCount);
            }
        }else {
            notifyAdFailed(80001, "需要Activity ,但传的是context");
        }
    }

    private void loadNativeAds(Context context, MediationAdSlotValueSet mAdSlot) {
        if (!(context instanceof Activity)) {
            notifyAdFailed(80001, "需要Activity ,但传的是context");
            return;
        }
        int adCount;
        if (isServerBidding()) {
            adCount = 1;
        } else {
            adCount = mAdSlot.getAdCount();
        }
        for (int i = 0; i < adCount; i++) {
            new MintegralNativeAd((Activity) this.context, mAdSlot, MintegralAdLoader2.this, getGMBridge()).startLoad(adCount);
        }
    }
}
