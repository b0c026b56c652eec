package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK: a frame of native ads; not served here.
 */
public class Frame {
}
