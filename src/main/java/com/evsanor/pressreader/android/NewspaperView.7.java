package com.evsanor.pressreader.android;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;
import androidx.drawerlayout.widget.DrawerLayout;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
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
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar;
import com.evsanor.pressreader.android.newspaperview.SinglePageNewspaperView;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.publications.repository.LatestIssuesRepository;
import com.evsanor.pressreader.android.reading.SmartFlowView;
import com.evsanor.pressreader.android.reading.SmartPopup;
import com.evsanor.pressreader.android.tooltips.ToolTipsDialog;
import com.evsanor.pressreader.android.view.WebContentType;
import com.evsanor.pressreader.android.view.WebViewerLayout;
import ep.odyssey.PdfDocumentController;
import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

public class NewspaperView extends BaseActivity implements ConductorActivity {

    private final UserSettings mUserSettings = ServiceLocator.getInstance().getUserSettings();

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private boolean mIsRightToLeftNewspaper;

    private PdfDocumentController mController;
    private DrawerLayout mDrawerLayout;
    private NewspaperViewNavigationPanel mDrawerPanel;
    private NewspaperViewNavigationPanel mSideNavigationPanel;
    private MyLibraryItem mItem;
    private Newspaper mNewspaper;
    private BaseRenderView mNewspaperView;
    private ViewSwitcher mNewspaperViewSwitch;

    private boolean mNewspaperViewConfigured;

    private Float mNavigationPanelX;
    private PageSliderView mPageSliderView;
    private SmartPopup mSmartPopupWindow;
    private ToolTipsDialog mToolTipsDialog;

    private PageViewToolbar mPageViewToolbar;

    private int mPageNumber = 1;

    private ProgressBar mProgressBarDownload;
    private SmartFlowView mSmartFlowView;
    private SmartFlowView mSmartSearchView;

    private LatestIssuesRepository latestIssuesRepository = new LatestIssuesRepository();

    /**
     * Posted on the shared handler and removed in cleanUp. The isFinishing check covers a run that
     * is already queued.
     */
    private final Runnable mAutoHideRunnable = () -> {
        if (!isFinishing() && getSupportActionBar().isShowing() && canHideToolbar()) {
            hideToolbar();
        }
    };

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private void onSinglePageViewBtnClicked() {
        if (isSinglePageView()) {
            return;
        }

        // Settings are stored per cid. Only phones also write the forced double-page flag; tablets
        // leave it as it is.
        if (mItem != null) {
            mUserSettings.setNewspaperViewSinglePageMode(mItem.getCid(), true);
            if (!GlobalConfiguration.isTablet()) {
                mUserSettings.setForceNewspaperViewDoublePageMode(mItem.getCid(), false);
            }
        }

        switchToSinglePageMode();
    }

    /**
     * When the switcher exists, its current child must be a NewspaperRenderView. Its getCurrent()
     * may still be null.
     */
    private BaseRenderView getCurrentRenderView() {
        if (mNewspaperViewSwitch != null) {
            NewspaperRenderView newspaperView = (NewspaperRenderView) mNewspaperViewSwitch.getCurrentView();
            return newspaperView != null ? newspaperView.getCurrent() : null;
        } else {
            return mNewspaperView;
        }
    }

    private void switchToSinglePageMode() {
        if (isFinishing()) {
            return;
        }

        mPageViewToolbar.setDoublePage(false);

        // Zoom state must be read before recycle and showNext, or it is lost with the old view.
        BaseRenderView.RenderViewState renderViewState = null;
        if (mNewspaperViewSwitch != null) {
            BaseRenderView renderView = getCurrentRenderView();
            if (renderView != null && renderView.isInZoomMode()) {
                renderViewState = renderView.getRenderViewState();
            }

            if (!(renderView instanceof SinglePageNewspaperView)) {
                if (mNewspaperView != null) {
                    mNewspaperView.recycle();
                }
                mNewspaperViewSwitch.showNext();
            }
        } else {
            if (mNewspaperView != null &&
                    mNewspaperView.isInZoomMode()) {
                renderViewState = mNewspaperView.getRenderViewState();
            }
        }

        initNewspaperView();

        // mItem must be non-null here. Without a saved page, opens mPageNumber, raised to at least
        // 1.
        if (mItem.getLayout() != null) {
            if (renderViewState == null || renderViewState.mPage == null) {
                renderViewState = new BaseRenderView.RenderViewState();
                renderViewState.mPage = mItem.getLayout().getPage(Math.max(mPageNumber, 1));
            }

            if (renderViewState.mPage != null) {
                mPageNumber = renderViewState.mPage.getNumber();
            }

            mNewspaperView.setCurrentPage(renderViewState.mPage);
            mNewspaperView.restoreRenderViewState(renderViewState);
        }

        updateSearch();
    }

