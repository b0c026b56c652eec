/*
 * Pairs a user with its rich state; TDSFriendCommonCore.toFriendInfo builds one from each backend
 * answer, and friend lists and friendship requests carry it.
 */
package com.tapsdk.friends.entities;

import com.tapsdk.bootstrap.account.TDSUser;

/**
 * A user with its rich state.
 */
public class TDSFriendInfo {
    private final TDSUser user;
    private final TDSFriendRichState richState;

    public TDSFriendInfo(TDSUser user, TDSFriendRichState richState) {
        this.user = user;
        this.richState = richState;
    }

    public TDSUser getUser() {
        return user;
    }

    public TDSFriendRichState getRichState() {
        return richState;
    }
}
