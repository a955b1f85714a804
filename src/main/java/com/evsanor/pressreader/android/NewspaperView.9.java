package com.evsanor.pressreader.android;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticTrackerService;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.newspaperview.BasePageDisplay;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.DoublePageNewspaperView;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar;
import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.reading.SmartFlowView;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.tooltips.ToolTipsDialog;
import ep.odyssey.PdfDocumentController;
import java.util.ArrayList;
import java.util.List;

public class NewspaperView extends BaseActivity implements ConductorActivity {

    private ViewGroup mWindow;
    private ViewGroup mWindowContent;
    private MyLibraryItem mItem;
    private BaseRenderView mNewspaperView;
    private NewspaperViewNavigationPanel mSideNavigationPanel;
    private ProgressBar mProgressBarDownload;
    private Router mRouter;
    private PdfDocumentController mController;
    private View mSmartFlowViewBackground;
    private SmartFlowView mSmartFlowView;
    private SearchView mSearchView;
    private RectF mArticleTipsRect;
    private Toolbar mToolbar;
    private ToolTipsDialog mToolTipsDialog;
    private PageSliderView mPageSliderView;
    private PageSliderCompact mPageSliderCompact;
    private PageViewToolbar mPageViewToolbar;

    @Override
    protected boolean forcePortraitMode() {
        // Allows rotation, because this view listens for orientation changes between onStart and
        // onStop.
        return false;
    }

    @Override
    protected boolean isSupportsLockScreen() {
        return true;
    }

    private final UserSettings mUserSettings = ServiceLocator.getInstance().getUserSettings();
    private final AnalyticTrackerService mCustomAnalytics = ServiceLocator.getInstance().getCustomAnalytics();
    private final AnalyticsTracker mAnalyticsTracker = ServiceLocator.getInstance().getAnalyticsTracker();

    private InputMethodManager mInputService;
    private int mPageNumber = 1;
    private int mPageChangedCount = -1;
    private ReadingMapHelper mReadingMapHelper;

    private final Handler pageViewImpressionHolder = new Handler();

    /**
     * Hides the toolbar only while the activity is alive, the action bar is showing and
     * canHideToolbar() allows it, so a late timer never hides a bar that must stay.
     */
    private final Runnable mAutoHideRunnable = () -> {
        if (!isFinishing() && getSupportActionBar().isShowing() && canHideToolbar()) {
            hideToolbar();
        }
    };


