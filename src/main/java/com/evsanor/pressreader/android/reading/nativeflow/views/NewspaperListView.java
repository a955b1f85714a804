/*
 * Shows newspaper thumbnails in a horizontal list that snaps, and turns taps and flings into
 * callbacks. build() stores the item size, the FlowListener and the ArticlePreviewLayoutManager,
 * then fills the inner adapter. It creates that adapter on the first call and again after
 * cleanup(). On a fling the snap helper picks one item forward or back, or the current item if it
 * is only partly in view, and reports the choice to the Listener. The item decoration reads the
 * width and previewLayoutManager that build() set, and a tap on a thumbnail opens that newspaper's
 * latest issue through the FlowListener.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver;
import com.evsanor.pressreader.android.core.graphics.LoadIssueThumbnailParams;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.thumbnail.NewspaperThumbnailView;
import com.evsanor.pressreader.android.thumbnail.NewspapersThumbnailViewHolder;
import com.evsanor.pressreader.android.view.RecyclerViewAdapter;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import java.util.ArrayList;
import java.util.List;

public class NewspaperListView extends RecyclerViewEx {
    /**
     * Snapping driven by flings: returning NO_POSITION means no fling target is chosen, and any
     * real target is also reported through onScrollToItem.
     */
    private final SnapHelper mSnapHelper = new LinearSnapHelper() {
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            Activity activity = NavigationController.getActivity(getContext());
            // No snap target is computed once the hosting activity is gone or finishing.
            if (activity == null || activity.isFinishing()) {
                return RecyclerView.NO_POSITION;
            }

            if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
                return RecyclerView.NO_POSITION;
            }

            // Only horizontal velocity counts, and a list of zero or one item has nowhere to page
            // to.
            if (velocityX == 0 || layoutManager.getItemCount() <= 1) {
                return RecyclerView.NO_POSITION;
            }

            // LinearSnapHelper returns the child whose center lies closest to the list's center,
            // so this is the item currently in focus.
            final View currentView = findSnapView(layoutManager);
            if (currentView == null) {
                return RecyclerView.NO_POSITION;
            }

            final int currentPosition = layoutManager.getPosition(currentView);
            if (currentPosition == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }

            // A partly scrolled item is finished before moving on. A forward fling with the
            // current item's left edge at 30 snaps back to that item, and at -30 it goes to the
            // next one. A backward fling at -30 stays on the item, and at 0 or more it goes to the
            // previous one.
            final boolean isForward = velocityX > 0;
            if (isForward) {
                if (currentView.getLeft() > 0) {
                    return onScrollToItem(currentPosition);
                } else {
                    return onScrollToItem(currentPosition + 1);
                }
            } else {
                if (currentView.getLeft() < 0) {
                    return onScrollToItem(currentPosition);
                } else {
                    // At position 0 this yields -1, which equals NO_POSITION and is not reported
                    // to the Listener.
                    return onScrollToItem(currentPosition - 1);
                }
            }
        }
    };
    private Listener mListener;
    private FlowListener mFlowListener;
    /**
     * Item width and height handed to every thumbnail; width also feeds the inset used when there
     * is a single item.
     */
    private int width;
    private int height;
    private ArticlePreviewLayoutManager previewLayoutManager;

    public NewspaperListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Lays out extra pixels beyond the visible area so that neighbouring thumbnails are ready
        // before they scroll in.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return GlobalConfiguration.getDimensionSize(200);
            }
        };
        // Number of items prefetched when this list is itself nested inside another RecyclerView.
        layoutManager.setInitialPrefetchItemCount(5);
        setLayoutManager(layoutManager);

        addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int padding = GlobalConfiguration.getDimensionSize(19);

            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                int p = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // getItemOffsets only runs once build() has set an adapter, so getAdapter() is
                // non-null and previewLayoutManager holds what build() received.
                int itemCount = getAdapter().getItemCount();
                if (itemCount == 1) {
                    // A single item gets only a left inset of half the leftover space: maxWidth
                    // 1000 and width 600 give 200, and a width above maxWidth is clamped to 0.
                    int pad = (int) Math.max(0, (previewLayoutManager.maxWidth - width) / 2.0);
                    outRect.set(pad, 0, 0, 0);
                } else {
                    // Otherwise every item gets the left padding and the last item also gets it on
                    // the right; with three items, only position 2 is padded on both sides.
                    outRect.set(padding, 0, (p != 0 && p == itemCount - 1) ? padding : 0, 0);
                }
            }
        });
        // Installs the snap helper's fling listener, which routes flings to findTargetSnapPosition
        // above.
        mSnapHelper.attachToRecyclerView(this);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void build(List<Newspaper> items, int width, int height,
                      FlowListener flowListener, ArticlePreviewLayoutManager previewLayoutManager) {
        this.width = width;
        this.height = height;
        mFlowListener = flowListener;
        this.previewLayoutManager = previewLayoutManager;

        // The adapter is either absent (first call or after cleanup) or the MyAdapter created
        // here, so the cast holds and repeated builds reuse it.
        MyAdapter adapter = (MyAdapter) getAdapter();
        if (adapter == null) {
            adapter = new MyAdapter();
            setAdapter(adapter);
        }

        // The adapter keeps the passed list itself, and a full refresh then rebinds every visible
        // thumbnail with the new size.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void cleanup() {
        // Detaching the adapter makes the next build() create a fresh one.
        setAdapter(null);
    }

    /**
     * Notifies the Listener only for non-negative positions and returns the position unchanged as
     * the snap target.
     */
    private int onScrollToItem(int selectedPosition) {
        if (mListener != null && selectedPosition >= 0) {
            mListener.onScrollToItem(selectedPosition);
        }
        return selectedPosition;
    }

    public interface Listener {
        void onScrollToItem(int selectedPosition);
    }

    private class MyAdapter extends RecyclerViewAdapter<NewspapersThumbnailViewHolder> {
        /**
         * Starts empty so getItemCount() is 0 until build() supplies the list.
         */
        private List<Newspaper> items = new ArrayList<>();

        MyAdapter() {
        }

        public void setItems(List<Newspaper> items) {
            this.items = items;
        }

        @Override
        public NewspapersThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NewspaperThumbnailView newspaperThumbnailWrapperView = new NewspaperThumbnailView(getContext());
            NewspapersThumbnailViewHolder holder = new NewspapersThumbnailViewHolder(newspaperThumbnailWrapperView);
            holder.setOnClickListener(v -> {
                NewspaperInfo newspaperInfo = new NewspaperInfo();
                // The position is read at click time so recycled holders map to their current
                // item; NO_POSITION, as while the data is changing, makes the tap do nothing.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Newspaper newspaper = items.get(position);
                newspaperInfo.cid = newspaper.getCid();
                newspaperInfo.date = newspaper.latestIssueDate;
                if (mFlowListener != null) {
                    mFlowListener.openNewspaper(newspaperInfo, true);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(NewspapersThumbnailViewHolder viewHolder, int position) {
            Newspaper newspaper = items.get(position);

            // Overrides request creation to use the size ImageSizeResolver finds nearest to width
            // 80.
            LoadIssueThumbnailParams params = new LoadIssueThumbnailParams(newspaper) {
                @Override
                public RequestBuilder createRequest(View v) {
                    return createRequest(v, ImageSizeResolver.findNearestByWidth(80));
                }
            };
            // The thumbnail image width is 70% of the item width, so 300 gives 210.
            params.width = (int) (width * 0.7f);

            NewspaperThumbnailView thumbnailWrapperView = (NewspaperThumbnailView) viewHolder.itemView;
            thumbnailWrapperView.buildItem(width, height, params);
            // Recycled views may change size when rebound, so layout is requested again.
            viewHolder.itemView.requestLayout();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
