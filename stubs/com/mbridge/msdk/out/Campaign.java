package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK: one native ad's assets, from its request: the app's name and package are the unit id,
 * its images are addressed by it; it has no call to action, rating or AdChoice size of its own.
 */
public class Campaign {
    private final String unitId;

    public Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return unitId;
    }

    public String getAppDesc() {
        return unitId;
    }

    public String getPackageName() {
        return unitId;
    }

    public String getIconUrl() {
        return "mbridge://" + unitId + "/icon";
    }

    public String getImageUrl() {
        return "mbridge://" + unitId + "/image";
    }

    public String getAdCall() {
        return null;
    }

    public double getRating() {
        return 0;
    }

    public int getAdchoiceSizeWidth() {
        return 0;
    }

    public int getAdchoiceSizeHeight() {
        return 0;
    }
}
