/*
 * In filter mode the total equals the loaded count, so the adapter shows no loader row and fetches
 * nothing more after a filter result. Switching modes either way clears the loaded items.
 */
package com.evsanor.pressreader.android.view.paging;

import io.reactivex.Completable;

import java.util.List;

public abstract class FilterablePaginationProvider<T> extends PaginationProvider<T> {

    private boolean mIsFilterMode;

    public FilterablePaginationProvider(int totalCount, List<T> items) {
        super(totalCount, items);
    }

    public void setFilterMode(boolean flag) {
        mIsFilterMode = flag;
        mItems.clear();
    }

    public abstract Completable filter(String filter);

    @Override
    public int getTotalItemCount() {
        return mIsFilterMode ? mItems.size() : super.getTotalItemCount();
    }
}
