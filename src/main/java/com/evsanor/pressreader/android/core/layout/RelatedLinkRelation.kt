/*
 * Relation kinds for related links; Unknown carries no string value.
 */
package com.evsanor.pressreader.android.core.layout

enum class RelatedLinkRelation(val value: String?) {
    Continuation(value = "continuation"),
    Unknown(value = null)
}
