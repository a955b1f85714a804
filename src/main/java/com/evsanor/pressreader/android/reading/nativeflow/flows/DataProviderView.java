/*
 * Shows one data provider's articles under a collapsing header whose title block shrinks and
 * slides left as the app bar scrolls. The constructor finds the toolbar views and hides search
 * when a search view is already in the navigation back stack. initWithProvider then builds the
 * adapter, sets scroll flags, tints icons and adds a one-shot layout listener. That listener
 * measures the title block and attaches the offset listener that drives the fade and scale.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.AbstractDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.view.ViewUtils;

import ep.odyssey.PdfDocumentController;

public class DataProviderView extends FlowBlockListView {

    private final LinearLayout mHolder;
    private final ImageView mToolbarIcon;
    private final ImageView mToolbarSearch;
    private final TextView mToolbarTitle;
    private final View mCategoryHeaderHolder;
    /**
     * Written by the offset listener: true only when the app bar is fully collapsed, meaning the
     * offset's magnitude equals the total scroll range.
     */
    private boolean isToolbarCollapsed = false;
    private final TextView mToolbarSubtitle;

    public DataProviderView(NativeSmartFlow flow,
                            ArticleHtmlController.Mode mode,
                            FlowListener listener,
                            PdfDocumentController pdfDocumentController,
                            ArticlePreviewLayoutManager layoutManager,
                            boolean withBackLeftArrow) {
        super(flow, mode, listener, pdfDocumentController, layoutManager);
        mToolbarIcon = findViewById(R.id.iv_icon);
        mToolbarSearch = findViewById(R.id.search);
        mToolbarTitle = findViewById(R.id.tv_title);
        mHolder = findViewById(R.id.title_holder);
        mToolbarSubtitle = findViewById(R.id.tv_subtitle);
        mCategoryHeaderHolder = findViewById(R.id.category_header_holder);

        ServiceLocator locator = ServiceLocator.getInstance();
        // Hidden when the navigation controller already holds a search view controller for this
        // flow in its back stack.
        if (locator.getNavigationController().hasSearchViewControllerInBackstack(getContext(), flow)) {
            mToolbarSearch.setVisibility(View.GONE);
        } else {
            mToolbarSearch.setVisibility(View.VISIBLE);
        }

        mSearchView.setVisibility(View.GONE);
    }

    public void initWithProvider(AbstractDataProvider provider) {
        // Unlike BookmarksView, no change callback is passed to the adapter.
        mAdapter = new FlowAdapter(provider, mListener, mPdfDocumentController, mArticlePreviewLayoutManager, mMode, true, null);
        setTitle(null, null);

        AppBarLayout appbar = findViewById(R.id.article_flow_appbar);
        CollapsingToolbarLayout ctl = findViewById(R.id.article_flow_collapsing_toolbar_layout);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) ctl.getLayoutParams();
        Button followButton = findViewById(R.id.follow_button);
        findViewById(R.id.toolbar_extender).setVisibility(View.GONE);
        // Snap plus exit-until-collapsed lets the header scroll away down to its collapsed height
        // and settle fully open or closed.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        mMenuNav.setVisibility(View.VISIBLE);
        mCategoryHeaderHolder.setVisibility(View.VISIBLE);
        // Positions are only known after layout, so the measurement waits for a global layout
        // pass. The listener removes itself at the end, so the offset listener is added once.
        mHolder.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        mHolder.setPivotX(0);
                        // Pivot at the left edge, vertically centred, so scaling shrinks the title
                        // toward its left side.
                        mHolder.setPivotY(mHolder.getHeight() / 2.0f);
                        // Horizontal gap in screen coordinates between the home icon's right edge
                        // and the title block's left edge.
                        int homeIconWidth = ViewUtils.getViewAbsLocation(mHolder, (Activity) getContext()).left - ViewUtils.getViewAbsLocation(mHomeIcon, (Activity) getContext()).right;
                        appbar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
                            // diff is 1 with the bar fully open and 0 fully collapsed. With a
                            // range of 200 and offset -100, diff is 0.5, the title scales to 0.8,
                            // and with a gap of 48 the holder moves 24 pixels left.
                            float diff = 1.0f - Math.abs((float) verticalOffset / appbar.getTotalScrollRange());
                            float titleSize = 0.6f + diff * (1.0f - 0.6f);
                            float homeIconMove = homeIconWidth - diff * homeIconWidth;
                            isToolbarCollapsed = diff == 0;

                            appBarLayout.findViewById(R.id.iv_icon).setAlpha(diff);
                            appBarLayout.findViewById(R.id.iv_icon).setScaleX(diff);
                            appBarLayout.findViewById(R.id.iv_icon).setScaleY(diff);
                            followButton.setAlpha(diff);
                            mHolder.setTranslationX(-homeIconMove);
                            mHolder.setScaleX(titleSize);
                            mHolder.setScaleY(titleSize);

                        });
                        mHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        // The same TypedValue is reused; the second resolveAttribute overwrites data with the icon
        // tint colour.
        TypedValue typedValueColor = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.feedCardBackground, typedValueColor, true);
        appbar.setBackgroundColor(typedValueColor.data);

        getContext().getTheme().resolveAttribute(R.attr.navigationIconColor, typedValueColor, true);
        DrawableCompat.setTint(mHomeIcon.getDrawable(), typedValueColor.data);
        DrawableCompat.setTint(mMenuNav.getDrawable(), typedValueColor.data);
        DrawableCompat.setTint(mToolbarSearch.getDrawable(), typedValueColor.data);

        mToolbarIcon.setVisibility(View.GONE);
        mToolbarTitle.setText(provider.getTitle());
        mToolbarSubtitle.setVisibility(View.GONE);
        ctl.setContentScrim(null);
        ctl.setStatusBarScrim(null);

        // The adapter is attached last, after the header is configured.
        hideTitleCurrentPosition();
        mRecyclerView.setAdapter(mAdapter);
    }
}
