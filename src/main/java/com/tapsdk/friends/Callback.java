package com.tapsdk.friends;

import com.tapsdk.friends.exceptions.TDSFriendError;

/**
 * The result of one friends call.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFail(TDSFriendError error);
}
