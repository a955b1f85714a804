package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionHeaderBlock;

import java.util.Date;

/**
 * A feed listener that also handles the label and image of section headers (publication
 * sections carry their cid, title and latest issue date).
 */
public interface ExtendedFlowListener extends FlowListener {
    void onSectionHeaderLabelPressed(SectionHeaderBlock.SectionType type, View view, String cid, String title, Date latestIssueDate);

    void onSectionHeaderImagePressed(SectionHeaderBlock.SectionType type, View view);
}
