/*
 * Sends a list of user ids to the friendsRichPresence cloud function and turns each map in its
 * answer into a TDSFriendRichState, reporting through a ListCallback. The request runs in the
 * background through the storage SDK's observable, and success and failure each go to the
 * callback. toRichState is also used by TDSFriendCommonCore for single users.
 */
package com.tapsdk.friends.service;

import cn.leancloud.LCCloud;

import com.tapsdk.friends.ListCallback;
import com.tapsdk.friends.entities.TDSFriendRichState;
import com.tapsdk.friends.exceptions.TDSFriendError;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the backend's cloud function for users' rich states.
 */
public class RichStateService {
    static final String FUNCTION = "friendsRichPresence";
    private static final RichStateService INSTANCE = new RichStateService();

    public static RichStateService getInstance() {
        return INSTANCE;
    }

    /**
     * One state for each id, in the ids' order.
     */
    public void queryFriendsRichPresence(List<String> ids, final ListCallback<TDSFriendRichState> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        // No login or empty-list check happens here; the ids go to the backend as given.
        LCCloud.<List<?>>callFunctionInBackground(FUNCTION, params).subscribe(new Consumer<List<?>>() {
            @Override
            public void accept(List<?> result) {
                List<TDSFriendRichState> states = new ArrayList<>();
                // The result order follows the backend's answer list, and each element is read as
                // a map.
                for (Object state : result) {
                    states.add(toRichState((Map<?, ?>) state));
                }
                callback.onSuccess(states);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                callback.onFail(TDSFriendError.throwError(e));
            }
        });
    }

    public static TDSFriendRichState toRichState(Map<?, ?> state) {
        // Only a Boolean true counts as online, so a missing, null or string "true" value gives
        // false; a missing userId gives null.
        return new TDSFriendRichState((String) state.get("userId"), Boolean.TRUE.equals(state.get("online")));
    }
}
