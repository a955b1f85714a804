/*
 * Shows a provider's loaded items, followed by one loader row while more exist. Binding that row
 * calls loadMore, which runs the provider's load and redraws on the main thread. Counts come from
 * the provider and the loading flag from the parent class. Only one load subscription is kept,
 * disposed on detach or when a new load starts. View type 0 marks data rows, -1 a trailing loader
 * and -2 a lone full loader.
 */
package com.evsanor.pressreader.android.view.paging;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public abstract class PaginationAdapter<T, VH extends RecyclerView.ViewHolder> extends PaginationLoadingAdapter {

    protected final PaginationProvider<T> mDataProvider;

    private Disposable mLoadMoreSubscription;
    private OnDataLoadedListener mOnDataLoadedListener;

    public PaginationAdapter(PaginationProvider<T> dataProvider) {
        this.mDataProvider = dataProvider;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The loader row gets id -1. Data rows use the item's hashCode, so two items with equal
        // hash codes share an id.
        if(getLoadedItemCount() < getTotalItemCount() && position == getLoadedItemCount()) {
            return -1;
        }else {
            return mDataProvider.get(position).hashCode();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When nothing is loaded but more is expected, getItemCount is 1. That single row gets
        // type -2, and since the item list is empty, the full loader layout is used.
        if(getLoadedItemCount() == 0 && getTotalItemCount() > 0) {
            return -2;
        }
        // Example: total 120 with 50 loaded gives 51 rows, and position 50 is the -1 loader. Once
        // 120 are loaded there are 120 rows and no loader.
        if(getLoadedItemCount() < getTotalItemCount() && position == getLoadedItemCount()) {
            return -1;
        }else {
            return 0;
        }
    }

    @Override
    public int getTotalItemCount() {
        return mDataProvider.getTotalItemCount();
    }

    @Override
    public int getLoadedItemCount() {
        return mDataProvider.getLoadedItemCount();
    }

    /**
     * The flag is reset only when a running load is cut off, so the next bound loader row can
     * start a new one.
     */
    protected void clean() {
        if(mLoadMoreSubscription != null && !mLoadMoreSubscription.isDisposed()) {
            mLoadMoreSubscription.dispose();
            setIsLoading(false);
        }
        mLoadMoreSubscription = null;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        clean();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void loadMore() {
        setIsLoading(true);
        // Dropping the earlier subscription means only the latest request's result reaches the
        // callbacks.
        if(mLoadMoreSubscription != null && !mLoadMoreSubscription.isDisposed()) {
            mLoadMoreSubscription.dispose();
        }
        // A failed load redraws the rows (a filter's cleared list) only when no loader row is left,
        // so the loader row asks again only when it is bound again, not at once.
        mLoadMoreSubscription = loadData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // RecyclerView must be notified on the main thread, which the observeOn above
                    // provides.
                    setIsLoading(false);
                    notifyDataSetChanged();
                    if(mOnDataLoadedListener != null) {
                        mOnDataLoadedListener.onDataLoaded();
                    }
                }, error -> {
                    setIsLoading(false);
                    if (getLoadedItemCount() >= getTotalItemCount()) {
                        notifyDataSetChanged();
                    }
                });
    }

    protected Completable loadData() {
        return mDataProvider.loadMore();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Both negative types map to the loader holder; every other type goes to the subclass.
        if(viewType != -2 && viewType != -1)
            return createViewHolderInstance(parent, viewType);
        else
            return new PageLoadingHolder(parent, mDataProvider.mItems.isEmpty());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
         // Positions at or past the loaded count are loader rows, and binding one triggers the
         // next page. The loading flag keeps repeated binds from stacking requests.
         if(position < getLoadedItemCount()) {
            bindViewHolderInstance(mDataProvider.get(position), (VH) holder, position);
        }else if (getItemViewType(position) < 0 && !isLoading()) {
            loadMore();
        }
    }

    @Override
    public int getItemCount() {
        if(getLoadedItemCount() < getTotalItemCount()) {
            return  getLoadedItemCount() + 1;
        }else {
            return getLoadedItemCount();
        }
    }

    protected abstract void bindViewHolderInstance(T data, VH holder, int position);
    protected abstract VH createViewHolderInstance(@NonNull ViewGroup parent, int viewType);

    public void setDadaLoadingListener(OnDataLoadedListener listener) {
        // Called after each successful load, right after the redraw.
        mOnDataLoadedListener = listener;
    }

    public interface OnDataLoadedListener {
        void onDataLoaded();
    }

}
