/*
 * Entry in the slider's section list, built from a page and the array of page numbers the entry
 * covers. Its label joins the page name, or the number when the name is empty, with the section
 * name, or the localized page string when there is no named section, ordered by layout direction.
 * containsPage and setIsSelected test a page number against the first and last entries of that
 * array.
 */
package com.evsanor.pressreader.android.pageslider;

import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.di.ServiceLocator;

class PageSliderSection {

    public final String sectionName;
    public int itemSize;
    public Page page;
    public boolean isSelected;
    private final int[] pageListRange;

    public PageSliderSection(Page page, int[] pageListRange) {
        this.page = page;
        this.pageListRange = pageListRange;

        // An empty page name falls back to the page number.
        String pageName = this.page.getName();
        if (TextUtils.isEmpty(pageName))
            pageName = String.valueOf(page.getNumber());

        // if page has no special section, or section is equal page number
        String section = !TextUtils.isEmpty(page.getSection()) && !page.getSection().equals(String.valueOf(page.getNumber())) ?
                page.getSection() : ServiceLocator.getInstance().getContext().getString(R.string.btn_page);

        // Right-to-left layouts put the section first. A left-to-right page named A3 in section
        // News gives "A3 News".
        if (page.getLayout().isRightToLeft())
            sectionName = section + " " + pageName;
        else
            sectionName = pageName + " " + section;
    }

    @Override
    public String toString() {
        return !TextUtils.isEmpty(sectionName) ? sectionName : super.toString();
    }

    // check if pagelist contain page
    public boolean containsPage(Page page) {
        // Inclusive bounds on the first and last entries; the array must be ascending, and an
        // empty array throws here.
        return page != null && page.getNumber() >= pageListRange[0] && page.getNumber() <= pageListRange[pageListRange.length - 1];
    }

    public void setIsSelected(Page currentPage) {
        isSelected = containsPage(currentPage);
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Counts the entries in the range, not the span between its first and last numbers.
     */
    public int getPagesCount() {
        return pageListRange.length;
    }
}
