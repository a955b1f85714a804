/*
 * Shows one thumbnail cell per page of the reader's material in a horizontal list and keeps one
 * page highlighted. The adapter asks the reader for the page count and for each page on every
 * bind, and reports no items once the reader is closed or has no material. showPage records the
 * highlighted index and rebinds the old and new cells. Each cell's bind compares its page's index
 * against that shared index to choose its colours, and a tap on a cell hands its page to the
 * reader's activity.
 */
package com.evdarix.lib.pdfreader.ui.summary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.device.utils.DisplayHelper;
import com.evdarix.lib.pdfreader.model.page.Page;
import com.evdarix.lib.pdfreader.model.page.Page2;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;

/**
 * Horizontal strip of page thumbnails with their labels. The shown page is framed; a tap moves
 * the reader to that page.
 */
public class OutlineView extends RecyclerView {

    private final PdfReader reader;
    /**
     * -1 means no page is highlighted yet, and showPage skips rebinding a previous cell while it
     * is negative.
     */
    private int currentIndex = -1;

    public OutlineView(Context context, PdfReader reader) {
        super(context);
        this.reader = reader;
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new Adapter<ThumbnailHolder>() {
            @Override
            public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ThumbnailHolder(new Thumbnail(getContext()));
            }

            @Override
            public void onBindViewHolder(ThumbnailHolder holder, int position) {
                // When the reader closed between counting and binding, the recycled cell keeps
                // whatever it showed before.
                if (reader.isClosed() || reader.getMaterial() == null) return;
                holder.thumbnail.bind(reader.getMaterial().getPage(position));
            }

            @Override
            public int getItemCount() {
                // Zero items while the reader is closed or has no material, matching the guard in
                // onBindViewHolder.
                return reader.getMaterial() != null && !reader.isClosed() ? reader.getMaterial().getPages().length : 0;
            }
        });
    }

    /**
     * Frames the page's thumbnail and scrolls it into view.
     */
    public void showPage(Page page) {
        // A negative index counts as no page, so the highlighted index stays as it was.
        if (page == null || page.getIndex() < 0) return;
        int previous = currentIndex;
        currentIndex = page.getIndex();
        if (getAdapter() != null) {
            // Both cells are rebound so the old one loses its frame and the new one gains it;
            // moving from page 3 to page 5 rebinds positions 3 and 5.
            if (previous >= 0) getAdapter().notifyItemChanged(previous);
            getAdapter().notifyItemChanged(currentIndex);
        }
        smoothScrollToPosition(currentIndex);
    }

    private static class ThumbnailHolder extends ViewHolder {
        final Thumbnail thumbnail;

        ThumbnailHolder(Thumbnail thumbnail) {
            super(thumbnail);
            this.thumbnail = thumbnail;
        }
    }

    private class Thumbnail extends FrameLayout implements OnClickListener {
        private final ImageView image;
        private final TextView label;
        private Page2 page;

        Thumbnail(Context context) {
            super(context);
            float density = DisplayHelper.getDisplayMetrics().density;
            // Sizes follow screen density: at density 2 the padding is 16 px and each cell is 220
            // px wide and as tall as the strip.
            int padding = Math.round(8 * density);
            setPadding(padding, padding, padding, padding);
            setLayoutParams(new RecyclerView.LayoutParams(Math.round(110 * density), ViewGroup.LayoutParams.MATCH_PARENT));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Leaves 22 dp below the picture for the label, which is pinned to the bottom of the
            // cell.
            imageParams.bottomMargin = Math.round(22 * density);
            image.setLayoutParams(imageParams);
            addView(image);
            label = new TextView(context);
            label.setTextSize(12);
            label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            label.setGravity(Gravity.CENTER);
            label.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            addView(label);
            setOnClickListener(this);
        }

        void bind(Page2 page) {
            // The page is stored before the null check, so a cell bound to null ignores taps
            // instead of opening the page it showed before.
            this.page = page;
            if (page == null) return;
            label.setText(page.getLabel());
            // Selection is judged against the outer view's currentIndex, so a cell changes its
            // look only when it is rebound.
            boolean current = page.getIndex() == currentIndex;
            setBackgroundColor(current ? reader.getConfiguration().getSelectedSectionBackgroundColor() : Color.TRANSPARENT);
            label.setTextColor(current ? reader.getConfiguration().getSelectedSectionTextColor()
                    : reader.getConfiguration().getDeselectedSectionTextColor(getContext()));
            if (page.getImageFile() != null) {
                Glide.with(getContext()).load(page.getImageFile()).into(image);
            } else {
                // Clearing the drawable keeps a recycled cell from showing another page's picture
                // when this page has no image file.
                image.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing while the reader has no activity.
            PdfReaderActivity activity = reader.getActivity();
            if (activity != null && page != null) {
                activity.goToPage(page, false);
            }
        }
    }
}
