package com.bytedance.sdk.openadsdk.mediation.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.Caller;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the mediation host's API: the base of an ad loader. The host starts it with
 * {@link #load}; the results go back to the host's GM bridge as the calls named here.
 */
public abstract class MediationAdLoaderImpl implements Bridge {
    /** load succeeded: the ad bridge under AD_BRIDGE, or several under AD_BRIDGES */
    public static final int LOAD_SUCCESS = 8430;
    /** load failed: code under 8014, message under 8015 */
    public static final int LOAD_FAIL = 8431;
    /** the ad is cached, sent to the ad's caller: code under 8014, message under 8015 */
    public static final int AD_CACHED = 8432;
    public static final int AD_BRIDGE = 8433;
    public static final int AD_BRIDGES = 8434;

    private MediationAdSlotValueSet slot;
    private Bridge gmBridge;

    /**
     * The host's entry: hands in the request and the host's GM bridge, then loads.
     */
    public final void load(Context context, MediationAdSlotValueSet slot, Bridge gmBridge) {
        this.slot = slot;
        this.gmBridge = gmBridge;
        realLoader(context, slot);
    }

    public abstract void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet);

    public String getAdnId() {
        return slot.getADNId();
    }

    public String getAdm() {
        return slot.getAdm();
    }

    /**
     * A request with an adm is a server-bidding one.
     */
    public boolean isServerBidding() {
        return !TextUtils.isEmpty(getAdm());
    }

    public int getLoadTimeOut() {
        return slot.getLoadTimeOut();
    }

    public Bridge getGMBridge() {
        return gmBridge;
    }

    public void notifyAdSuccess(Bridge ad, Caller caller) {
        gmBridge.call(LOAD_SUCCESS, MediationValueSetBuilder.create().add(AD_BRIDGE, ad).build(), Void.class);
    }

    public void notifyAdSuccess(List<Bridge> ads) {
        gmBridge.call(LOAD_SUCCESS, MediationValueSetBuilder.create().add(AD_BRIDGES, new ArrayList<>(ads)).build(), Void.class);
    }

    public void notifyAdFailed(int code, String message) {
        gmBridge.call(LOAD_FAIL, MediationValueSetBuilder.create().add(8014, code).add(8015, message).build(), Void.class);
    }

    public void notifyAdCache(Caller caller, int code, String message) {
        if (caller != null) {
            caller.call(AD_CACHED, MediationValueSetBuilder.create().add(8014, code).add(8015, message).build(), Void.class);
        }
    }

    @Override
    public <T> T call(int code, ValueSet valueSet, Class<T> cls) {
        return MediationValueUtil.checkClassType(cls);
    }

    @Override
    public ValueSet values() {
        return null;
    }
}
