package com.evsanor.pressreader.android.reading.nativeflow.blocks

import com.evsanor.pressreader.android.home.model.PublicationData

/**
 * The home feed's carousel of publications (type 16), shown below its section header.
 */
class PublicationBlock(val data: PublicationData) : FlowBlock {
    override val itemId: Long
        get() = hashCode().toLong()

    override val token = null
    override val type: Int
        get() = FlowBlock.TYPE_PUBLICATION_SECTION
}
