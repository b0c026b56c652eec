package com.bytedance.sdk.openadsdk.mediation.bridge.valueset;

/**
 * Stand-in for the mediation host's API: the answer a bridge gives for a call with no value of its
 * own, by the class the host asked for.
 */
public class MediationValueUtil {

    @SuppressWarnings("unchecked")
    public static <T> T checkClassType(Class<T> cls) {
        if (cls == Boolean.class || cls == boolean.class) {
            return (T) Boolean.FALSE;
        }
        if (cls == Integer.class || cls == int.class) {
            return (T) Integer.valueOf(0);
        }
        if (cls == Long.class || cls == long.class) {
            return (T) Long.valueOf(0);
        }
        if (cls == Float.class || cls == float.class) {
            return (T) Float.valueOf(0);
        }
        if (cls == Double.class || cls == double.class) {
            return (T) Double.valueOf(0);
        }
        return null;
    }
}
