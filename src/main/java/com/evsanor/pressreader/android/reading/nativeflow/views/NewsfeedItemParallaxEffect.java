/*
 * A scroll listener that gives each visible flow item a parallax offset while the list scrolls
 * down. The offset is how far the item's top sits below a line at three quarters of the list
 * height, and it is never negative. The code expects a LinearLayoutManager and a FlowAdapter.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter;

public class NewsfeedItemParallaxEffect extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls and zero scroll change nothing, so the last offsets stay in place.
        if (dy <= 0) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        FlowAdapter adapter = (FlowAdapter) recyclerView.getAdapter();
        int first = layoutManager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) return;
        int last = layoutManager.findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION) return;
        // Example: in a 2000 px list the line is at 1500. An item whose top is at 1800 gets 300,
        // and one above the line gets 0.
        int h = recyclerView.getHeight() * 3 / 4;
        // The loop also stops at the adapter's item count, in case last is beyond it.
        for (int i = first; i < last + 1 && i < adapter.getItemCount(); ++i) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
            if (holder instanceof FlowItemViewHolder) {
                int top = layoutManager.findViewByPosition(i).getTop() - h;
                top = Math.max(0, top);
                FlowItemViewHolder itemHolder = (FlowItemViewHolder) holder;
                itemHolder.applyParallaxEffect(top);
            }
        }
    }
}