    private void onDoublePageViewBtnClicked() {
        if (!isSinglePageView()) {
            return;
        }

        if (mItem != null) {
            mUserSettings.setNewspaperViewSinglePageMode(mItem.getCid(), false);
            if (!GlobalConfiguration.isTablet()) {
                mUserSettings.setForceNewspaperViewDoublePageMode(mItem.getCid(), true);
            }
        }

        switchToDoublePageMode();
    }

    private void switchToDoublePageMode() {
        if (isFinishing() || mNewspaperViewSwitch == null) {
            return;
        }

        mPageViewToolbar.setDoublePage(true);

        BaseRenderView.RenderViewState renderViewState = null;

        BaseRenderView renderView = getCurrentRenderView();
        if (renderView != null) {
            if (renderView.isInZoomMode()) {
                renderViewState = renderView.getRenderViewState();
            }

            if (renderView.isSinglePageMode()) {
                if (mNewspaperView != null) {
                    mNewspaperView.recycle();
                }

                mNewspaperViewSwitch.showNext();
            }
        }

        initNewspaperView();
        // In double-page mode mPageNumber becomes getLeftPageNumber() before the page is looked
        // up. The zoom state is restored only if it was captured.
        mPageNumber = getLeftPageNumber();

        if (mItem.getLayout() != null) {
            mNewspaperView.setCurrentPage(mItem.getLayout().getPage(Math.max(mPageNumber, 1)));
            if (renderViewState != null) {
                mNewspaperView.restoreRenderViewState(renderViewState);
            }
        }

        updateSearch();
    }

    private void recycleView(BaseRenderView view) {
        if (view == null) {
            return;
        }

        view.recycle();
        view.setOnTouchListener(null);
        view.setListener(null);
    }

    @Override
    protected void onDestroy() {
        if (globalLayoutListener != null) {
            // removeOnGlobalLayoutListener exists only from API 16, so older releases use the
            // older removal method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().getDecorView().getViewTreeObserver()
                        .removeOnGlobalLayoutListener(globalLayoutListener);
            } else {
                getWindow().getDecorView().getViewTreeObserver()
                        .removeGlobalOnLayoutListener(globalLayoutListener);
            }
        }

        if (mSmartFlowView != null) {
            mSmartFlowView.destroy();
        }

        if (mSmartSearchView != null) {
            mSmartSearchView.destroy();
        }

