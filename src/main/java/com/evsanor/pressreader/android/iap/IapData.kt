/*
 * Holds a nullable SKU and token, plus an optional user id.
 */
package com.evsanor.pressreader.android.iap

data class IapData(val sku: String?, val token: String?, val userId: String? = null)
