package com.evsanor.pressreader.android.core.net;

/**
 * The DQ error codes the app knows and answers with its own message.
 */
public final class HttpResponseCodes {

    public static final int NOT_AUTHORIZED = 200;
    public static final int DEVICE_LIMIT = 201;
    public static final int DEVICE_LIMIT_ACCOUNT = 202;
    public static final int AUTHORIZED_SERVICE_NOT_VALID = 203;
    public static final int SERVICE_NOT_VALID = 204;
    public static final int SUBSCRIPTION_NOT_VALID = 206;

    private HttpResponseCodes() {
    }

    /**
     * True for a code the app has no message of its own for, so the server's text is shown.
     */
    public static boolean isUnknownError(int code) {
        switch (code) {
            case NOT_AUTHORIZED:
            case DEVICE_LIMIT:
            case DEVICE_LIMIT_ACCOUNT:
            case AUTHORIZED_SERVICE_NOT_VALID:
            case SERVICE_NOT_VALID:
            case SUBSCRIPTION_NOT_VALID:
                return false;
            default:
                return true;
        }
    }
}
