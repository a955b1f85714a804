/*
 * Immutable value holding one auto-delivery subscription's id and its descriptive text fields.
 */
package com.evsanor.pressreader.android.core.autodelivery.model

data class AutoDeliverySubscription(
    val id: Long,
    val serviceName: String,
    val cid: String,
    val title: String,
    val country: String,
    val language: String
)
