/*
 * Adapter that binds the controller's list of PageSliderPages, each holding a left page and an
 * optional right page, to RecyclerView rows. The constructor precomputes every item's thumbnail
 * widths and edge padding and sums the total content width. Binding hands the item and the
 * controller's current page to the view holder. Clicks on either page view go to the abstract
 * onItemClick. handleUpdatedPages forces a reload of changed thumbnails that are on screen and
 * then rebinds all rows.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.newspaperview.R;
import com.evsanor.pressreader.android.view.RecyclerViewAdapter;

import java.util.List;

abstract class PageSliderPageAdapter extends RecyclerViewAdapter<PageSliderPageViewHolder> {

    private final Context mContext;

    /**
     * Sum of getWidth of all items, computed once in the constructor and not updated later.
     */
    private int mContentSize;

    private final PageSliderController mPageSliderController;

    public PageSliderPageAdapter(Context context, PageSliderController controller) {
        mContext = context;
        mPageSliderController = controller;

        // calculateThumbnailImageWidth is called here during construction, so an override must not
        // depend on instance fields of the subclass.
        for (int i = 0; i < mPageSliderController.getPages().size(); ++i) {
            PageSliderPages page = mPageSliderController.getPages().get(i);
            page.viewWidth = page.page != null ? calculateThumbnailImageWidth(page.page) : 0;
            page.viewWidthRight = page.pageNext != null ? calculateThumbnailImageWidth(page.pageNext) : 0;
            // Only the first and last items get half of PageSliderPages.padding as extra padding.
            // With 5 items, positions 0 and 4 get it and the rest get 0; a single item also gets
            // it.
            page.extraPadding = (i == 0 || i == (mPageSliderController.getPages().size() - 1)) ? (int) (PageSliderPages.padding / 2f) : 0;
        }

        //calculate list size
        for (PageSliderPages page : mPageSliderController.getPages()) {
            mContentSize += page.getWidth();
        }

        // Ids are the positions themselves, as getItemId returns.
        setHasStableIds(true);
    }

    protected int calculateThumbnailImageWidth(Page page) {
        return PageSliderPageView.getThumbnailImageWidth(page);
    }

    public int getContentSize() {
        return mContentSize;
    }

    @Override
    public PageSliderPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PageSliderPageViewHolder result = createViewHolder();
        // Both page views share one listener, which casts the clicked view and passes it to
        // onItemClick.
        result.pageView.setOnClickListener(mOnItemClick);
        result.pageViewRight.setOnClickListener(mOnItemClick);

        return result;
    }

    protected PageSliderPageViewHolder createViewHolder() {
        return new PageSliderPageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.page_slider_pages, null));
    }

    @Override
    public void onBindViewHolder(PageSliderPageViewHolder holder, int position) {
        holder.build(mPageSliderController, mPageSliderController.getPages().get(position),
                mPageSliderController.getCurrentPage());
    }

    @Override
    public int getItemCount() {
        return mPageSliderController.getPages().size();
    }

    protected abstract void onItemClick(PageSliderPageView view);

    private final View.OnClickListener mOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onItemClick((PageSliderPageView) view);
        }
    };

    // get position of page item. Position == position of RecyclerView item
    public int getPositionByPage(Page page) {
        // Returns the index of the first item whose left or right page equals the given page, or
        // -1 for null or no match.
        if (page == null)
            return -1;

        for (int i = 0; i < mPageSliderController.getPages().size(); ++i) {
            PageSliderPages pageItem = mPageSliderController.getPages().get(i);
            if (page.equals(pageItem.page) || page.equals(pageItem.pageNext)) {
                return i;
            }
        }

        return -1;
    }

    public PageSliderPages getItemByPosition(int position) {
        return mPageSliderController.getPages().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void handleUpdatedPages(RecyclerView list, List<Page> pages) {
        for (Page page : pages) {
            int position = getPositionByPage(page);
            if (position == -1)
                continue;

            // The holder is null for items not laid out; those pick up new images when
            // notifyDataSetChanged rebinds them.
            PageSliderPageViewHolder holder = (PageSliderPageViewHolder) list.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                // Only views still flagged as loading are forced to reload; force skips the bitmap
                // cache and the check for an active subscription.
                if (page.equals(holder.item.page) && holder.pageView.isLoadingImage()) {
                    holder.pageView.loadImage(true, true);
                } if (page.equals(holder.item.pageNext) && holder.pageViewRight.isLoadingImage()) {
                    holder.pageViewRight.loadImage(true, true);
                }
            }
        }

        // Rebinds every row, including those just reloaded above.
        notifyDataSetChanged();
    }
}
