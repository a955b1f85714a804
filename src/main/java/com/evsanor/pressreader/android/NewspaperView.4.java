package com.evsanor.pressreader.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.crashreporting.CrashReportService;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.MyLibraryController;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.newspaperview.BasePageDisplay;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.radio.model.RadioArticle;
import com.evsanor.pressreader.android.radio.model.RadioItem;
import com.evsanor.pressreader.android.radio.net.RadioRepository;
import com.evsanor.pressreader.android.reading.SmartFlowView;
import com.evsanor.pressreader.android.reading.SmartFlowViewInitParams;
import com.evsanor.pressreader.android.reading.SmartPopup;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.tooltips.ToolTipsDialog;
import ep.odyssey.PdfDocumentController;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

public class NewspaperView extends BaseActivity implements ConductorActivity {

    private final UserSettings mUserSettings = ServiceLocator.getInstance().getUserSettings();

    private final CrashReportService mCrashReportService = ServiceLocator.getInstance().getCrashReportService();

    /**
     * Page numbers are 1-based, and reading starts on page 1 unless an extra or an article says
     * otherwise.
     */
    private int mPageNumber = 1;

    private NewspaperViewNavigationPanel mDrawerPanel;
    private NewspaperViewNavigationPanel mSideNavigationPanel;
    private BaseRenderView mNewspaperView;
    private View mProgress;
    private MyLibraryItem mItem;
    private String mNewspaperTitle;
    private SmartFlowView mSmartFlowView;
    private SmartFlowView mSmartSearchView;

    /**
     * The toolbar is hidden only if the activity is still running, the bar is showing and hiding
     * is allowed.
     */
    private final Runnable mAutoHideRunnable = () -> {
        if (!isFinishing() && getSupportActionBar().isShowing() && canHideToolbar()) {
            hideToolbar();
        }
    };

    private Router mRouter;
    private SearchView mSearchView;
    private String mOpenOnStartArticleId;
    private PageSliderView mPageSliderView;

    private PageSliderCompact mPageSliderCompact;
    private SmartPopup mSmartPopupWindow;
    private ToolTipsDialog mToolTipsDialog;

    private final CompositeDisposable mCommentsSubscription = new CompositeDisposable();
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final CompositeDisposable mActiveViewSubscriptions = new CompositeDisposable();
    private PdfDocumentController mController;

    private boolean mLoadLayoutFirstTime = true;

    private MyLibraryController myLibraryController;

    @Inject
    ArticlesViewViewModel mViewModel;
    @Inject
    RadioRepository mRadioRepository;

    private ReadingMapHelper mReadingMapHelper;

    private boolean mSmartFlowInitDone;
    boolean mIsDoublePageRecommended;
    private boolean mWasZoomed;

    private boolean mAutoCloseToolbar = true;

