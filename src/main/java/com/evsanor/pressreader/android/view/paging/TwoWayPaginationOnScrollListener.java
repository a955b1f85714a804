/*
 * Loads in both directions for a TwoWayFlowAdapter under a LinearLayoutManager. Scrolling down
 * near the end of the loaded items calls loadMore, and scrolling up near the top calls
 * loadHistory. Neither fires while a load runs.
 */
package com.evsanor.pressreader.android.view.paging;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.TwoWayFlowAdapter;

public class TwoWayPaginationOnScrollListener extends RecyclerView.OnScrollListener {

    private final int page_size;

    public  TwoWayPaginationOnScrollListener() {
        page_size = 20;
    }

    @Override
    public void onScrolled(RecyclerView recycler, int dx,int dy) {
        super.onScrolled(recycler, dx, dy);
        // The margin grows with the visible rows: 8 children give max(20, 16) = 20, while 15
        // children give 30.
        int min_tail = Math.max(page_size, recycler.getChildCount() * 2);
        int firstVisibleItem = ((LinearLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItem = ((LinearLayoutManager) recycler.getLayoutManager()).findLastVisibleItemPosition();
        TwoWayFlowAdapter adapter = (TwoWayFlowAdapter) recycler.getAdapter();
        int totalItemCount = adapter.getTotalItemCount();
        int loadedItemCount = adapter.getLoadedItemCount();
        // Example: 100 loaded, last visible 85 and margin 20 give 105 > 100, so the next page
        // loads. Requiring dy beyond 1 either way ignores tiny scroll steps.
        if (dy > 1 && !adapter.isLoading() && loadedItemCount < totalItemCount && lastVisibleItem + min_tail > loadedItemCount) {
            adapter.loadMore();
        } else if (dy < -1 && !adapter.isLoading() && firstVisibleItem < min_tail) {
            adapter.loadHistory();
        }
    }
}
