/*
 * A vertical button made from an image and a title, filled in from a SportItem. Tapping the image
 * opens the item's URL in a page tinted with a fixed colour, and then notifies an optional
 * listener. Views are inflated and bound in init from every constructor, so the image and tv
 * fields are set before any setter can run.
 */
package com.evtevia.editions.pages.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.editions.R;
import com.evtevia.editions.model.SportItem;
import com.evtevia.kit.navigation.AndroidNavigationListener;

public class SohoStatsButton extends LinearLayout {

    public interface OnButtonClickedListener {
        void onButtonClicked();
    }

    @BindView(R.id.soho_btn_img)
    ImageView image;

    @BindView(R.id.soho_btn_title)
    TextView tv;

    private OnButtonClickedListener listener;
    private String url;

    public SohoStatsButton(Context context) {
        super(context);
        init(null);
    }

    public SohoStatsButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SohoStatsButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public SohoStatsButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        // Inflation must come before binding, or the bind step will not find the image and title
        // views.
        inflate(getContext(), R.layout.widget_soho_button, this);
        ButterKnife.bind(this);
        setOrientation(VERTICAL);
    }

    public void setListener(OnButtonClickedListener listener) {
        this.listener = listener;
    }

    public void setSohoItemViewData(SportItem sportItem) {
        final String title = sportItem.name();
        // Stored for the click handler to use later, and it replaces any URL from an earlier item.
        url = sportItem.url();

        // A null name leaves the previous title in place rather than clearing it.
        if (title != null) {
            tv.setText(title);
        }

        // The image is loaded asynchronously into the ImageView.
        Glide.with(getContext())
            .load(sportItem.imageUrl())
            .into(image);
    }

    @OnClick(R.id.soho_btn_img)
    public void onButtonClicked() {
        // A null or empty URL makes the tap do nothing at all, and the listener is not called
        // either.
        if (url != null && url.length() > 0) {
            // The mask drops the alpha byte and %06X pads the result to six uppercase hex digits,
            // so 0xFF1A73E8 becomes "#1A73E8" and 0xFF0000FF becomes "#0000FF".
            String colorHex = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(getContext(), R.color.soho_blue)));
            // The URL can only be opened when the context is an Activity.
            if (getContext() instanceof Activity) {
                final AndroidNavigationListener navigationListener = new AndroidNavigationListener((Activity) getContext(), this);
                navigationListener.openURL(url, new ComponentRGBColor(colorHex));
            }
            // Called whenever the URL is non-empty, even when the context is not an Activity and
            // no page was opened.
            if (listener != null) {
                listener.onButtonClicked();
            }
        }
    }

}
