package com.tapsdk.friends.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.tapsdk.friends.entities.TDSFriendLinkInfo;

/**
 * Invitation links: a URL whose query parameter "identity" is the sharing user's object id.
 */
public class ShareUtil {
    public static final String PARAM_IDENTITY = "identity";

    /**
     * The link's identity; null for a link that is not a hierarchical URL with a scheme and host.
     */
    public static TDSFriendLinkInfo parseShareLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        Uri uri = Uri.parse(link);
        if (uri.getScheme() == null || uri.getHost() == null || !uri.isHierarchical()) {
            return null;
        }
        return new TDSFriendLinkInfo(uri.getQueryParameter(PARAM_IDENTITY));
    }
}
