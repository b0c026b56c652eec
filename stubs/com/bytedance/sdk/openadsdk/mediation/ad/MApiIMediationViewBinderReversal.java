package com.bytedance.sdk.openadsdk.mediation.ad;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.Map;

/**
 * Stand-in for the mediation host's API: reads the view ids from the values of the host's
 * view-binder bridge, under the keys named here. A missing id reads 0.
 */
public class MApiIMediationViewBinderReversal {
    public static final int LAYOUT_ID = 8500;
    public static final int TITLE_ID = 8501;
    public static final int DESCRIPTION_TEXT_ID = 8502;
    public static final int CALL_TO_ACTION_ID = 8503;
    public static final int ICON_IMAGE_ID = 8504;
    public static final int MAIN_IMAGE_ID = 8505;
    public static final int MEDIA_VIEW_ID = 8506;
    public static final int SOURCE_ID = 8507;
    public static final int GROUP_IMAGE_1_ID = 8508;
    public static final int GROUP_IMAGE_2_ID = 8509;
    public static final int GROUP_IMAGE_3_ID = 8510;
    public static final int LOGO_LAYOUT_ID = 8511;
    public static final int SHAKE_VIEW_CONTAINER_ID = 8512;
    /** a Map of extra view names to ids */
    public static final int EXTRAS = 8513;

    private final ValueSet values;

    public MApiIMediationViewBinderReversal(Bridge bridge) {
        values = bridge != null ? bridge.values() : null;
    }

    private int id(int key) {
        Integer id = values != null ? values.objectValue(key, Integer.class) : null;
        return id != null ? id : 0;
    }

    public int getLayoutId() {
        return id(LAYOUT_ID);
    }

    public int getTitleId() {
        return id(TITLE_ID);
    }

    public int getDecriptionTextId() {
        return id(DESCRIPTION_TEXT_ID);
    }

    public int getCallToActionId() {
        return id(CALL_TO_ACTION_ID);
    }

    public int getIconImageId() {
        return id(ICON_IMAGE_ID);
    }

    public int getMainImageId() {
        return id(MAIN_IMAGE_ID);
    }

    public int getMediaViewId() {
        return id(MEDIA_VIEW_ID);
    }

    public int getSourceId() {
        return id(SOURCE_ID);
    }

    public int getGroupImage1Id() {
        return id(GROUP_IMAGE_1_ID);
    }

    public int getGroupImage2Id() {
        return id(GROUP_IMAGE_2_ID);
    }

    public int getGroupImage3Id() {
        return id(GROUP_IMAGE_3_ID);
    }

    public int getLogoLayoutId() {
        return id(LOGO_LAYOUT_ID);
    }

    public int getShakeViewContainerId() {
        return id(SHAKE_VIEW_CONTAINER_ID);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Integer> getExtras() {
        return values != null ? values.objectValue(EXTRAS, Map.class) : null;
    }
}
