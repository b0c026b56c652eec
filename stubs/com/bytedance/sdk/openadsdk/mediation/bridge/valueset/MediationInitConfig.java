package com.bytedance.sdk.openadsdk.mediation.bridge.valueset;

import com.bykv.vk.openvk.api.proto.ValueSet;

/**
 * Stand-in for the mediation host's API: the config the host hands an init adapter, read from a
 * ValueSet under the keys named here. The privacy value set, given under PRIVACY or later set by
 * the adapter, answers isLimitPersonalAds under LIMIT_PERSONAL_ADS.
 */
public class MediationInitConfig {
    public static final int APP_ID = 8420;
    public static final int APP_KEY = 8421;
    public static final int GROMORE_VERSION = 8422;
    public static final int DEBUG = 8423;
    public static final int LIMIT_PERSONAL_ADS = 8424;
    /** the privacy value set, as in the host's 8124 call */
    public static final int PRIVACY = 8517;

    private final ValueSet values;
    private volatile ValueSet customController;

    private MediationInitConfig(ValueSet values) {
        this.values = values;
        this.customController = values.objectValue(PRIVACY, ValueSet.class);
    }

    public static MediationInitConfig create(ValueSet values) {
        return new MediationInitConfig(values);
    }

    public String getAppId() {
        return values.objectValue(APP_ID, String.class);
    }

    public String getAppKey() {
        return values.objectValue(APP_KEY, String.class);
    }

    public String getGromoreVersion() {
        return values.objectValue(GROMORE_VERSION, String.class);
    }

    public boolean isDebug() {
        return Boolean.TRUE.equals(values.objectValue(DEBUG, Boolean.class));
    }

    public boolean isLimitPersonalAds() {
        ValueSet privacy = customController;
        return privacy != null && Boolean.TRUE.equals(privacy.objectValue(LIMIT_PERSONAL_ADS, Boolean.class));
    }

    public void setMediationCustomControllerValueSet(ValueSet valueSet) {
        customController = valueSet;
    }
}
