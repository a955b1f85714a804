/*
 * Holds one slider section row. bind stores the section, shows its name and tags the item view
 * with the holder for the adapter's click listener. setIsSelected has the section update its own
 * selected flag from the current page, then colors the text. On phones, scaleView then shrinks
 * rows and darkens their text by distance from a focus line. The colors are static and shared by
 * all holders.
 */
package com.evsanor.pressreader.android.pageslider;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.di.ServiceLocator;

class PageSliderSectionViewHolder extends RecyclerView.ViewHolder {

    private final static ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private final static int startColor = Color.WHITE;
    private final static int endColor = Color.parseColor("#262626");
    /**
     * Resolved once when the class loads, so ServiceLocator must already hold a context before
     * this class is first used.
     */
    public final static int sSelectedColor = ServiceLocator.getInstance().getContext().getResources().getColor(R.color.pressreader_main_green);
    public final View view;
    public final TextView txtSection;
    public PageSliderSection item;

    private final ViewGroup parentView;
    public View rootView;

    public PageSliderSectionViewHolder(View view, @Nullable ViewGroup parent){
        super(view);
        this.view = view;
        parentView = parent;
        rootView = view.findViewById(R.id.root);
        // Tablet and phone layouts keep the section name in different text views of the same
        // inflated layout.
        txtSection = view.findViewById(GlobalConfiguration.isTablet() ? R.id.text : R.id.textPhone);
        txtSection.setVisibility(View.VISIBLE);

        if (!GlobalConfiguration.isTablet()) {
            // Phone rows drop their background and rely on text color and scale alone.
            view.setBackgroundResource(0);
        }
    }

    public void bind(PageSliderSection item) {
        this.item = item;
        txtSection.setText(item.sectionName);
        itemView.setTag(this);
    }

    public void setIsSelected(Page currentPage) {
        item.setIsSelected(currentPage);
        view.setSelected(item.isSelected);
        txtSection.setTextColor(item.isSelected ? sSelectedColor : startColor);
    }

    public boolean isSelected() {
        return item.isSelected;
    }

    /**
     * Say the parent is 800 high and getDimensionSize(44) returns 100: the focus line is at 300. A
     * row whose top is at 300 gets alpha 1, a top at 550 gets 0.5, and a top at 800 gets 0, which
     * hides it. This needs a non-null parentView, as given by onCreateViewHolder.
     */
    void scaleView() {
        // On phones, items shrink and fade the further they are from the focus line of the slider
        if (!GlobalConfiguration.isTablet()) {
            final int distanceStart = parentView.getMeasuredHeight();
            final int distanceFinish = (int) (distanceStart / 2.0F) - GlobalConfiguration.getDimensionSize(44);

            final float currentDistance = Math.abs(distanceFinish - itemView.getTop());
            final float alpha = 1 - (currentDistance / ((distanceStart - distanceFinish) * 1F));

            if (isSelected()) {
                txtSection.setTextColor(sSelectedColor);
            } else {
                // Blends from dark gray at alpha 0 to white at alpha 1, so text dims as the row
                // moves away from the focus line.
                int color = (int) mArgbEvaluator.evaluate(alpha, endColor, startColor);
                txtSection.setTextColor(color);
            }

            rootView.setScaleX(alpha);
            rootView.setScaleY(alpha);
            // Opacity is all-or-nothing; the gradual effect comes from scale and text color.
            rootView.setAlpha(alpha <= 0.0F ? 0.0F : 1.0F);
        }
    }
}
