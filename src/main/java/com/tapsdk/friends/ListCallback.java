package com.tapsdk.friends;

import com.tapsdk.friends.exceptions.TDSFriendError;

import java.util.List;

/**
 * The result of one friends call that answers a list.
 */
public interface ListCallback<T> {
    void onSuccess(List<T> result);

    void onFail(TDSFriendError error);
}
