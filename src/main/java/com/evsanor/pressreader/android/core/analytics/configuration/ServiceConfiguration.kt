/*
 * Settings for one analytics service; either field is null when its key is missing.
 */
package com.evsanor.pressreader.android.core.analytics.configuration

import com.google.gson.annotations.SerializedName

data class ServiceConfiguration(
    @SerializedName("defaultEnabled")
    val defaultEnabled: Boolean?,
    @SerializedName("events")
    val events: HashMap<String, EventConfiguration>?
)
