/*
 * Turns every failure of a friends call into one exception type with an int code. Storage SDK
 * exceptions keep their own code and message, any other throwable gets the unknown code, and the
 * factory methods give fixed codes for login, parameter and action errors. Callbacks receive these
 * through onFail.
 */
package com.tapsdk.friends.exceptions;

import cn.leancloud.LCException;

/**
 * A failed friends call: the storage SDK's error code for a backend error, else one of the codes
 * named here.
 */
public class TDSFriendError extends Exception {
    public static final int ERROR_UNKNOWN = 40000;
    public static final int ERROR_INIT_OR_LOGIN = 40001;
    public static final int ERROR_INVALID_PARAM = 40002;
    public static final int ERROR_INVALID_ACTION = 40003;

    private final int code;

    public TDSFriendError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static TDSFriendError initOrLoginError() {
        return new TDSFriendError(ERROR_INIT_OR_LOGIN, "the storage SDK is not initialized or no user is logged in");
    }

    /**
     * Any throwable that is not an LCException maps to 40000; a null message is rendered as the
     * string "null" by String.valueOf.
     */
    public static TDSFriendError throwError(Throwable throwable) {
        if (throwable instanceof LCException) {
            return lcError((LCException) throwable);
        }
        return new TDSFriendError(ERROR_UNKNOWN, String.valueOf(throwable.getMessage()));
    }

    public static TDSFriendError invalidParam(String param) {
        return new TDSFriendError(ERROR_INVALID_PARAM, "invalid parameter: " + param);
    }

    public static TDSFriendError lcError(LCException exception) {
        return new TDSFriendError(exception.getCode(), exception.getMessage());
    }

    public static TDSFriendError invalidAction(int action, String method) {
        return new TDSFriendError(ERROR_INVALID_ACTION, "invalid action " + action + " in " + method);
    }
}
