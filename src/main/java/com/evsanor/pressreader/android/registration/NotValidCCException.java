package com.evsanor.pressreader.android.registration;

/**
 * Thrown when the server refuses a purchase because the stored credit card is not valid, so the
 * user has to update it.
 */
public class NotValidCCException extends RuntimeException {
}
