package com.tapsdk.friends.constants;

public class Constants {

    /**
     * Tracking event names and share-link types.
     */
    public enum TrackEvent {
        NAME_SEND_FRIEND_REQUEST("friend_request_send"),
        TYPE_SEND_FRIEND_REQUEST("send_friend_request");

        public final String value;

        TrackEvent(String value) {
            this.value = value;
        }
    }

    /**
     * What the receiver of a friend request does with it.
     */
    public enum FriendRequestAction {
        ACCEPT(1),
        DECLINE(2),
        DELETE(3);

        public final int value;

        FriendRequestAction(int value) {
            this.value = value;
        }
    }
}
