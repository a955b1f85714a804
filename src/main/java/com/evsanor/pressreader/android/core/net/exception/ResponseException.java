/*
 * Carries a server error code and message. getMessage returns the supplied message as given,
 * possibly null, rather than a detail message stored in the superclass.
 */
package com.evsanor.pressreader.android.core.net.exception;

public class ResponseException extends Exception {
	private static final long serialVersionUID = -8076145540163767885L;
	
	private final int mResponseErrorCode;
	private final String mResponseErrorMessage;
	
	public ResponseException(int responseErrorCode, String responseErrorMessage) {
		mResponseErrorCode = responseErrorCode;
		mResponseErrorMessage = responseErrorMessage;
	}
	
	public int getResponseErrorCode() {
		return mResponseErrorCode;
	}
	
	@Override
	public String getMessage() {
		return mResponseErrorMessage;
	}

}
