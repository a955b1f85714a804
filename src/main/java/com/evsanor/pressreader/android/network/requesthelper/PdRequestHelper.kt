/*
 * Holds an OkHttp client with a 5-second connect timeout and 60-second read and write timeouts
 * that logs full request and response bodies through the given logger.
 */
package com.evsanor.pressreader.android.network.requesthelper

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class PdRequestHelper(
    private val fileLogger: HttpLoggingInterceptor.Logger
) {
    private val client = buildHttpClient()

    private var token: String = ""

    private fun buildHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(HttpLoggingInterceptor(fileLogger).setLevel(HttpLoggingInterceptor.Level.BODY))
                .build()
    }
}
