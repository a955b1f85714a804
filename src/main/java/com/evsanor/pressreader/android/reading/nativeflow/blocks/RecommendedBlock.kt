/*
 * Flow block built from a JSON object, reading its token and an onboarding status number that maps
 * onto the Status enum.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.utils.json.JsonHelper

/**
 * FlowBlock carrying the onboarding status read from its JSON.
 */
class RecommendedBlock(json: JsonObject) : FlowBlock {
    /**
     * Taken from the "token" key at construction and exposed read-only through token.
     */
    private val _token: String?

    var status: Status = Status.NotCompleted

    init {
        val element = json as JsonElement
        _token = JsonHelper.getAsString(element, "token")

        // Out-of-range values fall back to NotCompleted
        JsonHelper.getAsInt(element, "data.onboardingStatus").let {
            // Maps by declaration order, so 0 is NotCompleted, 1 is Completed and 2 is Canceled.
            status = when (it) {
                in 0..2 -> Status.values()[it]
                else -> Status.NotCompleted
            }
        }
    }

    enum class Status {
        NotCompleted,
        Completed,
        Canceled
    }

    /**
     * Computed once, at construction, from this object's hashCode rather than from the JSON.
     */
    override val itemId = hashCode().toLong()

    override val token: String?
        get() = _token

    override val type = FlowBlock.TYPE_RECOMMENDED

    companion object {
        @JvmStatic
        fun testJsonObject(): JsonObject {
            return JsonHelper.JsonBuilder().apply {
                add("type", 26)
                add("token", "102815157846023")
                val data = JsonObject().apply {
                    addProperty("onboardingStatus", 2)
                }
                add("data", data)
            }.build()
        }
    }
}
