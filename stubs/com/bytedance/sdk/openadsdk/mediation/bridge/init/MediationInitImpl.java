package com.bytedance.sdk.openadsdk.mediation.bridge.init;

import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationInitConfig;

/**
 * Stand-in for the mediation host's API: the base of a network's init adapter. The host starts it
 * with {@link #init} and asks it for versions through {@link #callFunction}; the init result goes
 * back to the host's GM bridge as the calls named here.
 */
public abstract class MediationInitImpl {
    public static final int INIT_SUCCESS = 8435;
    /** init failed: code under 8014, message under 8015 */
    public static final int INIT_FAIL = 8436;

    protected MediationInitConfig mInitConfig;
    private Bridge gmBridge;

    /**
     * The host's entry: hands in the config and the host's GM bridge, then starts the network.
     */
    public final void init(Context context, MediationInitConfig config, Bridge gmBridge) {
        this.mInitConfig = config;
        this.gmBridge = gmBridge;
        realInitAdn(context, config);
    }

    public abstract void realInitAdn(Context context, MediationInitConfig config);

    public abstract <T> T callFunction(int funcId, ValueSet valueSet, Class<T> returnType);

    public void notifySuccess() {
        gmBridge.call(INIT_SUCCESS, null, Void.class);
    }

    public void notifyFail(String message) {
        notifyFail(0, message);
    }

    public void notifyFail(int code, String message) {
        gmBridge.call(INIT_FAIL, MediationValueSetBuilder.create().add(8014, code).add(8015, message).build(), Void.class);
    }
}
