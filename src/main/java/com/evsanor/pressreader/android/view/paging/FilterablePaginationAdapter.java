/*
 * Adds a search filter on top of paging. filter and cancel store or clear the query and switch the
 * provider's mode, which drops its loaded items. They then redraw the emptied list and call
 * loadMore. loadData sends that load to the provider's filter method in filter mode and to normal
 * paging otherwise.
 */
package com.evsanor.pressreader.android.view.paging;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Completable;

public abstract class FilterablePaginationAdapter<T, VH extends RecyclerView.ViewHolder> extends PaginationAdapter<T, VH> {

    private String mFilter;
    private boolean mIsFilterMode;

    public FilterablePaginationAdapter(FilterablePaginationProvider<T> dataProvider) {
        super(dataProvider);
    }

    public void filter(String filter) {
        mIsFilterMode = true;
        mFilter = filter;
        ((FilterablePaginationProvider)mDataProvider).setFilterMode(true);
        notifyDataSetChanged();
        loadMore();
    }

    public void cancel() {
        mIsFilterMode = false;
        mFilter = "";
        ((FilterablePaginationProvider)mDataProvider).setFilterMode(false);
        notifyDataSetChanged();
        loadMore();
    }

    @Override
    protected Completable loadData() {
        return !mIsFilterMode ? super.loadData() :((FilterablePaginationProvider)mDataProvider).filter(mFilter);
    }
}
