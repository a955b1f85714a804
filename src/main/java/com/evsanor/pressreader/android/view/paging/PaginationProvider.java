/*
 * Keeps the loaded items and the total the source reports. Subclasses append pages in loadMore,
 * and the loaded count is simply the list size.
 */
package com.evsanor.pressreader.android.view.paging;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;

public abstract class PaginationProvider<T> {
    protected static int PAGE_SIZE = 50;

    protected int totalItemCount;
    protected List<T> mItems;

    public PaginationProvider(int totalItemCount) {
        this(totalItemCount, null);
    }

    public PaginationProvider(int totalItemCount, List<T> items) {
        this.totalItemCount = totalItemCount;
        // A given list is used as is, not copied, so the caller and this provider share it.
        if(items != null) {
            mItems = items;
        }else {
            mItems = new ArrayList<>();
        }
    }

    public abstract Completable loadMore();

    public T get(int position) {
        return mItems.get(position);
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public int getLoadedItemCount() {
        return mItems.size();
    }

}
