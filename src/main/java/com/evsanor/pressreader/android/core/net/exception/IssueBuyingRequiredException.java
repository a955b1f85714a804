package com.evsanor.pressreader.android.core.net.exception;

/**
 * The issue can't be read without buying it (or a subscription).
 */
public class IssueBuyingRequiredException extends Exception {

    public IssueBuyingRequiredException() {
        super("IssueBuyingRequired");
    }
}
