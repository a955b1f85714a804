package com.evsanor.pressreader.android.reading.nativeflow.blocks

import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * The home feed's row of catalog categories (type 23); imageUrl is the base of the category images.
 */
class CategoriesBlock(val data: List<HubItem.Category>, val imageUrl: String?) : FlowBlock {
    override val itemId: Long
        get() = hashCode().toLong()

    override val token = null
    override val type: Int
        get() = FlowBlock.TYPE_CATEGORIES_SECTION
}
