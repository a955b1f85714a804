/*
 * Shows the page slider's sections in a RecyclerView, reading the section list from the
 * PageSliderController on every count, bind and lookup instead of keeping its own copy. At
 * construction it measures every section off screen with one throwaway view holder. It stores each
 * section's width (tablet) or height (phone) in that section's itemSize and sums them into the
 * content size that getContentSize returns. Clicks on any row go through one shared listener,
 * which recovers the holder from the view tag and hands it to the subclass's onItemClick.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;

abstract class PageSliderSectionAdapter extends RecyclerView.Adapter<PageSliderSectionViewHolder> {

    private final Context mContext;
    private final PageSliderController mPageSliderController;
    /**
     * Sum of every section's itemSize from the most recent calculateItemsSize run; it does not
     * follow later changes to the section list on its own.
     */
    private int mContentSize;

    public PageSliderSectionAdapter(@NonNull Context context, @NonNull PageSliderController pageSliderController) {
        super();

        mContext = context;
        mPageSliderController = pageSliderController;
        // Measuring here makes getContentSize and each itemSize valid as soon as the adapter
        // exists.
        calculateItemsSize();
        setHasStableIds(true);
    }

    /**
     * Rebinds one detached holder to each section in turn and measures it, so the result matches
     * real row content. For example, phone sections measuring 40, 40 and 52 pixels high give a
     * content size of 132.
     */
    public void calculateItemsSize() {
        mContentSize = 0;
        Point maxSize = GlobalConfiguration.getAppUsableScreenSize(mContext);
        // The null parent makes this holder usable only for measuring, because scaleView reads the
        // parent; this method never calls scaleView.
        PageSliderSectionViewHolder vh = new PageSliderSectionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.page_slider_section, null), null);
        // Inflating with a null root leaves the view without layout params, so wrap-content params
        // are set before measuring.
        vh.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (PageSliderSection item : mPageSliderController.getSections()) {
            vh.bind(item);

            if (GlobalConfiguration.isTablet()) {
                // On tablets a section takes its natural unconstrained width.
                vh.itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                item.itemSize = vh.itemView.getMeasuredWidth();
            } else {
                // On phones the width is capped at the usable screen width so text can wrap, and
                // the resulting height is the size.
                vh.itemView.measure(View.MeasureSpec.makeMeasureSpec(maxSize.x, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
                item.itemSize = vh.itemView.getMeasuredHeight();
            }
            mContentSize += item.itemSize;
        }
    }

    public int getContentSize() {
        return mContentSize;
    }

    @Override
    @NonNull
    public PageSliderSectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed to the holder, not to inflate, so scaleView can read the
        // RecyclerView's measured height.
        PageSliderSectionViewHolder vh = new PageSliderSectionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.page_slider_section, null), parent);
        vh.itemView.setOnClickListener(mOnItemClick);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull PageSliderSectionViewHolder holder, int position) {
        holder.bind(mPageSliderController.getSections().get(position));
        // Selection is recomputed from the controller's current page on every bind, so recycled
        // rows never keep a stale highlight.
        holder.setIsSelected(mPageSliderController.getCurrentPage());
        holder.scaleView();
    }

    @Override
    public int getItemCount() {
        return mPageSliderController.getSections().size();
    }

    @NonNull
    public PageSliderSection getItemByPosition(int position) {
        return mPageSliderController.getSections().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they identify slots rather than particular sections.
        return position;
    }

    protected abstract void onItemClick(@NonNull PageSliderSectionViewHolder vh);

    private final View.OnClickListener mOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set only in bind, so this relies on the row having been bound before it
            // is clicked.
            PageSliderSectionViewHolder vh = (PageSliderSectionViewHolder)v.getTag();
            PageSliderSectionAdapter.this.onItemClick(vh);
        }
    };
}
