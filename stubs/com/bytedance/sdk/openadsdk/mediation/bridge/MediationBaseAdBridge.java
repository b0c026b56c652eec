package com.bytedance.sdk.openadsdk.mediation.bridge;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;

/**
 * Stand-in for the mediation host's API: the base of a loaded ad's bridge. mGMAd, the host's GM
 * bridge that receives the ad's events, is set before the subclass constructor runs.
 */
public abstract class MediationBaseAdBridge implements Bridge {

    protected Bridge mGMAd;
    private final MediationAdSlotValueSet slot;

    public MediationBaseAdBridge(MediationAdSlotValueSet slot, Bridge gmBridge) {
        this.slot = slot;
        this.mGMAd = gmBridge;
    }

    public boolean isMuted() {
        return slot.isMuted();
    }

    public float getVolume() {
        return slot.getVolume();
    }

    /**
     * Ready until destroyed, for ads that have no readiness of their own.
     */
    public MediationConstant.AdIsReadyStatus isReadyStatus() {
        return hasDestroyed() ? MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY : MediationConstant.AdIsReadyStatus.AD_IS_READY;
    }

    public abstract boolean hasDestroyed();

    public abstract void onDestroy();
}
