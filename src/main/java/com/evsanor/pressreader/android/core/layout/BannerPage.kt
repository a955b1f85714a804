package com.evsanor.pressreader.android.core.layout

class BannerPage(val pageNumber: Int = 0,
                 issueLayout: IssueLayout,
                 layoutRect: LayoutRect) : Page() {
    init {
        mNumber = pageNumber
        // Name and section are the page number as text.
        mName = mNumber.toString()
        mSection = mNumber.toString()
        mIssueLayout = issueLayout
        mRect = layoutRect
        // The banner has a single zoom level of 100.
        mZoomScales = intArrayOf(100)
    }

    override fun isFirstPage(): Boolean {
        return if (mIssueLayout.isRightToLeft) {
            pageNumber != 0 // if right to left, banner page is last page
        } else {
            pageNumber == 0 // if left to right, banner page is first page
        }
    }

    override fun isLastPage(): Boolean {
        return if (mIssueLayout.isRightToLeft) {
            mNumber == 0 // if right to left, banner page is last page
        } else {
            mNumber != 0 // if left to right, banner page is first page
        }
    }

    /**
     * Banner 0 maps to issue page 1. Any other banner number N maps to N - 1, so 13 gives 12.
     */
    override fun setAsCurrent() {
        if (mNumber == 0) {
            mIssueLayout.myLibraryItem.currentPageNumber = 1
        } else {
            mIssueLayout.myLibraryItem.currentPageNumber = mNumber - 1
        }
    }

    override fun isBannerPage() = true
}
