/*
 * Checked exception with no message or extra fields; only its type carries meaning.
 */
package com.evsanor.pressreader.android.core.net.exception;

public class InvalidResponseException extends Exception {
	private static final long serialVersionUID = 9043270468169466092L;
}
