package com.bykv.vk.openvk.api.proto;

/**
 * Stand-in for the mediation host's API: a Caller that also exposes its values.
 */
public interface Bridge extends Caller {
    ValueSet values();
}
