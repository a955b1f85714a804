/*
 * Carries one request's settings: activation, type, optional body, HTTP method and content type
 * (POST with UTF-8 JSON by default), plus two flags.
 */
package com.evsanor.pressreader.android.network.request

class PdRequest(
    val service: DqActivation,
    val requestType: String,
    val body: String? = null,
    val httpMethod: String = "POST",
    val contentType: String = "application/json; charset=utf-8",
    val needToken: Boolean = true,
    val prVerificationRequired: Boolean = false
)