    private void createTips() {

        mToolTipsDialog = new ToolTipsDialog(this, LayoutInflater.from(this).inflate(com.evsanor.pressreader.android.newspaperview.R.layout.tooltip_newspaper, null)) {
            @Override
            protected void prepareTips(List<String> tips) {
                // Reset on every call, so the highlight tip is kept only when an article rectangle
                // is found on the pages shown now.
                mArticleTipsRect = null;
                mUserSettings.loadTips(tips, new String[]{"newspaper_view_highlight_invisibility"});
                if (tips.contains("newspaper_view_highlight_invisibility")) {
                    if (mItem.getLayout() != null && mItem.getLayout().containsSmartInfo()) {
                        BaseRenderView currentView = getCurrentRenderView();
                        if (currentView != null) {
                            currentView.invalidate();
                            // pick the largest article rectangle on the visible pages
                            for (BasePageDisplay display : currentView.getDisplayBox().getPageDisplay()) {
                                if (display != null) {
                                    for (RectF smartRect : display.getArticleRectList()) {
                                        // Compares areas, and on equal areas the first rectangle
                                        // stays. A 100x50 rectangle (5000) beats an 80x60 one
                                        // (4800).
                                        if (mArticleTipsRect == null || (mArticleTipsRect.width() * mArticleTipsRect.height() < smartRect.width() * smartRect.height())) {
                                            mArticleTipsRect = smartRect;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (mArticleTipsRect == null || mItem == null || mItem.getLayout() == null || !mItem.getLayout().containsSmartInfo()) {
                    tips.remove("newspaper_view_highlight_invisibility");
                }

                if (tips.contains("newspaper_view_highlight_invisibility")) {
                    View view = getView();
                    ToolTipView tooltipHighlightInvisibility = (ToolTipView) view.findViewById(com.evsanor.pressreader.android.newspaperview.R.id.tipsHighlight);

                    tooltipHighlightInvisibility.getTextView().setMaxWidth(GlobalConfiguration.getDimensionSize(300));
                    tooltipHighlightInvisibility.getTextView().setText(NewspaperView.this.getString(com.evsanor.pressreader.android.newspaperview.R.string.tips_newspaperview_highlight) + "\n" + NewspaperView.this.getString(com.evsanor.pressreader.android.newspaperview.R.string.tips_newspaperview_long_tap));

                    // The tooltip area starts at the action bar height less 5 * DPI, so it
                    // slightly overlaps the bottom of the bar.
                    final int HEADER_HEIGHT = (int) (NewspaperView.this.getResources().getDimensionPixelOffset(com.evsanor.pressreader.android.newspaperview.R.dimen.abc_action_bar_default_height_material) - GlobalConfiguration.DPI * 5);
                    Rect screenPageRect = new Rect(0, HEADER_HEIGHT, mWindow.getWidth(), mWindow.getHeight());
                    if (isSupportsImmensiveFullScreenMode()) {
                        // In immersive full-screen mode the bottom 25 * DPI is kept out of the
                        // tooltip area.
                        screenPageRect.bottom -= 25 * GlobalConfiguration.DPI;
                    }

                    ArrayList<Rect> locateList = new ArrayList<Rect>();

                    if (mArticleTipsRect != null) {
                        Rect articleHintRect = new Rect((int) mArticleTipsRect.left, (int) mArticleTipsRect.top,
                                (int) mArticleTipsRect.right, (int) mArticleTipsRect.bottom);
                        tooltipHighlightInvisibility.locate(locateList, articleHintRect, screenPageRect);
                    }

                    // locate() may leave the tooltip hidden when it does not fit; the tip is then
                    // dropped so it is not counted as shown.
                    if (tooltipHighlightInvisibility.getVisibility() != View.VISIBLE) {
                        tips.remove("newspaper_view_highlight_invisibility");
                    }
                }
            }

            @Override
            protected void configureTips(View view, List<String> tips) {
                ToolTipView tooltipHighlightInvisibility = (ToolTipView) getView().findViewById(com.evsanor.pressreader.android.newspaperview.R.id.tipsHighlight);
                // Visibility follows the list left by prepareTips(), so a dropped tip stays GONE.
                tooltipHighlightInvisibility.setVisibility(tips.contains("newspaper_view_highlight_invisibility") ? View.VISIBLE : View.GONE);
            }

            @Override
            public boolean canShowTips() {
                if (!ServiceLocator.getInstance().getAppConfiguration().getReadingSettings().getTipsEnabled()) {
                    return false;
                }

                // Tips are suppressed while smart flow, the page slider or the drawer covers the
                // page.
                if (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) {
                    return false;
                }

                if (mPageSliderView.isShowing()) {
                    return false;
                }

                if (getIsDrawerShown()) {
                    return false;
                }

                return super.canShowTips();
            }
        };
    }

    public void toggleActionBar(boolean show) {
        // The system toolbar follows show only when the smart flow view exists and is hidden. If
        // it is null or visible, the system toolbar is always shown.
        if (mSmartFlowView != null && mSmartFlowView.getVisibility() != View.VISIBLE) {
            showSystemToolbar(show);
        } else {
            showSystemToolbar(true);
        }
        mToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!mUserSettings.getShowHighlightFullScreen() && mNewspaperView != null) {
            mNewspaperView.postInvalidate();
        }
        // Cancelled before any repost, so at most one auto-hide from this method is pending.
        HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable);

        if (GlobalConfiguration.isTablet() && show) {
            // On tablets a shown toolbar hides itself after 3 s.
            HandlerHolder.getHandler().postDelayed(mAutoHideRunnable, 3 * 1000);
        } else if (!(mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) &&
                (mSearchView != null && mSearchView.isEditFocused())) {
            mSearchView.hideKeyboard();
        }
        // The page view toolbar is shown only when show is true and the page slider is not open.
        final boolean showPageViewToolbar = !(mPageSliderView != null && mPageSliderView.isShowing()) && show;
        if (mPageViewToolbar != null) {
            mPageViewToolbar.show(showPageViewToolbar);
        }
        if (mPageSliderCompact != null) {
            mPageSliderCompact.syncState();
        }
    }

    private void updateDownloadProgressBar() {
        if (mItem != null) {
            final int progress = mItem.getProgress();
            mProgressBarDownload.setProgress(progress);
            // Any value under 100 keeps the bar visible; 100 or more hides it.
            mProgressBarDownload.setVisibility((progress < 100) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Router getMainRouter() {
        return mRouter;
    }

    @Override
    public Router getDialogRouter() {
        // Dialogs use the same router as main navigation.
        return mRouter;
    }

    @Override
    public void onConductorResult(int requestCode, int resultCode, Intent data) {
        // Results from Conductor controllers go through the usual onActivityResult path.
        onActivityResult(requestCode, resultCode, data);
    }

    private AnalyticTrackerService getCustomAnalytics() {
        return mCustomAnalytics;
    }

    private boolean canHideToolbar() {
        if (mToolTipsDialog != null && mToolTipsDialog.isShowing()) {
            return false;
        }

        if (!mUserSettings.isSingleTapToggleZoom()) {
            return false;
        }

        if (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) {
            return false;
        }

        if (mPageSliderView != null && mPageSliderView.isShowing()) {
            return false;
        }
        return true;
    }

    PdfDocumentController getPdfDocumentController() {
        return mController;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new helper is created on every start and finished in onStop, so each visible period
        // gets its own reading map entity.
        mReadingMapHelper = new ReadingMapHelper(initReadingMapEntity(), ServiceLocator.getInstance().getReadingMapService());
        startListeningOnOrientationChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mReadingMapHelper != null) {
            mReadingMapHelper.finish();
        }
        stopListeningOnOrientationChanged();
        // Drops pending page impressions so none fire after the activity stops.
        pageViewImpressionHolder.removeCallbacksAndMessages(null);
    }

    /**
     * Returns 0 when the navigation panel is disabled, so callers can subtract it without
     * checking.
     */
    public static int getPanelWidth() {
        return isNavigationPanelEnabled() ?
                ServiceLocator.getInstance().getContext().getResources()
                        .getDimensionPixelOffset(com.evsanor.pressreader.android.newspaperview.R.dimen.newspaper_view_navigation_panel_width) :
                0;
    }

    private static boolean isNavigationPanelEnabled() {
        return ServiceLocator.getInstance().getAppConfiguration()
                .getReadingSettings()
                .isNavigationPanelEnabled();
    }

    /**
     * Registers on the catalog's item for the same issue id, not on mItem. Nothing happens when
     * the catalog has no such item. Calls must be paired with removeMyLibraryItemLayoutOwner().
     */
    private void addMyLibraryItemLayoutOwner() {
        final MyLibraryItem printeditem = getMyLibraryCatalog().findItem(mItem.getIssueId());
        if (printeditem != null) {
            printeditem.addLayoutOwner();
        }
    }

    private void removeMyLibraryItemLayoutOwner() {
        final MyLibraryItem printedItem = getMyLibraryCatalog().findItem(mItem.getIssueId());
        if (printedItem != null) {
            printedItem.removeLayoutOwner();
        }
    }

    private class NewspaperViewBaseRenderViewListener implements BaseRenderView.Listener {

        @Override
        public void onArticleLongTap(Article article, PointF pt, int direction) {
            // A null article opens the menu only when the reading settings allow a long-tap menu
            // on empty areas.
            if (article != null || getAppConfiguration().getReadingSettings().getShowLongTapMenuForEmptyArticle()) {
                showArticlePopupMenu(article, pt, direction);
            }
        }

        @Override
        public void onCommentClicked(Article article) {
            // Cancels both pending hides so the toolbar stays visible while comments are open.
            HandlerHolder.getHandler().removeCallbacks(mHideToolbarOnLayoutLoad);
            HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable);
            showSystemToolbar(true);
            showArticleComments(article);
        }

        @Override
        public void onArticleChangeFocus(BasePageDisplay pageDisplay, boolean immediate, boolean force, boolean animate, boolean notify) {

        }

        @Override
        public void onPageClicked(Page currPage) {
            // A tap toggles the toolbar. When highlights are not shown full screen, they animate
            // as the toolbar appears.
            if (getSupportActionBar().isShowing()) {
                hideToolbar();
            } else {
                if (!mUserSettings.getShowHighlightFullScreen() && mNewspaperView != null) {
                    mNewspaperView.getDisplayBox().startHighlightsAnimation();
                }
                showToolbar();
            }
        }

        @Override
        public void onLinkClicked(Object link) {
            linkClicked(link);
        }

        @Override
        public void onPageChanged(Page page) {
            if (null == page) {
                return;
            }
            // Compared before mPageNumber is overwritten. mPageNumber starts at 1, so a first
            // callback for page 1 does not count as a page change.
            boolean isPageChanged = mPageNumber != page.getNumber();

            // Starts at -1, so the first callback brings the count to 0.
            mPageChangedCount++;
            mPageNumber = page.getNumber();
            page.setAsCurrent();
            initNewFrame();

            updateCurrentPageView();
            getCustomAnalytics().pagePreview(page.getNumber(), mItem.getIssue());
            // In double-page mode the facing page is recorded too, except on the first and last
            // spreads, which show a single page.
            if (mNewspaperView instanceof DoublePageNewspaperView && !mNewspaperView.getDisplayBox().isFirstPage()
                    && !mNewspaperView.getDisplayBox().isLastPage()) {
                getCustomAnalytics().pagePreview(page.getNumber() + 1, mItem.getIssue());
            }
            if (mSmartFlowView != null && mSmartFlowView.getVisibility() != View.VISIBLE && mSmartFlowView instanceof ArticleHtmlWebViewRoot)
                mSmartFlowView.updatePage(true);
            updateCommentsCount();
            if (mController != null) {
                // While the page's document is not loaded yet, the toolbar stays visible and any
                // pending auto-hide is cancelled.
                if (mController.getDocument(mPageNumber, false) == null) {
                    showToolbar();
                    HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable);
                } else {
                    // On phones a real page turn hides the toolbar at once; tablets and same-page
                    // callbacks hide it after 3 s instead.
                    if (isPageChanged && !GlobalConfiguration.isTablet()) {
                        hideToolbar();
                    } else {
                        HandlerHolder.getHandler().postDelayed(mAutoHideRunnable, 3 * 1000);
                    }
                }
            }

            if (isPageChanged) {
                if (mSideNavigationPanel != null) {
                    mSideNavigationPanel.show(false);
                }
                updatePageViewToolbarActions();
                mAnalyticsTracker.trackReplicaPage(mItem);
                // Restarting the timer means the impression is sent only if the page stays current
                // for the configured threshold. With a threshold of 2000 ms, turning the page
                // after 1.5 s cancels it.
                pageViewImpressionHolder.removeCallbacksAndMessages(null);
                pageViewImpressionHolder.postDelayed(() -> mAnalyticsTracker.BE_Replica_Page_Impression(mItem), getAppConfiguration().getReadingSettings().getPageviewImpressionThreshold());
            }

            // Any page change closes the soft keyboard.
            mInputService.hideSoftInputFromWindow(mWindowContent.getWindowToken(), 0);
        }

        @Override
        public void beforePageChanged() {
            refreshMediaContent();
        }

        @Override
        public void onScroll(float position) {
            onScrollRenderView();
        }

    }

    /**
     * smart flow functionality
     */
    private class ArticleHtmlWebViewRootListener extends ArticleHtmlWebViewRoot.Listener {

        @Override
        public void onBackPressed() {
            // Leaving smart flow returns focus to the page view and refreshes the scroll-dependent
            // state.
            mSmartFlowView.hide();
            mNewspaperView.requestFocus(View.FOCUS_DOWN);
            onScrollRenderView();
        }

        @Override
        public void onVisibilityChanged() {
            updateTitle();
            updateActions();
            updateSearch();
            if (mSmartFlowViewBackground != null) {
                // The background mirrors the smart flow view's visibility so it never shows alone.
                mSmartFlowViewBackground.setVisibility(mSmartFlowView.getVisibility());
            }
        }

        @Override
        public void onPageChanged() {
            // Posted to the UI thread so the view updates run there whichever thread calls this.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCurrentPageView();
                    onScrollRenderView();
                }
            });
        }

        @Override
        public void onArticleCommentsCountUpdate(final String artid, final int count) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateArticleCommentsCount(artid, count, true);
                }
            });
        }

        @Override
        public void onArticleBookmarked(String articleId, String bookmarkId) {
            updateArticleBookmark(articleId, bookmarkId, false);
        }

        @Override
        public void showCommentsView(Article art) {
            showArticleComments(art);
        }


        @Override
        public void onListen() {
            openRadio();
        }

        @Override
        public void updatePageSets() {
            loadPageSets();
        }
    }

}
