/*
 * Base for paging adapters. It keeps a loading flag that callers check before calling loadMore,
 * and declares the two counts compared to decide whether more items exist.
 */
package com.evsanor.pressreader.android.view.paging;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.view.RecyclerViewAdapter;

public abstract class PaginationLoadingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerViewAdapter<VH>{

    private boolean loading = false;

    public boolean isLoading() {
        return loading;
    }

    public void setIsLoading(boolean isLoading) {
        loading = isLoading;
    }

    public abstract void loadMore();
    public abstract int getTotalItemCount();
    public abstract int getLoadedItemCount();

}
