/*
 * Custom toolbar that inflates the local-store layout and picks the tablet or phone variants of
 * the back, more and home views. Clicks on home, more, edit and the center title go to protected
 * hooks that do nothing here, so a subclass must override them to act on them. setState switches
 * the bar between hub mode and publication mode. Title views are appended to a horizontal scroller
 * that is scrolled to its right end shortly after each addition.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.publications.R;

public class LocalStoreToolBar extends RelativeLayout {
    private ImageView mHome;
    private ImageView mBack;
    private View mMore;
    private View mLine;
    private ViewGroup mTitle;
    private ViewGroup mIconsLeft;
    private TextView mTitleCenter;
    private HorizontalScrollView mTitleScroll;
    private ImageView mEdit;
    private ImageView mTitleCenterIcon;
    private View mTitleCenterParent;
    private ImageView mTitleMore;

    public LocalStoreToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.local_store_toolbar, this);
        mLine = findViewById(R.id.toolbar_line);
        mTitle = findViewById(R.id.toolbar_title);
        mTitleCenter = findViewById(R.id.titleCenter);
        mIconsLeft = findViewById(R.id.toolbar_icons_left);
        // Tablets and phones use different view ids for back and more, so the listeners below
        // attach to whichever variant the layout shows.
        mBack = findViewById(GlobalConfiguration.isTablet() ? R.id.toolbar_back_tablet : R.id.toolbar_back);

        mMore = findViewById(GlobalConfiguration.isTablet() ? R.id.moreTablet  : R.id.morePhoneParent);

        mTitleScroll = findViewById(R.id.toolbar_titleScroll);

        mHome = findViewById(R.id.toolbar_home_tablet);
        mEdit = findViewById(R.id.editTablet);
        mEdit.setImageResource(R.drawable.i_edit_dark);
        mTitleMore = findViewById(R.id.titleMore);

        mHome.setVisibility(GlobalConfiguration.isTablet() ? VISIBLE : GONE);

        // Both this view and backParent forward to the hosting activity's onBackPressed.
        mBack.setOnClickListener(v -> NavigationController.getActivity(getContext()).onBackPressed());
        mEdit.setOnClickListener(v -> onEditClick());

        mTitleCenterIcon = findViewById(R.id.titleCenterIcon);
        mTitleCenterIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mTitleCenterParent = findViewById(R.id.titleCenterParent);
        mTitleCenterParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleCenterClick();
            }
        });

        // Starts in hub mode: no divider line, no back button, no more button and an empty title.
        setState(true, false);

        if(GlobalConfiguration.isTablet()) {
            findViewById(R.id.localStoreToolbarRoot).setBackgroundColor(Color.TRANSPARENT);
        }

        mMore.setOnClickListener(v -> onMoreClick(mMore));
        findViewById(R.id.backParent).setOnClickListener(v -> NavigationController.getActivity(getContext()).onBackPressed());
        mHome.setOnClickListener(v -> onHomeClick());
    }

    public void setHotSpotVisibility(boolean visible) {
        findViewById(R.id.hotSpotParent).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View getMoreView() {
        return mMore;
    }

    public void setEditVisibility(boolean visible) {
        mEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEditEnabled(boolean enabled) {
        // Changes only the tint; clicks still reach onEditClick.
        int color = enabled ? Color.WHITE : getResources().getColor(R.color.menu_list_item_text_disabled);
        mEdit.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void clearTitle() {
        mTitle.removeAllViews();
        mTitleCenter.setText("");
    }

    public void addTitleView(View view) {
        mTitle.addView(view);
        scrollTitleRight();
    }

    public void setCenterTitle(String title) {
        mTitleCenter.setText(title);
    }

    public void setCenterTitleMoreIconVisibility(int visibility) {
        mTitleMore.setVisibility(visibility);
    }

    /**
     * Keeps the title at least 8 units past the home button's right edge; getRight() is 0 before
     * the first layout pass. Translation moves the views without changing the layout.
     */
    public void setTitleLeftMargin(float margin) {
        float curMarginLeft = Math.max(margin + GlobalConfiguration.getDimensionSize(8), mHome.getRight() + GlobalConfiguration.getDimensionSize(8));
        mTitle.setTranslationX(curMarginLeft);
        mIconsLeft.setTranslationX(curMarginLeft);
    }

    /**
     * The 100 ms delay lets the newly added title child be laid out before fullScroll measures the
     * content; any Throwable is swallowed.
     */
    private void scrollTitleRight(){
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mTitleScroll.fullScroll(View.FOCUS_RIGHT);
                } catch (Throwable e) {
                }
            }
        }, 100);
    }

    public void setHomeButtonAlpha(float alpha){
        mHome.setAlpha(alpha);
    }

    /**
     * The divider shows only on tablets outside hub mode, and back shows only when isFromHubToMag
     * is set, with the center title then shifted to a 61-unit left margin instead of 14.
     */
    public void setState(boolean hub, boolean isFromHubToMag) {
        mLine.setVisibility(hub || !GlobalConfiguration.isTablet() ? View.INVISIBLE : View.VISIBLE);
        mBack.setVisibility(isFromHubToMag ? View.VISIBLE : View.INVISIBLE);

        if(hub) {
            clearTitle();
        }

        mMore.setVisibility(hub ? GONE : VISIBLE);
        ((ViewGroup.MarginLayoutParams)mTitleCenterParent.getLayoutParams()).leftMargin = GlobalConfiguration.getDimensionSize(isFromHubToMag ? 61 : 14);
    }

    public void showTitleArrow(boolean visible) {
        mTitleCenterIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Empty hooks called by the click listeners, meant to be overridden by subclasses.
     */
    protected void onHomeClick() {

    }

    protected void onMoreClick(View view) {

    }

    protected void onEditClick() {

    }

    protected void onTitleCenterClick() {

    }
}
