package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks

import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock

/**
 * One arrangement of article cards in a feed row: its view type, how many cards it takes and
 * whether the next cards fit it.
 */
interface Block {
    val type: Int

    val elementsNeeded: Int

    fun validate(flowBlocks: List<FlowBlock>): Boolean
}
