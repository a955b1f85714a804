/*
 * Flow block for a page set that adds nothing; its type and id come from its data.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vm;

import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;

public class PageSetViewFlowBlock extends ViewFlowBlock {

    public PageSetViewFlowBlock(FlowBlock data) {
        super(data);
    }
}
