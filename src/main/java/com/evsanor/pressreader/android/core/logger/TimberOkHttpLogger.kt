/*
 * Passes each OkHttp logging interceptor line to Timber.v at verbose level.
 */
package com.evsanor.pressreader.android.core.logger

import okhttp3.logging.HttpLoggingInterceptor

class TimberOkHttpLogger: HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        Timber.v("HTTP", message)
    }
}