        // cleanUp releases the layout and controller before the render view is recycled and
        // nulled.
        cleanUp();
        recycleView(mNewspaperView);
        mNewspaperView = null;

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onDestroy();
    }

    private void cleanUp() {
        latestIssuesRepository.clear();
        mCommentsSubscription.clear();
        subscriptions.clear();

        HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable);

        if (mToolTipsDialog != null) {
            mToolTipsDialog.clean();
        }

        // The layout is cleared only when no owners remain. The catalog's copy is checked on its
        // own, because findItem may return a different instance.
        if (mItem != null) {
            removeMyLibraryItemLayoutOwner();
            if (mItem.getLayoutOwnersCount() <= 0) {
                mItem.setLayout(null);
            }

            MyLibraryItem internalItem = getMyLibraryCatalog().findItem(mItem.getIssueId());
            if (internalItem != null
                    && internalItem.getLayoutOwnersCount() <= 0) {
                internalItem.setLayout(null);
            }
        }

        if (mController != null) {
            // Nulled after release so a later cleanUp does not release it twice.
            mController.release();
            mController = null;
        }

        if (mSmartPopupWindow != null) {
            mSmartPopupWindow.destroy();
            mSmartPopupWindow = null;
        }
    }

    protected void updateArticleCommentsCount(String longArticleId, int count, boolean fromSmartFlow) {
        if (mItem.getLayout() == null) {
            return;
        }

        // Every article sharing the long id is updated, since several can carry the same id.
        // fromSmartFlow stops the change echoing back to the smart flow.
        for (Article article : mItem.getLayout().getAllArticlesById(longArticleId)) {
            article.setCommentsCount(count);
            if (mSmartFlowView != null && !fromSmartFlow) {
                // Example: artId A1 with count 3 gives "{ commentsCounts:[ { artId:'A1', count:3 }
                // ] }".
                mSmartFlowView.updateDynamicArtInfo(String.format("{ commentsCounts:[ { " +
                                "artId:'%s', count:%d } ] }", article.getLongArticleId(),
                        count));
            }
        }

        BaseRenderView renderView = getCurrentRenderView();
        if (renderView != null) {
            renderView.getDisplayBox().addCommentBubbles();
            renderView.postInvalidate();
        }
    }

    private void updateArticleBookmark(String longArticleId, String bookmarkId, boolean notifySmartFlow) {
        if (mItem.getLayout() == null) {
            return;
        }

        for (Article article : mItem.getLayout().getAllArticlesById(longArticleId)) {
            article.setBookmarkId(bookmarkId);
            if (notifySmartFlow && mSmartFlowView != null) {
                // artid is unquoted. Example: b7 gives "bookmarkId:'b7', action:'added'", and null
                // gives "bookmarkId:null, action:'removed'".
                mSmartFlowView.updateDynamicArtInfo(String.format("{ bookmark:{artid:%s, bookmarkId:%s, action:'%s'}}",
                        article.getLongArticleId(),
                        bookmarkId == null ? "null" : String.format("'%s'", bookmarkId),
                        bookmarkId == null ? "removed" : "added"
                ));
            }
        }
    }

    private final CompositeDisposable mCommentsSubscription = new CompositeDisposable();

    private void updateCommentsCount() {
        // Counts as offline when there is no network, or when the service reports offline as
        // available.
        boolean offline = !(NetworkConnectionManager.isNetworkAvailable() &&
                !getServiceReachability().isOfflineAvailable());

        if (offline && !getAppConfiguration().getReadingSettings().isOfflineActionsSupported()) {
            return;
        }

        if (!getAppConfiguration().getFeatures().isCommentsEnabled() || mItem.isCommentsDisabled()) {
            return;
        }

        // Only pages currently shown in the display box have their counts loaded.
        List<Page> renderedPages = new ArrayList<>();
        for (BasePageDisplay pageDisplay : mNewspaperView.getDisplayBox().getPageDisplay()) {
            if (pageDisplay.mPage != null) {
                renderedPages.add(pageDisplay.mPage);
            }
        }

        List<Completable> currentTasks = new ArrayList<>();
        currentTasks.add(mItem.loadCommentsCountObservable(offline, renderedPages));

        if (mSmartFlowView != null) {
            currentTasks.add(mSmartFlowView.updateCommentsCountObservable(renderedPages));
        }

        // concat runs the tasks one after another, so the item's counts load before the smart flow
        // update. The callback runs on an io thread, which is why postInvalidate is used. Errors
        // are only printed.
        mCommentsSubscription.add(Completable.concat(currentTasks)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    if (mNewspaperView != null) {
                        mNewspaperView.getDisplayBox().addCommentBubbles();
                        mNewspaperView.postInvalidate();
                    }
                }, Throwable::printStackTrace));
    }

    private boolean hasBanner() {
        return ServiceLocator.getInstance().getAppConfiguration().getAppBuild().isKyoskoymas();
    }

    private WebContentType mBannerWebContentType;

    private void updateBannerPosition() {
        BaseRenderView renderView = getCurrentRenderView();
        if (mItem.getLayout() == null) {
            // Keeps retrying every 250 ms, with no limit, until the item's layout is loaded.
            HandlerHolder.getHandler().postDelayed(this::updateBannerPosition, 250);
            return;
        }

        int pageCount = mItem.getLayout().getPages().size();

        BaseRenderView.RenderViewState renderViewState = renderView.getRenderViewState();

        // Assumes the render view is non-null and that its parent is a NewspaperRenderView holding
        // the banner web view.
        NewspaperRenderView source = (NewspaperRenderView) renderView.getParent();
        WebViewerLayout webView = source.findViewById(com.evsanor.pressreader.android.newspaperview.R.id.webview);
        if (webView == null) {
            return;
        }
        // Pivot at the top-left so setScale grows the banner from the same corner the translation
        // positions.
        webView.setPivotX(0);
        webView.setPivotY(0);

        WebContentType contentType = WebContentType.NONE;
        int width = 0;
        if (renderView instanceof DoublePageNewspaperView) {
            // A zero width means the display box has not been measured yet. Retry in 250 ms
            // instead of placing the banner at 0.
            int delimiterX = renderView.getDisplayBox().getPageViewWidth() / 2;
            if (delimiterX == 0) {
                HandlerHolder.getHandler().postDelayed(this::updateBannerPosition, 250);
                return;
            }

            // Width is taken at scale 1 and zoom is applied through setScale, e.g. a 1600-wide
            // unscaled spread gives an 800-wide banner.
            width = renderView.getDisplayBox().getPageViewWidth(1f) / 2;

            // With 20 pages: page 1 or below shows PAGE_0 on the left half, 19 or more shows
            // PAGE_N1 on the right half, 2 follows the previous sibling, 18 follows the next
            // sibling, and any other page hides the banner.
            if (mPageNumber <= 1) {
                webView.setScaleX(renderViewState.mCurrentScale);
                webView.setScaleY(renderViewState.mCurrentScale);

                webView.setTranslationX(renderView.getX());
                webView.setTranslationY(renderView.getPaddingTop() +
                        renderViewState.mY);

                contentType = WebContentType.PAGE_0;
            } else if (mPageNumber >= pageCount - 1) {
                webView.setScaleX(renderViewState.mCurrentScale);
                webView.setScaleY(renderViewState.mCurrentScale);

                webView.setTranslationX(renderView.getX() + delimiterX);
                webView.setTranslationY(renderView.getPaddingTop() +
                        renderViewState.mY);

                contentType = WebContentType.PAGE_N1;
            } else if (mPageNumber == 2) {
                webView.setTranslationX(renderView.getSiblingPrevX());
                contentType = WebContentType.PAGE_0;
            } else if (mPageNumber == pageCount - 2) {
                webView.setTranslationX(renderView.getSiblingNextX() +
                        renderView.getSiblingNextWidth() / 2F);
                contentType = WebContentType.PAGE_N1;
            } else {
                webView.setVisibility(View.GONE);
                return;
            }
        } else if (renderView instanceof SinglePageNewspaperView) {
            if (renderView.getDisplayBox().getPageViewWidth() == 0) {
                HandlerHolder.getHandler().postDelayed(this::updateBannerPosition, 250);
                return;
            }

            width = renderView.getDisplayBox().getPageViewWidth(1f) / 2;

            Page currentPage = renderView.getCurrentPage();
            if (currentPage.isBannerPage()) {
                webView.setScaleX(renderViewState.mCurrentScale);
                webView.setScaleY(renderViewState.mCurrentScale);

                webView.setTranslationX(renderView.getX());
                webView.setTranslationY(renderView.getPaddingTop() +
                        renderViewState.mY);

                currentPage.getNumber();
                contentType = WebContentType.PAGE_0;
            } else if (mPageNumber > 1 || mPageNumber < pageCount - 1) {
                webView.setVisibility(View.GONE);
                return;
            }
        }

        // Reload only when the banner was hidden or its content type changed, so scrolling does
        // not reload it every time.
        if (webView.getVisibility() == View.GONE || mBannerWebContentType != contentType) {
            webView.setVisibility(View.VISIBLE);
            mBannerWebContentType = contentType;
            webView.getLayoutParams().width = width;
            webView.loadPageContent(contentType, mNewspaper, width);
        }
    }

    private void onScrollRenderView() {
        updateDrawerLock();

        if (hasBanner()) {
            updateBannerPosition();
        } else {
            if (mSideNavigationPanel == null) {
                return;
            }

            if (!isPanelEnabled()) {
                return;
            }

            BaseRenderView renderView = getCurrentRenderView();
            if (renderView == null) {
                return;
            }

            // Auto-scroll is on unless the view is an unzoomed double spread on page 1. When it is
            // on, dX is always made negative.
            boolean autoScroll = renderView.isInZoomMode() ||
                    renderView.isSinglePageMode() || mPageNumber != 1;

            mSideNavigationPanel.setAutoScrollEnabled(autoScroll);
            float visibleX = renderView.getX();

            if ((mPageNumber == 1 || mPageNumber == 2) && !renderView.isSinglePageMode() &&
                    !renderView.isInZoomMode()) {
                // This cast relies on every render view that is neither single-page nor zoomed
                // being a DoublePageNewspaperView.
                DoublePageNewspaperView doublePageView = (DoublePageNewspaperView) renderView;

                if (mPageNumber == 2) {
                    if (mIsRightToLeftNewspaper) {
                        visibleX = doublePageView.getSiblingNextX() + doublePageView.getSiblingNextWidth();
                    } else {
                        visibleX = doublePageView.getSiblingPrevX();
                    }
                } else if (mPageNumber == 1 && mIsRightToLeftNewspaper) {
                    visibleX = doublePageView.getDisplayBoxXRight();
                }

                if (mIsRightToLeftNewspaper) {
                    mSideNavigationPanel.doScrollPercent((renderView.getWidth() - visibleX) /
                            mDrawerPanel.getMaxWidth());
                } else {
                    // LTR subtracts the delimiter before turning the position into a scroll
                    // percent of the panel's maximum width.
                    visibleX -= BaseRenderView.DELIMETER_WIDTH;
                    mSideNavigationPanel.doScrollPercent(visibleX /
                            this.mSideNavigationPanel.getMaxWidth());
                }
                mNavigationPanelX = visibleX;

                return;
            } else if (this.mNavigationPanelX == null) {
                // The first call seeds the position with DELIMETER_WIDTH added, so the first dX is
                // -DELIMETER_WIDTH.
                this.mNavigationPanelX = visibleX + BaseRenderView.DELIMETER_WIDTH;
            }

            // Example: visibleX 100 and previous 130 give dX -30. RTL flips this to 30, and
            // autoScroll forces it back to -30.
            float dX = visibleX - this.mNavigationPanelX;
            if (mIsRightToLeftNewspaper) {
                dX *= -1;
            }

            if (autoScroll) {
                dX = -Math.abs(dX);
            }

            mSideNavigationPanel.doScrollX(dX);
            this.mNavigationPanelX = visibleX;
        }
    }

    private void updateDrawerLock() {
        boolean enabled = isPanelEnabled();
        BaseRenderView renderView = getCurrentRenderView();
        // On tablets the first page of an unzoomed double-page spread locks the drawer closed,
        // whatever isPanelEnabled returns.
        if (mPageNumber == 1 && GlobalConfiguration.isTablet() && renderView != null &&
                !renderView.isSinglePageMode() && !renderView.isInZoomMode()) {
            enabled = false;
        }

        mDrawerLayout.requestDisallowInterceptTouchEvent(!enabled);
        mDrawerLayout.setDrawerLockMode(enabled ?
                DrawerLayout.LOCK_MODE_UNLOCKED :
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private boolean isPublicationSupportingSmartView() {
        return mItem != null &&
                mItem.getLayout() != null &&
                mItem.getLayout().containsSmartInfo();
    }

    private void updateActions() {
        // checked is true when the smart flow view is absent or not visible. It drives the bottom
        // toolbar and the auto-show.
        boolean checked = mSmartFlowView == null || mSmartFlowView.getVisibility() != View.VISIBLE;
        syncFavouritesIcon();

        boolean isPublicationSDKSupported = isPublicationSupportingSmartView();
        updateActions(mDrawerPanel, checked, isPublicationSDKSupported);
        updateActions(mSideNavigationPanel, checked, isPublicationSDKSupported);

        updatePageViewToolbarActions();

        mPageViewToolbar.setBottomVisibility(checked);
        mPageViewToolbar.setTopVisibility(isShowPageViewToolbar());

        if (!isPanelEnabled()) {
            showNavigationPanel(false);
        }

        if (checked && (!mUserSettings.isSingleTapToggleZoom() || !GlobalConfiguration.isTablet())) {
            mPageViewToolbar.show(true);
        }

        updateDrawerLock();

        // The side panel opens itself only for page 1 in double-page view after configuration.
        if (isPanelEnabled() && mNewspaperViewConfigured && !isSinglePageView()) {
            if (mSideNavigationPanel != null &&
                    mPageNumber == 1) {
                mSideNavigationPanel.show(true, 0);
            }
        }

        ((ViewGroup.MarginLayoutParams) mProgressBarDownload.getLayoutParams()).bottomMargin =
                GlobalConfiguration.getDimensionSize(
                        GlobalConfiguration.isTablet() && mPageSliderView.isShowing() ? 34 : -6);
    }

}
