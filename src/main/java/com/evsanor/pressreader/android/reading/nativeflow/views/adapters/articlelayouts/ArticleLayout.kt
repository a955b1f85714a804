/*
 * Turns flow items into composite view blocks by repeatedly picking the first Block whose validate
 * accepts the remaining items, then taking elementsNeeded items for it. Subclasses fill two
 * ordered lists through blocks and universalBlocks. buildLayout tries the supported list until
 * nothing matches, then the universal list if allowed, and hands any leftovers back. Each used
 * block moves to the end of its list, so the order changes from call to call on the same instance.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts

import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.reading.nativeflow.blocks.CompositeArticlesBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.pickArticles
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block
import com.evsanor.pressreader.android.reading.nativeflow.vm.CompositeArticlesViewBlock
import com.evsanor.pressreader.android.reading.nativeflow.vm.ViewFlowBlock
import java.util.ArrayList
import java.util.LinkedList

open class ArticleLayout {
    private val supportedBlocks = LinkedList<Block>()
    private val universalBlocks = LinkedList<Block>()

    fun blocks(vararg blocks: Block) {
        for (block in blocks) {
            supportedBlocks.add(block)
        }
    }

    fun universalBlocks(vararg blocks: Block) {
        for (block in blocks) {
            universalBlocks.add(block)
        }
    }

    /**
     * Searches supported blocks only, never universal ones; the first match in the current order
     * wins.
     */
    fun findBlockByType(type: Int): Block? {
        for (block in supportedBlocks)
            if (block.type == type)
                return block
        return null
    }

    fun buildLayout(
        data: List<FlowBlock>,
        unusedData: MutableList<FlowBlock>,
        allowUniversalLayouts: Boolean
    ): List<ViewFlowBlock> {
        val result = ArrayList<ViewFlowBlock>()
        var finalList: LinkedList<FlowBlock> = LinkedList(data)

        // The empty loop bodies are intended: each true return from iterateBlocks has emitted one
        // block, and the loop ends when no block validates or the list is empty.
        while (!finalList.isEmpty() && iterateBlocks(supportedBlocks, finalList, result)) {}
        while (allowUniversalLayouts && !finalList.isEmpty() && iterateBlocks(universalBlocks, finalList, result)) {}

        if (!finalList.isEmpty()) {
            unusedData.addAll(finalList)
            Timber.e("ArticleLayout", "Some articles left and were not added to result, count: ${finalList.size}")
        }
        return result
    }

    /**
     * Returning right after the remove and add stops the for-each from moving on over the changed
     * list. Example: with order A, B, C and B the first to validate, a block of B's type is
     * emitted and the order becomes A, C, B.
     */
    private fun iterateBlocks(blocks: LinkedList<Block>, data: LinkedList<FlowBlock>, result: MutableList<ViewFlowBlock>): Boolean {
        for (block in blocks) {
            if (block.validate(data)) {
                result.add(CompositeArticlesViewBlock(CompositeArticlesBlock(block.type, data.pickArticles(block.elementsNeeded))))
                blocks.remove(block)
                blocks.add(block)
                return true
            }
        }

        return false
    }
}
