/*
 * Wraps the host's ValueSet and reads each setting from it under its key on every call, caching
 * nothing. intValue gives 0 and getVolume gives 0f when objectValue returns null, and booleanValue
 * is true only for Boolean.TRUE. The String, Object and Map getters pass on whatever objectValue
 * returns.
 */
package com.bytedance.sdk.openadsdk.mediation.bridge.valueset;

import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.Map;

/**
 * Stand-in for the mediation host's API: the host's ad request (slot), read from a ValueSet under
 * the keys named here. A missing number reads 0 and a missing flag false.
 */
public class MediationAdSlotValueSet {
    public static final int ADN_ID = 8400;
    public static final int AD_COUNT = 8401;
    public static final int AD_SUB_TYPE = 8402;
    public static final int ORIGIN_TYPE = 8403;
    public static final int WIDTH = 8404;
    public static final int HEIGHT = 8405;
    public static final int MUTED = 8406;
    public static final int VOLUME = 8407;
    public static final int REWARD_AMOUNT = 8408;
    public static final int REWARD_NAME = 8409;
    public static final int ADM = 8410;
    public static final int LOAD_TIME_OUT = 8411;
    public static final int CONTENT_URL = 8412;
    public static final int DEVICES = 8413;
    public static final int ADMOB_NATIVE_AD_OPTIONS = 8414;
    public static final int EXPRESS = 8415;
    public static final int ALLOW_SHOW_CLOSE_BTN = 8416;
    public static final int USER_ID = 8417;
    /** a Map of the network's own extra settings */
    public static final int EXTRA_OBJECT = 8418;

    private final ValueSet values;

    private MediationAdSlotValueSet(ValueSet values) {
        this.values = values;
    }

    public static MediationAdSlotValueSet create(ValueSet values) {
        return new MediationAdSlotValueSet(values);
    }

    private int intValue(int key) {
        Integer value = values.objectValue(key, Integer.class);
        return value != null ? value : 0;
    }

    private boolean booleanValue(int key) {
        return Boolean.TRUE.equals(values.objectValue(key, Boolean.class));
    }

    public String getADNId() {
        return values.objectValue(ADN_ID, String.class);
    }

    public int getAdCount() {
        return intValue(AD_COUNT);
    }

    public int getAdSubType() {
        return intValue(AD_SUB_TYPE);
    }

    public int getOriginType() {
        return intValue(ORIGIN_TYPE);
    }

    public int getWidth() {
        return intValue(WIDTH);
    }

    public int getHeight() {
        return intValue(HEIGHT);
    }

    public boolean isMuted() {
        return booleanValue(MUTED);
    }

    public float getVolume() {
        Float volume = values.objectValue(VOLUME, Float.class);
        return volume != null ? volume : 0;
    }

    public int getRewardAmount() {
        return intValue(REWARD_AMOUNT);
    }

    public String getRewardName() {
        return values.objectValue(REWARD_NAME, String.class);
    }

    public String getAdm() {
        return values.objectValue(ADM, String.class);
    }

    public int getLoadTimeOut() {
        return intValue(LOAD_TIME_OUT);
    }

    public String getContentUrl() {
        return values.objectValue(CONTENT_URL, String.class);
    }

    public String getDevices() {
        return values.objectValue(DEVICES, String.class);
    }

    public Object getAdmobNativeAdOptions() {
        return values.objectValue(ADMOB_NATIVE_AD_OPTIONS, Object.class);
    }

    public boolean isExpress() {
        return booleanValue(EXPRESS);
    }

    public boolean isAllowShowCloseBtn() {
        return booleanValue(ALLOW_SHOW_CLOSE_BTN);
    }

    public String getUserId() {
        return values.objectValue(USER_ID, String.class);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getExtraObject() {
        return values.objectValue(EXTRA_OBJECT, Map.class);
    }
}
