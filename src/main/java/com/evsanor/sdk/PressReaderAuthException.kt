/*
 * Turns an internal authorization failure into an unchecked exception, keeping its message, cause
 * and code.
 */
package com.evsanor.sdk

import com.evsanor.pressreader.android.core.auth.AuthorizationException

class PressReaderAuthException(exception: AuthorizationException) :
    RuntimeException(exception.message, exception.cause) {

    val code = exception.code
}
