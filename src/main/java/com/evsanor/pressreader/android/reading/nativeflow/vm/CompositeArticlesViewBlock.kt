/*
 * Adapts a CompositeArticlesBlock to the view flow by handing it to ViewFlowBlock's constructor.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vm

import com.evsanor.pressreader.android.reading.nativeflow.blocks.CompositeArticlesBlock

class CompositeArticlesViewBlock(block: CompositeArticlesBlock) : ViewFlowBlock(block)
