package com.evsanor.pressreader.android.core.auth;

import com.evsanor.pressreader.android.core.net.exception.ResponseException;

/**
 * The device could not be authorized; code is the server's error code when it gave one, else 0.
 */
public class AuthorizationException extends Exception {

    private final int mCode;

    public AuthorizationException(String message) {
        this(message, null);
    }

    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
        mCode = cause instanceof ResponseException ? ((ResponseException) cause).getResponseErrorCode() : 0;
    }

    public int getCode() {
        return mCode;
    }
}
