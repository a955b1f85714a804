/*
 * Callback view that receives issue page data through two dataReady overloads: either web data
 * (page image URLs plus reading direction) or a MyLibraryItem.
 */
package com.evsanor.pressreader.android.view.presenter.view;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.util.List;

public interface IssuePagesView {
    void dataReady(WebIssueData data);
    void dataReady(MyLibraryItem item);

    /**
     * Holds the list reference exactly as passed in, and getImageUrls returns that same list.
     */
    class WebIssueData {
        private List<String> mImageUrls;
        private boolean mIsRightToLeft;

        public WebIssueData(List<String> imageUrls,  boolean isRightToLeft) {
            mImageUrls = imageUrls;
            mIsRightToLeft = isRightToLeft;
        }

        public List<String> getImageUrls() {
            return mImageUrls;
        }

        public boolean isRightToLeft() {
            return mIsRightToLeft;
        }
    }
}
