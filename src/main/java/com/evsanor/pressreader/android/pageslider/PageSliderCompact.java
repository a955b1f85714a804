/*
 * Compact page slider that hides the section strip and shows only the row of page thumbnails,
 * using compact layouts for the row and for each item. It works by overriding hooks of
 * PageSliderView: the layout id, adapter creation, item decoration, pages height and tablet mode.
 * A tap on a thumbnail makes that page current in the shared controller, refreshes the selection,
 * then notifies listeners.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.newspaperview.R;

public class PageSliderCompact extends PageSliderView {

    public PageSliderCompact(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The section row in the inflated layout is removed from layout with GONE, so only the
        // pages list takes space.
        findViewById(R.id.sectionViewParent).setVisibility(GONE);
    }

    @Override
    public int getLayout() {
        return R.layout.page_slider_compact;
    }

    @Override
    protected void scrollChangedOnSync() {
        // do nothing
    }

    @Override
    protected PageSliderPageAdapter createPageSliderAdapter() {
        return new PageSliderPageAdapter(NavigationController.getActivity(getContext()), mPageSliderController) {

            @Override
            protected void onItemClick(PageSliderPageView view) {
                try {
                    // The finally block makes sure listeners hear the new page number even if
                    // setting the page or updating the selection throws.
                    PageSliderCompact.this.mPageSliderController.setCurrentPage(view.page);
                    mTouchedList = mPagesView;
                    updateSelection(false, false);
                } finally {
                    notifyListenerPageChanged(view.page.getNumber());
                }
            }

            protected PageSliderPageViewHolder createViewHolder() {
                return new PageSliderCompactPageViewHolder(LayoutInflater.from(PageSliderCompact.this.getContext()).inflate(R.layout.page_slider_compact_pages, null));
            }

            protected int calculateThumbnailImageWidth(Page page) {
                return PageSliderCompactPageView.getThumbnailImageWidth(page);
            }
        };
    }

    @Override
    protected int getPagesHeight() {
        // The row height is the compact image height plus the 40-unit scaled value, but only while
        // mSingleTapToggleZoom is set; otherwise the pages area takes no height.
        return mSingleTapToggleZoom ? getResources().getDimensionPixelOffset(R.dimen.slider_compact_item_image_height) + GlobalConfiguration.getDimensionSize(40) : 0;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

                // Negative 8-unit offsets on both sides pull neighbouring items into each other,
                // while the first item gets a positive left offset and the last a positive right
                // offset to keep a margin at the list edges. With a single item, position 0 takes
                // the first branch, so its right offset stays negative.
                int left = -GlobalConfiguration.getDimensionSize(8);
                int right = -GlobalConfiguration.getDimensionSize(8);

                if (position == 0)
                    left = GlobalConfiguration.getDimensionSize(8);
                else if (position == (parent.getAdapter().getItemCount() - 1))
                    right = GlobalConfiguration.getDimensionSize(8);

                //Add spacing between views
                outRect.set(left, 0, right, 0);
            }
        };
    }

    @Override
    protected boolean isTabletMode() {
        // Reports tablet mode in every case, whatever the device.
        return true;
    }
}