    private void doLoadLayout(final boolean bSync) {

        subscriptions.add(mItem.loadLayout(bSync)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IssueLayout>() {
                    @Override
                    public void accept(IssueLayout layout) {
                        // The layout arrives asynchronously, so the activity may already be
                        // finishing by the time it is delivered.
                        if (isFinishing()) {
                            return;
                        }
                        if (mItem.getPagesCount() > 2) {

                            // The double-page heuristic reads pages 2 and 3, which is why it is
                            // guarded by a page count above two. Here "min" holds the longer side
                            // of the view.
                            int min = mNewspaperView.getHeight() > mNewspaperView.getWidth() ? mNewspaperView.getHeight() : mNewspaperView.getWidth();
                            // This scales page 2 to fit the shorter view side and takes the width
                            // of the spread. Example: a 1000x600 view with page 2 at height 1500
                            // and pages 2 and 3 each 1000 wide gives 600 / 1500 * 2000 = 800.
                            int curr = (int) ((float) (mNewspaperView.getHeight() < mNewspaperView.getWidth() ? mNewspaperView.getHeight() : mNewspaperView.getWidth()) / mItem.getLayout().getPage(2).mRect.height * (float) (mItem.getLayout().getPage(2).mRect.width + mItem.getLayout().getPage(3).mRect.width));
                            // A spread counts as recommended when it fills more than 70% of the
                            // longer side. Continuing the example, 800 > 1000 * 0.7 = 700, so this
                            // is true.
                            mIsDoublePageRecommended = curr > min * 0.7;
                        }
                        if (mItem != null && mItem.getPagesCount() > 0) {
                            loadPageSets();
                            // The first-load flag is read before it is cleared, so
                            // configNewspaperView runs only after the first successful load and
                            // not on later loads.
                            boolean initial = mLoadLayoutFirstTime;
                            mLoadLayoutFirstTime = false;

                            mProgress.setVisibility(View.GONE);
                            Bundle bundle = getIntent().getExtras();
                            if (bundle != null) {
                                boolean pageAssigned = false;
                                // An explicit "page_number" extra wins over the article's page,
                                // but the article is still zoomed to.
                                if (bundle.containsKey("page_number")) {
                                    mPageNumber = bundle.getInt("page_number");
                                    pageAssigned = true;
                                }
                                if (bundle.containsKey("article_id")) {
                                    Article article = mItem.getLayout().getArticle(bundle.getString("article_id"));
                                    if (article != null) {
                                        if (!pageAssigned)
                                            mPageNumber = article.getPage().getNumber();
                                        zoomToArticle(article, false);
                                    }
                                }
                            }

                            if (initial)
                                configNewspaperView();

                            if (mItem.getLayout() != null && mItem.getLayout().containsSmartInfo()) {

                                // Comment counts are fetched only when online and offline use is
                                // not available. The fetch runs on the io scheduler and the result
                                // is applied on the main thread.
                                if (NetworkConnectionManager.isNetworkAvailable() && !getServiceReachability().isOfflineAvailable()) {
                                    subscriptions.add(Single.fromCallable(() -> mItem.loadCommentsCount())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe((found) -> {
                                                // By the time the count returns, the item or view
                                                // may be gone, so both are checked again.
                                                if (found && mItem != null && mNewspaperView != null) {
                                                    mNewspaperView.getDisplayBox().addCommentBubbles();
                                                    mNewspaperView.postInvalidate();
                                                    // The SmartFlow view is updated only once it has
                                                    // been initialised.
                                                    if (mSmartFlowInitDone) {
                                                        mCommentsSubscription.add(mSmartFlowView.updateCommentsCountObservable(layout.getPages())
                                                                .subscribe());
                                                    }
                                                }
                                            }));
                                }

                                // Radio info is loaded only for its side effects in doOnSuccess.
                                // Errors are swallowed by onErrorComplete, so a failed request
                                // leaves the articles unmarked.
                                if (mItem.isRadioSupported() && !mUserSettings.isLocalTTsEngine()) {
                                    subscriptions.add(loadRadioInfo()
                                            .ignoreElement()
                                            .onErrorComplete()
                                            .subscribe());
                                }

                                // The catalog entry for this issue, if there is one, receives the
                                // same layout object.
                                MyLibraryItem catalogItem = getMyLibraryCatalog().findItem(mItem.getIssueId());
                                if (catalogItem != null) {
                                    catalogItem.setLayout(mItem.getLayout());
                                }

                                loadSmartflow(bSync);

                                // Text viewing is enabled only for layouts that carry smart info.
                                // SmartFlow is loaded in both branches.
                                mSmartPopupWindow.getActionConfig().textViewing = true;
                                mSmartPopupWindow.updateActionsConfig();

                            } else {
                                mSmartPopupWindow.getActionConfig().textViewing = false;
                                mSmartPopupWindow.updateActionsConfig();
                                loadSmartflow(bSync);
                            }

                            if (mPageSliderView != null) {
                                if (mPageSliderCompact != null) {
                                    mPageSliderCompact.build(mItem);
                                    mPageSliderCompact.show(true);
                                }
                                mPageSliderView.build(mItem);
                                final PageSliderView.Listener listener = new PageSliderView.Listener() {
                                    @Override
                                    public void onPageChanged(int pageNumber) {
                                        onCurrentPageChanged(pageNumber);
                                    }

                                    @Override
                                    public void onChangeVisibility(boolean show) {
                                        if (show)
                                            mAutoCloseToolbar = false;
                                        else
                                            showToolbar();

                                        updateActions();
                                    }
                                };

                                // The start article is shown before the slider listeners are
                                // assigned.
                                if (!TextUtils.isEmpty(mOpenOnStartArticleId)) {
                                    final Article article = mItem.getLayout()
                                            .getArticle(mOpenOnStartArticleId);
                                    if (article != null) {
                                        showArticle(article);
                                    }
                                }
                                mPageSliderView.listener = listener;
                                if (mPageSliderCompact != null)
                                    mPageSliderCompact.listener = listener;
                            }
                            // This is checked again so that no tooltip or toolbar work is posted
                            // for a finishing activity.
                            if (isFinishing()){
                                return;
                            }

                            mToolTipsDialog.showDelayed(0);
                            // A pending auto-hide is cancelled, and the toolbar is instead hidden
                            // 2000 ms after the layout loads. Tooltips are scheduled both at once
                            // and after 4000 ms.
                            HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable);
                            HandlerHolder.getHandler().postDelayed(mHideToolbarOnLayoutLoad, 2000);
                            mToolTipsDialog.showDelayed(4000);
                            if (bSync)
                                mNewspaperView.postInvalidate();

                            updateActions();
                        } else {
                            finishNoItemSelected();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the error is only reported and logged. The progress view
                        // stays visible because it is hidden only on success.
                        getCrashReportService().sendHandledException(throwable);
                        Timber.e("LoadLayout", throwable);
                    }
                }));

    }

    private CrashReportService getCrashReportService() {
        return mCrashReportService;
    }

    /**
     * This is called by the page slider. The render view is repositioned only when the requested
     * page is not already in one of its page displays.
     */
    private void onCurrentPageChanged(int pageNumber) {
        hideToolbar();

        boolean currentPageChanged = true;
        final BaseRenderView currentRenderView = getCurrentRenderView();
        if (currentRenderView != null) {
            for (BasePageDisplay display : currentRenderView.getDisplayBox().getPageDisplay()) {
                if (display != null && display.mPage != null && display.mPage.getNumber() == pageNumber) {
                    currentPageChanged = false;
                    break;
                }
            }
        }

        // The render view's listener is detached while the page is set from code and is restored
        // in finally. This holds even on the early return when there is no layout.
        if (currentPageChanged) {
            final BaseRenderView.Listener listener = mNewspaperView.getListener();
            mNewspaperView.setListener(null);
            try {
                // The page is taken from the item's current page, not from the slider's argument.
                mPageNumber = mItem.getCurrentPageNumber();
                if (mItem.getLayout() == null)
                    return;
                mNewspaperView.setCurrentPage(mItem.getLayout().getPage(mPageNumber));
                SmartFlowView smartFlowView = mSmartFlowView;
                if (smartFlowView != null)
                    smartFlowView.updatePage(false);
                updateCurrentPageView();
                initNewFrame();
                updateCommentsCount();
            } finally {
                mNewspaperView.setListener(listener);
            }
        }

        // This runs whether or not the page changed.
        onScrollRenderView();
    }

    private void loadPageSets() {
        if (mItem.getLayout() != null) {
            // The page-set callback is posted to the shared handler, so toolbar actions are
            // updated on that handler's thread.
            subscriptions.add(mItem.getLayout().loadPageSets(() ->
                    HandlerHolder.getHandler().post(NewspaperView.this::updatePageViewToolbarActions)));
        }
    }

    private Single<RadioItem> loadRadioInfo() {
        return mRadioRepository
                .getNewspaperRadio(
                        mItem.getCid(),
                        mItem.getIssueDate(),
                        getServiceManager().getByNameOrDefault(mItem.getServiceName()))
                .doOnSuccess(item -> {
                    IssueLayout layout = mItem.getLayout();
                    HashSet<Object> radioRegionIds = new HashSet<>();
                    // Both loop bounds are inclusive (the count plus one), and empty slots return
                    // null and are skipped.
                    for (int i = 0; i < item.getSectionsCount() + 1; i++) {
                        for (int j = 0; j < item.getArticlesCount(i) + 1; j++) {
                            RadioArticle radioArticle = item.getArticle(i, j);
                            if (radioArticle != null) {
                                // Region id, key, long id and id all go into one set, so a layout
                                // article's region id may match any of them.
                                radioRegionIds.add(radioArticle.getRegionId());
                                radioRegionIds.add(radioArticle.getKey());
                                radioRegionIds.add(radioArticle.getLongId());
                                radioRegionIds.add(radioArticle.getId());
                            }
                        }
                    }
                    for (Article article : layout.getFlatArticles()) {
                        List<Article> linkedArticles = article.buildLinkedArticlesList(true);
                        for (Article linkedArticle : linkedArticles) {
                            // A matching linked article is marked as found, and every article in
                            // its linked group is radio-enabled.
                            if (radioRegionIds.contains(linkedArticle.getRegionId())) {
                                linkedArticle.setRadioFound(true);
                                for (Article linkedArticle2 : linkedArticles) {
                                    linkedArticle2.setRadioEnabled(true);
                                }
                            }
                        }
                    }
                });
    }

    private void updateTitle() {
        setTitle(mNewspaperTitle);
        // While the search view shows search results, the search title replaces the newspaper
        // title.
        if (mSmartSearchView != null &&
                mSmartSearchView.getVisibility() == View.VISIBLE &&
                ArticleHtmlController.Mode.Search.equals(mSmartSearchView.getMode())) {
            setTitle(com.evsanor.pressreader.android.newspaperview.R.string.search_results);
        }
    }

    private void loadSmartflow(final boolean bSync) {
        // SmartFlow is initialised once, and again only on a sync load. The init flag is set after
        // init completes.
        if (!mSmartFlowInitDone || bSync)
            if (mSmartFlowView != null) {

                if (mSmartFlowView instanceof NativeSmartFlow) {
                    ((NativeSmartFlow) mSmartFlowView).initIssue(mItem);
                }

                mSmartFlowView.setListener(new ArticleHtmlWebViewRootListener() {
                    @Override
                    public void onHide(Article article, boolean bSamePage, boolean bSameScroll) {
                        mDrawerPanel.switchToPageViewMode(true);

                        if (mSideNavigationPanel != null)
                            mSideNavigationPanel.switchToPageViewMode(true);

                        if (mPageSliderView.getVisibility() != View.VISIBLE) {
                            toggleActionBar(false);
                        }

                        // An article from a different issue is dropped, so only the page view is
                        // restored.
                        if (article != null && !mItem.getIssueId().equals(article.getIssue().getId())) {
                            article = null;
                        }

                        if (article != null) {
                            int pageNumber = article.getPage().getNumber();
                            // In double-page view the page is rounded down to an even number, so 7
                            // becomes 6 and 6 stays 6. Page 1 is left as is.
                            if (pageNumber > 1 && !isSinglePageView())
                                pageNumber -= pageNumber % 2;
                            // In double-page view the page is always reassigned. In single-page
                            // view it is reassigned only when it differs.
                            if (pageNumber != mPageNumber || !isSinglePageView()) {
                                mPageNumber = pageNumber;
                                mItem.setCurrentPageNumber(pageNumber);
                            }
                        }

                        Page page = getLeftPage();
                        // Closing the reader with no left page, or on the same page, finishes the
                        // activity.
                        if (page == null || bSamePage) {
                            finish();
                        } else {
                            mNewspaperView.setCurrentPage(page);

                            if (bSameScroll || mWasZoomed) {
                                if (article != null) {
                                    zoomToArticle(article, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void updateTitleBar(String str, boolean bFullScreen) {
                        // Titles that start with the newspaper title fall back to the plain
                        // newspaper title. On tablets the custom action bar view is hidden while a
                        // different title shows.
                        if (!TextUtils.isEmpty(str) && !str.startsWith(mNewspaperTitle)) {
                            setTitle(str);
                            if (GlobalConfiguration.isTablet()) {
                                getSupportActionBar().setDisplayShowCustomEnabled(false);
                            }
                        } else {
                            setTitle(mNewspaperTitle);
                            if (GlobalConfiguration.isTablet()) {
                                getSupportActionBar().setDisplayShowCustomEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onScriptReady() {
                        // This callback is moved to the UI thread before touching the tooltip
                        // dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || mPageSliderView == null)
                                    return;
                                mToolTipsDialog.showDelayed(2000);
                            }
                        });
                    }
                });

                mSmartFlowView.setPdfController(mController);
                mSmartFlowView.init(ArticleHtmlController.Mode.SmartFlow, (ViewGroup) findViewById(com.evsanor.pressreader.android.newspaperview.R.id.newspaperview_window_content),
                        new SmartFlowViewInitParams(mItem), this, mViewModel, mRouter);

                mSmartFlowInitDone = true;


                if (mSmartSearchView != null) {
                    mSmartSearchView.setListener(new ArticleHtmlWebViewRootListener() {
                        @Override
                        public void onHide(Article article, boolean bSamePage, boolean bSameScroll) {
                            if (mPageSliderView.getVisibility() != View.VISIBLE) {
                                toggleActionBar(false);
                            }

                            if (mSearchView != null)
                                mSearchView.restoreText();
                        }

                        @Override
                        public void updateTitleBar(String str, boolean bFullScreen) {
                            if (!TextUtils.isEmpty(str) && !str.startsWith(mNewspaperTitle)) {
                                setTitle(str);
                                getSupportActionBar().setDisplayShowCustomEnabled(false);
                            } else {
                                setTitle(mNewspaperTitle);
                                getSupportActionBar().setDisplayShowCustomEnabled(true);
                            }
                        }
                    });
                    mSmartSearchView.setPdfController(mController);
                    mSmartSearchView.init(ArticleHtmlController.Mode.Search, (ViewGroup) findViewById(com.evsanor.pressreader.android.newspaperview.R.id.newspaperview_window_content),
                            new SmartFlowViewInitParams(mItem), this, mViewModel, mRouter);
                }
            }
    }

    private void zoomToArticle(final Article article, final boolean byDblTap) {
        // Zooming is delayed by 100 ms. A double tap forces the zoom even when canZoom is false.
        HandlerHolder.getHandler().postDelayed(() -> {
            if (mNewspaperView == null)
                return;

            if (mPageSliderView.getVisibility() == View.VISIBLE) {
                hideToolbar();
            }

            if (mNewspaperView.canZoom() || byDblTap) {
                mNewspaperView.zoomArticle(article);
            }
        }, 100);
    }

    @Override
    protected void onPause() {

        // Active-view subscriptions are cleared on every pause. The library controller is
        // destroyed and dropped, so it has to be recreated after resume.
        mActiveViewSubscriptions.clear();
        if (myLibraryController != null) {
            myLibraryController.onDestroy();
            myLibraryController = null;
        }

        DataStorageHelper.removeOnExternalStorageStateChangedListener(mOnExternalStorageStateChangedListener);

        // The reading map starts counting pause time, and SmartFlow reading stats stop only if
        // SmartFlow is visible.
        mReadingMapHelper.startReadingMapPausingTime();
        if (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) {
            mSmartFlowView.readingStatStartStop(false);
        }
        if (mPageSliderView != null) {
            mPageSliderView.onPause();
        }
        if (mPageSliderCompact != null) {
            mPageSliderCompact.onPause();
        }
        // The superclass is paused last, after local listeners and sliders are paused.
        super.onPause();
    }
}
