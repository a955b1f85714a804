/*
 * Data-less banner-carousel block with no token; its id is its own hashCode.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks

class BannersBlock : FlowBlock {
    override val itemId: Long
        get() = hashCode().toLong()
    override val token = null
    override val type: Int
        get() = FlowBlock.TYPE_BANNERS_CAROUSEL
}
