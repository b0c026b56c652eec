/*
 * Pages through the user's friends on a third-party platform. The config's platform, page size and
 * cursor, plus the caller's token, go to the thirdPartyFriends cloud function, and the answer's
 * friends and next cursor come back as a ThirdPartyFriendResult. Each friend map is converted with
 * TDSFriendCommonCore.toFriendInfo, so it must hold a user map and a rich-state map. To get the
 * following page, callers pass the returned cursor into the next config.
 */
package com.tapsdk.friends.service;

import cn.leancloud.LCCloud;

import com.tapsdk.friends.Callback;
import com.tapsdk.friends.TDSFriendCommonCore;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;
import com.tapsdk.friends.exceptions.TDSFriendError;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the backend's cloud function for the user's friends on a third-party platform.
 */
public class ThirdPartyFriendService {
    static final String FUNCTION = "thirdPartyFriends";
    private static final ThirdPartyFriendService INSTANCE = new ThirdPartyFriendService();

    public static ThirdPartyFriendService getInstance() {
        return INSTANCE;
    }

    /**
     * The friends, with their rich states, of the user the token signs in to on the config's
     * platform, one page at a time.
     */
    public void queryThirdPartyFriendList(ThirdPartyFriendRequestConfig config, String token, final Callback<ThirdPartyFriendResult> callback) {
        // config must be non-null; a null cursor is sent as it is to ask for the first page.
        Map<String, Object> params = new HashMap<>();
        params.put("platform", config.getPlatform());
        params.put("token", token);
        params.put("pageSize", config.getPageSize());
        params.put("cursor", config.getCursor());
        LCCloud.<Map<?, ?>>callFunctionInBackground(FUNCTION, params).subscribe(new Consumer<Map<?, ?>>() {
            @Override
            public void accept(Map<?, ?> result) {
                List<TDSFriendInfo> friends = new ArrayList<>();
                for (Object friend : (List<?>) result.get("friends")) {
                    friends.add(TDSFriendCommonCore.toFriendInfo((Map<?, ?>) friend));
                }
                // A cursor absent from the answer becomes null, which marks the last page.
                callback.onSuccess(new ThirdPartyFriendResult(friends, (String) result.get("cursor")));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                callback.onFail(TDSFriendError.throwError(e));
            }
        });
    }
}
