/*
 * A flow block that heads a section, tagged with the kind of section it starts, and carries no
 * token.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks

open class SectionHeaderBlock(val sectionType: SectionType) : FlowBlock {
  override val type: Int
    get() = FlowBlock.TYPE_SECTION
  override val token: Nothing?
    get() = null
  override val itemId: Long
    get() = hashCode().toLong()

  enum class SectionType {
    NEWSPAPER,
    RSS,
    DOWNLOADED,
    BOOKMARKS,
    HEADER,
    INTERESTS,
    SEARCH_PUBLICATIONS,
    SEARCH_INTERESTS,
    SEARCH_STORIES,
    SEARCH_BOOKS
  }

}
