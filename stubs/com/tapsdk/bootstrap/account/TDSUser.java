package com.tapsdk.bootstrap.account;

import cn.leancloud.LCFriendship;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.types.LCNull;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Stand-in for the sign-in SDK's user: the storage SDK's user with the few calls the friends module
 * makes beyond it. Users sign up and log in through the storage SDK's own calls.
 */
public class TDSUser extends LCUser {

    /**
     * The logged-in user as a TDSUser, or null.
     */
    public static TDSUser getCurrentUser() {
        LCUser user = LCUser.getCurrentUser();
        return user == null || user instanceof TDSUser ? (TDSUser) user : LCUser.cast(user, TDSUser.class);
    }

    public static TDSUser currentUser() {
        return getCurrentUser();
    }

    /**
     * This user's friendships, each with its followee.
     */
    public LCQuery<LCFriendship> friendshipQuery() {
        return friendshipQuery(false);
    }

    public Observable<Boolean> deleteFriendshipRequest(LCFriendshipRequest request) {
        return request.deleteInBackground().map(new Function<LCNull, Boolean>() {
            @Override
            public Boolean apply(LCNull result) {
                return Boolean.TRUE;
            }
        });
    }
}
