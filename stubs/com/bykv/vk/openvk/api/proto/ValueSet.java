package com.bykv.vk.openvk.api.proto;

/**
 * Stand-in for the mediation host's API: a map of int keys; MediationValueSetBuilder builds one.
 */
public interface ValueSet {
    /**
     * The value under key when it is an instance of cls, else null.
     */
    <T> T objectValue(int key, Class<T> cls);
}
