/*
 * Describes a publication through the NewspaperIssueDescriptionLight interface. Equality and
 * hashing rely solely on cid, so id, title, slug, date and free flag are ignored when comparing.
 */
package com.evsanor.pressreader.android.core.onboarding.model

import com.evsanor.pressreader.android.core.NewspaperIssueDescriptionLight

import java.util.Date

data class Publication(
    val id: Int?,
    override val title: String,
    override val cid: String,
    val slug: String?,
    override val issueDate: Date?,
    override val isFree: Boolean
) : NewspaperIssueDescriptionLight {

    override fun equals(other: Any?): Boolean {
        return if (other != null && other is Publication) {
            return this.cid == other.cid
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return cid.hashCode()
    }
}
