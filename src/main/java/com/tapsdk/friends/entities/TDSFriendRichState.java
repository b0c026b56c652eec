/*
 * Holds one user's id and online flag as RichStateService.toRichState reads them from a backend
 * map; a missing online value becomes false.
 */
package com.tapsdk.friends.entities;

/**
 * A user's presence: whether it is online.
 */
public class TDSFriendRichState {
    private final String userId;
    private final boolean online;

    public TDSFriendRichState(String userId, boolean online) {
        this.userId = userId;
        this.online = online;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isOnline() {
        return online;
    }
}
