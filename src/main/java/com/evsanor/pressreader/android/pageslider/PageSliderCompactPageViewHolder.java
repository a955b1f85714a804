/*
 * Compact row holder whose section label is removed with GONE when there is no named section, and
 * which shows labels without the tablet check that the base holder applies.
 */
package com.evsanor.pressreader.android.pageslider;

import android.view.View;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.layout.Page;

public class PageSliderCompactPageViewHolder extends PageSliderPageViewHolder {

    public PageSliderCompactPageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void setPageGroupName(Page page, TextView txtSectionName) {
        // A null page, or a section equal to the page number as text, means no named section, so
        // the label takes no space.
        if (page == null || String.valueOf(page.getNumber()).equals(page.getSection())) {
            txtSectionName.setVisibility(View.GONE);
            return;
        }

        setSectionName(page, txtSectionName);

        Page stripPage;
        if (page.getLayout().isRightToLeft())
            stripPage = page.getNextPage();
        else
            stripPage = page.getPrevPage();

        // The label stays visible only on the first page of a section in reading order; when the
        // neighbour before it (next page in right-to-left layouts, previous page otherwise) shares
        // the section, the label is hidden but keeps its space.
        txtSectionName.setVisibility(stripPage != null && stripPage.getSection().equals(page.getSection()) ? View.INVISIBLE : View.VISIBLE);
    }

}
