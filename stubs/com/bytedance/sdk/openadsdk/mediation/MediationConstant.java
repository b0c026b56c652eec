package com.bytedance.sdk.openadsdk.mediation;

/**
 * Stand-in for the mediation host's constants.
 */
public class MediationConstant {
    /**
     * The answer to the host's ready call (8121).
     */
    public enum AdIsReadyStatus {
        AD_IS_READY,
        AD_IS_NOT_READY
    }
}
