package com.bykv.vk.openvk.api.proto;

/**
 * Stand-in for the mediation host's API: one side of a host/plug-in call, an int code with a value
 * set, answered as the requested class.
 */
public interface Caller {
    <T> T call(int code, ValueSet valueSet, Class<T> cls);
}
