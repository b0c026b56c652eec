package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK: the init result; a is failure with its message, b success.
 */
public interface SDKInitStatusListener {
    void a(String message);

    void b();
}
