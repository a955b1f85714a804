/*
 * Publication section header with title, cid, latest issue date and empty-list flag; its type
 * stays the publication header constant whatever section type is passed.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks

import java.util.Date

class PublicationHeaderBlock(
    type: SectionHeaderBlock.SectionType,
    val title: String,
    val cid: String,
    val latestIssueDate: Date,
    val isPublicationsListEmpty: Boolean
) : SectionHeaderBlock(type) {
    override val type: Int
        get() = FlowBlock.TYPE_PUBLICATION_SECTION_HEADER
}
