package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK: an on/off state, such as the close button's.
 */
public enum MBMultiStateEnum {
    positive,
    negative
}
