package com.bytedance.sdk.openadsdk.mediation.bridge;

import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the mediation host's API: builds a ValueSet, a map of int keys. A key added again
 * keeps its last value.
 */
public class MediationValueSetBuilder {

    private final Map<Integer, Object> values = new HashMap<>();

    public static MediationValueSetBuilder create() {
        return new MediationValueSetBuilder();
    }

    public MediationValueSetBuilder add(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public ValueSet build() {
        final Map<Integer, Object> map = new HashMap<>(values);
        return new ValueSet() {
            @Override
            public <T> T objectValue(int key, Class<T> cls) {
                Object value = map.get(key);
                return cls.isInstance(value) ? cls.cast(value) : null;
            }

            @Override
            public String toString() {
                return map.toString();
            }
        };
    }
}
