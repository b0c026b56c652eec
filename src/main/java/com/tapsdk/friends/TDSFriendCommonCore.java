package com.tapsdk.friends;

import android.text.TextUtils;

import cn.leancloud.LCCloud;
import cn.leancloud.core.LeanCloud;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.service.RichStateService;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State and backend calls the friends calls share: the login check, the share links registered for
 * tracking, tracking events and the short-code lookup.
 */
public class TDSFriendCommonCore {
    static final String FUNCTION_USER_BY_SHORT_CODE = "userByShortCode";
    static final String FUNCTION_TRACK_EVENT = "trackEvent";
    private static final TDSFriendCommonCore INSTANCE = new TDSFriendCommonCore();

    /**
     * Each registered share link with the identity (user object id) it carries.
     */
    private final Map<String, String> trackShareUris = new ConcurrentHashMap<>();

    public static TDSFriendCommonCore getInstance() {
        return INSTANCE;
    }

    /**
     * True once the storage SDK is initialized and a user is logged in.
     */
    public boolean checkInitAndLoginState() {
        return !TextUtils.isEmpty(LeanCloud.getApplicationId()) && TDSUser.currentUser() != null;
    }

    public void addTrackShareUri(String link, String identity, Constants.TrackEvent type) {
        trackShareUris.put(link, identity);
    }

    /**
     * The share link registered for a user id, or null.
     */
    public String getTrackShareUri(String userId) {
        for (Map.Entry<String, String> entry : trackShareUris.entrySet()) {
            if (entry.getValue().equals(userId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void removeTrackShareUri(String link) {
        trackShareUris.remove(link);
    }

    /**
     * Sends the event and its properties to the backend; a failure is not reported.
     */
    public void sendTrackEvent(String name, Map<String, String> properties) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("properties", properties);
        LCCloud.callFunctionInBackground(FUNCTION_TRACK_EVENT, params).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object result) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
            }
        });
    }

    /**
     * The user holding the short code, with its rich state; an unknown code fails.
     */
    public void searchUserByShortCode(String shortCode, final Callback<TDSFriendInfo> callback) {
        if (!checkInitAndLoginState()) {
            callback.onFail(TDSFriendError.initOrLoginError());
            return;
        }
        if (TextUtils.isEmpty(shortCode)) {
            callback.onFail(TDSFriendError.invalidParam(shortCode));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("shortCode", shortCode);
        LCCloud.<Map<?, ?>>callFunctionInBackground(FUNCTION_USER_BY_SHORT_CODE, params).subscribe(new Consumer<Map<?, ?>>() {
            @Override
            public void accept(Map<?, ?> result) {
                callback.onSuccess(toFriendInfo(result));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                callback.onFail(TDSFriendError.throwError(e));
            }
        });
    }

    /**
     * False, after failing the callback, when no user is logged in or the config is missing.
     */
    public boolean checkLoginStateAndParam(ThirdPartyFriendRequestConfig config, Callback<?> callback) {
        if (!checkInitAndLoginState()) {
            callback.onFail(TDSFriendError.initOrLoginError());
            return false;
        }
        if (config == null) {
            callback.onFail(TDSFriendError.invalidParam("config"));
            return false;
        }
        return true;
    }

    /**
     * A user and its rich state, as the backend answers them.
     */
    @SuppressWarnings("unchecked")
    public static TDSFriendInfo toFriendInfo(Map<?, ?> info) {
        TDSUser user = new TDSUser();
        user.resetServerData((Map<String, Object>) info.get("user"));
        return new TDSFriendInfo(user, RichStateService.toRichState((Map<?, ?>) info.get("richState")));
    }
}
