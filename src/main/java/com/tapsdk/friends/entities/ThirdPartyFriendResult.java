package com.tapsdk.friends.entities;

import java.util.List;

/**
 * One page of third-party friends and the cursor of the next page (null after the last).
 */
public class ThirdPartyFriendResult {
    private final List<TDSFriendInfo> friendList;
    private final String cursor;

    public ThirdPartyFriendResult(List<TDSFriendInfo> friendList, String cursor) {
        this.friendList = friendList;
        this.cursor = cursor;
    }

    public List<TDSFriendInfo> getFriendList() {
        return friendList;
    }

    public String getCursor() {
        return cursor;
    }
}
