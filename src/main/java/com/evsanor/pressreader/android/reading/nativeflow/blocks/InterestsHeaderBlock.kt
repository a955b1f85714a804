/*
 * Header block with a title and description whose block type is always the interests-section
 * header.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks

class InterestsHeaderBlock(type: SectionHeaderBlock.SectionType, val title: String, val description: String) : SectionHeaderBlock(type) {
    override val type: Int
        get() {

            return FlowBlock.TYPE_INTERESTS_SECTION_HEADER
        }
}
