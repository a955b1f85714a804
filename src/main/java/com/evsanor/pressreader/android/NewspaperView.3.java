package com.evsanor.pressreader.android;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper;
import com.evsanor.pressreader.android.core.analytics.readingmap.model.NewspaperFrame;
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ReadingMapEntity;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.events.DownloadEvent;
import com.evsanor.pressreader.android.core.events.MyLibraryItemRedownload;
import com.evsanor.pressreader.android.core.events.PageViewEvent;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar;
import com.evsanor.pressreader.android.newspaperview.R;
import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.reading.SmartFlowView;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.views.toc.view.TocPopup;
import com.evsanor.pressreader.android.reading.nativeflow.views.toc.vm.TocVM;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.tooltips.ToolTipsDialog;

import ep.odyssey.PdfDocument;
import ep.odyssey.PdfDocumentController;
import ep.odyssey.PdfRange;
import io.reactivex.subjects.BehaviorSubject;
import java.util.List;

import javax.inject.Inject;

public class NewspaperView extends BaseActivity implements ConductorActivity {


    private MyLibraryItem mItem;
    private Newspaper mNewspaper;
    private BaseRenderView mNewspaperView;

    private DrawerLayout mDrawerLayout;

    private PageSliderView mPageSliderView;
    private boolean mIsRightToLeftNewspaper;
    private CardView mSmartFlowViewWrapper;
    private View mSmartFlowViewPaddingLeft;
    private View mSmartFlowViewPaddingRight;
    private View mSmartFlowViewBackground;
    private SearchView mSearchView;
    private NewspaperViewNavigationPanel mDrawerPanel;
    private NewspaperViewNavigationPanel mSideNavigationPanel;
    private SmartFlowView mSmartFlowView;
    private SmartFlowView mSmartSearchView;
    private PageViewToolbar mPageViewToolbar;

    /**
     * These services are resolved from the ServiceLocator when the activity is constructed, before
     * onCreate.
     */
    private final UserSettings mUserSettings = ServiceLocator.getInstance().getUserSettings();
    private final NavigationController mNavigationController = ServiceLocator.getInstance().getNavigationController();
    @Inject
    AppConfiguration mAppConfiguration;

    private final ServiceManager mServiceManager = ServiceLocator.getInstance().getServiceManager();

    private final ServiceReachability mServiceReachibility = ServiceLocator.getInstance().getServiceReachability();

    /**
     * Read once at construction, so changing the setting takes effect only for a new activity.
     */
    private final boolean isNewArticleView = mUserSettings.isNewArticleView();

    private PageSliderCompact mPageSliderCompact;
    private PdfDocumentController mController;
    private ReadingMapHelper mReadingMapHelper;
    private ToolTipsDialog mToolTipsDialog;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;



    private void onPageViewEvent(PageViewEvent event) {
        PageViewEvent.Actions action = event.actions;
        try {
            if (PageViewEvent.Actions.Title.equals(action)) {
                showToolbar();
                // The navigation drawer opens only while the smart flow is hidden, on the side
                // matching reading direction.
                if (mSmartFlowView.getVisibility() != View.VISIBLE) {
                    mDrawerLayout.openDrawer(mIsRightToLeftNewspaper ? Gravity.RIGHT : Gravity.LEFT);
                }
            } else if (PageViewEvent.Actions.PageSlider.equals(action)) {
                showToc(event.view);
            } else if (PageViewEvent.Actions.SetCurrentPage.equals(action)) {
                // This syncs the page view to the page of the article open in the smart flow, if
                // any.
                Article article = mSmartFlowView.getArticle();
                if (article != null) {
                    mNewspaperView.setCurrentPage(article.getPage());
                }
            } else if (PageViewEvent.Actions.PageMode.equals(action)) {
                // This toggles the mode: single-page view switches to double, and double switches
                // to single.
                if (isSinglePageView()) {
                    onDoublePageViewBtnClicked();
                } else {
                    onSinglePageViewBtnClicked();
                }
            } else if (PageViewEvent.Actions.PageView.equals(action)) {
                switchPageView();

                // On phones the navigation panel is hidden after switching view; tablets keep it.
                if (!GlobalConfiguration.isTablet()) {
                    showNavigationPanel(false);
                }
            } else if (PageViewEvent.Actions.TextView.equals(action)) {
                showArticle(null);

                if (!GlobalConfiguration.isTablet()) {
                    showNavigationPanel(false);
                }
            } else if (PageViewEvent.Actions.Radio.equals(action)) {
                openRadio();
            } else if (PageViewEvent.Actions.Favorites.equals(action)) {
                changeFavorite();
            } else if (PageViewEvent.Actions.Font.equals(action)) {
                // Font actions apply only to a visible smart flow. The HTML root shows a menu; the
                // native flow steps size up or down.
                if (null != mSmartFlowView && mSmartFlowView.getVisibility() == View.VISIBLE) {
                    if (mSmartFlowView instanceof ArticleHtmlWebViewRoot) {
                        ((ArticleHtmlWebViewRoot) mSmartFlowView).showFontMenu();
                    }
                }
            }
            else if (PageViewEvent.Actions.FontIncrease.equals(action)) {
                if (null != mSmartFlowView && mSmartFlowView.getVisibility() == View.VISIBLE) {
                    if (mSmartFlowView instanceof NativeSmartFlow) {
                        ((NativeSmartFlow) mSmartFlowView).increaseFont();
                    }
                }
            }
            else if (PageViewEvent.Actions.FontDecrease.equals(action)) {
                if (null != mSmartFlowView && mSmartFlowView.getVisibility() == View.VISIBLE) {
                    if (mSmartFlowView instanceof NativeSmartFlow) {
                        ((NativeSmartFlow) mSmartFlowView).decreaseFont();
                    }
                }
            }
            else if(PageViewEvent.Actions.More.equals(action)) {
                showMoreActionDialog(event.view);
            }
            else if(PageViewEvent.Actions.Share.equals(action)) {
                showShareActionDialog(event.view);
            }
            else if(PageViewEvent.Actions.Bookmarks.equals(action)) {
                showBookmarksActionDialog(event.view);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            getCrashReportService().sendHandledException(new Throwable("NewspaperView.onPageViewEvent failed with action " + event.actions.toString()
                    + " "
                    + throwable.getMessage()
                    + " newspaper="
                    + mItem.getTitle()
                    + " "
                    + mItem.getIssueDate()
            ));
        } finally {
            updateActions();
            onScrollRenderView();
        }
    }

    private void showToc(View anchorView) {
        ContextThemeWrapper popupContext = new ContextThemeWrapper(anchorView.getContext(), R.style.Theme_Pressreader);
        // The chosen page is stored on the item before the page-change handler runs.
        TocPopup popup = new TocPopup(popupContext, page -> {
            mItem.setCurrentPageNumber(page.mNumber);
            onCurrentPageChanged(page.mNumber);
        });
        if (GlobalConfiguration.isTablet()) {
            popup.setAnimationStyle(R.style.DropdownPopupAnimation);
        }
        popup.showAsDropDown(anchorView);
        popup.bind(new TocVM(mItem));
    }

    private final BehaviorSubject<Boolean> favoriteInputSubject = BehaviorSubject.create();

    private void changeFavorite() {
        // Without a newspaper the toggle does nothing.
        if (null != mNewspaper) {
            mNewspaper.setIsFavorite(!mNewspaper.isFavorite());
            // The new favourite state is emitted after toggling. A BehaviorSubject also replays
            // the latest value to later subscribers.
            favoriteInputSubject.onNext(mNewspaper.isFavorite());
            updateActions();
        }
    }

    private ServiceReachability getServiceReachability() {
        return mServiceReachibility;
    }

    private ServiceManager getServiceManager() {
        return mServiceManager;
    }

    private void openRadio() {
        Bundle args = getPageController().getRadioArguments(
                mItem.getTitle(),
                mItem.getCid(),
                mItem.getIssueDateString(),
                mItem.getServiceName(),
                true
        );

        if (mItem.getLayout() != null) {
            List<Article> articles = mItem.getLayout().getPage(mItem.getCurrentPageNumber()).getArticles();
            // The radio starts at the first article of the current page, but only past page 1.
            // Otherwise, in double-page view and not on the last page, it uses the next page's
            // first article. For example, page 1 shown as a spread uses page 2.
            if (articles != null && articles.size() > 0 && mItem.getCurrentPageNumber() > 1) {
                args.putString("issue_article_id", articles.get(0).getRadioBaseRegionId());
            } else if (mItem.getCurrentPageNumber() < mItem.getPagesCount() && !isSinglePageView()) {
                List<Article> nextPageArticles = mItem.getLayout().getPage(mItem.getCurrentPageNumber() + 1).getArticles();
                if (nextPageArticles != null && nextPageArticles.size() > 0) {
                    args.putString("issue_article_id", nextPageArticles.get(0).getRadioBaseRegionId());
                }
            }
        }

        getAnalyticsTracker().PR_Listen(this, Newspaper.create(mItem));
        getPageController().openRadio(getDialogRouter(), args, 3);
    }

    private NavigationController getPageController() {
        return mNavigationController;
    }
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // Views may not exist yet when the title is set. Once any of them exists, title must be
        // non-null because it is converted with toString.
        if (null != mPageViewToolbar) {
            mPageViewToolbar.setTitle(title.toString());
        }

        if (null != mDrawerPanel) {
            mDrawerPanel.setTitle(title.toString());
        }
        if (null != mSideNavigationPanel) {
            mSideNavigationPanel.setTitle(title.toString());
        }
    }

    public void onDownloadComplete(final DownloadEvent event)
    {
        // Events for another item, the same item after finishing, or before the render view exists
        // are ignored. The item check compares identity, not equality. States other than those
        // handled below fall through with no effect.
        if (isFinishing() || event.item != mItem || mNewspaperView == null)
            return;

        switch (event.state)
        {
            case 8:
            {
                doLoadLayout(true);
                break;
            }
            case 4:
            case 2048:
            {
                // Checks are repeated inside the posted task because the activity can finish or
                // release its views between posting and running.
                runOnUiThread(() -> {
                    if (!isFinishing() && mNewspaperView != null && mPageSliderView != null) {
                        mPageSliderView.downloadedThumbnails();
                        if (mPageSliderCompact != null) {
                            mPageSliderCompact.downloadedThumbnails();
                        }
                    }
                });
                break;
            }
            case 16:
            case 128:
            {
                runOnUiThread(() -> {
                    // A page refresh also needs a loaded layout.
                    if (isFinishing() || mNewspaperView == null || mItem.getLayout() == null)
                        return;

                    if (event.tag instanceof PdfRange) {
                        PdfRange range = (PdfRange) event.tag;
                        // Pages next to the downloaded range count too, so a neighbour shown
                        // beside it in a spread is refreshed. For example, with From=5 and To=7,
                        // current pages 4 through 8 qualify.
                        if (mItem.getCurrentPageNumber() >= range.From - 1 && mItem.getCurrentPageNumber() <= range.To + 1) {
                           	// Only a finished, complete range triggers a full page re-render.
                           	// Partial progress just redraws the progress indicator.
                           	if (range.progress >= 100 && event.completed) {
                                forceUpdateCurrentPage();
                        	} else {
                                NewspaperRenderView newspaperView = getRenderView();
                                if (newspaperView != null)
                                	newspaperView.invalidateProgress();
                        	}
                        }
                    } else {
                        // State 128 always refreshes the page. For other states, a refresh happens
                        // only if the current page or a neighbour is still missing.
                        boolean needUpdate = event.state == 128;
                        if (!needUpdate && mController != null)
                        {
                            // update when a page around the current one is not downloaded yet
                            for (int i = Math.max(1, mItem.getCurrentPageNumber() - 1); i <= Math.min(mItem.getCurrentPageNumber() + 1, mItem.getPagesCount()); ++i)
                            {
                                if (!mController.isDownloadedPage(i))
                                {
                                    needUpdate = true;
                                    break;
                                }
                            }
                        }
                        if (needUpdate)
                        {
                            forceUpdateCurrentPage();
                        }

                        // Thumbnails are rebuilt only for state 128, not for per-range progress.
                        if (event.state == 128)
                        {
                            generateThumbnails();
                        }
                    }

                });
                break;
            }
        }
    }

    private void forceUpdateCurrentPage() {
        BaseRenderView.RenderViewState state = null;
        // The zoom state is captured before the forced reload and restored after it, so the reader
        // keeps the zoomed position.
        if (mNewspaperView.isInZoomMode()) {
            // persist state
            state = mNewspaperView.getRenderViewState();
        }
        mNewspaperView.setCurrentPage(mItem.getLayout().getPage(mItem.getCurrentPageNumber()), true);
        if (state != null) {
            // restore state
            mNewspaperView.restoreRenderViewState(state);
        }
        // The tooltip is scheduled 4000 ms, or 4 seconds, after each forced page update.
        mToolTipsDialog.showDelayed(4000L);
    }

    private void generateThumbnails()
    {
        if (mItem.getLayout() != null && mPageSliderView != null)
        {
            mPageSliderView.build(mItem);
        }
    }

    /**
     * Immersive mode needs API 19 or later and the single-tap zoom setting. Without both, system
     * bar visibility is left unchanged.
     */
    private boolean isSupportsImmensiveFullScreenMode() {
        // mUserSettings.isSingleTapToggleZoom() = allow zoom by single tap
        return isSupportsImmensiveFullScreenModeByApi() && mUserSettings.isSingleTapToggleZoom();
    }

    private boolean isSupportsImmensiveFullScreenModeByApi() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    private void showSystemToolbar(boolean showToolbar) {
        System.out.println(">>> showSystemToolbar:  " + showToolbar);
        if (isSupportsImmensiveFullScreenMode()) {

            // Both branches keep the layout flags so content stays laid out behind the bars.
            // Hiding adds fullscreen, hidden navigation and sticky immersive.
            if (showToolbar) {
                getWindow().getDecorView().setSystemUiVisibility(
                         View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );

            } else {

                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION     //hide navigation bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
            }
        }
    }

    private void finishNoItemSelected() {
        Toast.makeText(this, getString(R.string.error_missing_or_corrupted_files), Toast.LENGTH_SHORT).show();
        // The caller receives result code 1 when no usable item is open.
        setResult(1);
        finish();
     }

    private void addFrames()
    {
        if (mNewspaperView != null)
        {
            // Reading map failures are caught and printed so they never interrupt reading. The
            // cast expects the current frame to be a NewspaperFrame, as initNewFrame sets.
            try
            {
                ((NewspaperFrame)mReadingMapHelper.getCurrentFrame()).addPage(mNewspaperView.getRenderViewReadingMapData());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private ReadingMapEntity initReadingMapEntity()
    {
        return ReadingMapEntity.createNewspaperEntity();
    }

    /**
     * The frame must be set before pages are added to it and before play time starts.
     */
    private void initNewFrame()
    {
        mReadingMapHelper.setNewFrame(new NewspaperFrame(mItem.getIssueId()));
        addFrames();
        mReadingMapHelper.startReadingMapPlayingTime();
    }

    private void loadArticleViewHTML() {
        ViewStub stub = (ViewStub)findViewById(R.id.viewStubArticleHtmlWebViewRoot);

        // After inflating, a ViewStub is replaced in the hierarchy, so a later call finds no stub
        // and reuses the views already inflated.
        if (null != stub) {
            // On the first call mSmartFlowView is still null, so allowSmartFlowForRtl is true only
            // for left-to-right items. The HTML layout also needs a tablet, the new article view
            // setting and smart flow enabled for the item.
            stub.setLayoutResource(((GlobalConfiguration.isTablet() && isNewArticleView
                                     && allowSmartFlowForRtl() && !mItem.isSmartFlowDisabled()) ? R.layout.newspaper_view_sf_html : R.layout.newspaper_view_sf_native));
            stub.inflate();
        }

        mSmartFlowView = (SmartFlowView)findViewById(R.id.articleViewHTMLRoot);
        if (mSmartFlowView != null) {

            mSmartFlowViewPaddingLeft = findViewById(R.id.article_card_view_padding_left);
            mSmartFlowViewPaddingRight = findViewById(R.id.article_card_view_padding_right);
            mSmartFlowViewWrapper = findViewById(R.id.article_card_view_wrapper);
            mSmartFlowViewBackground = findViewById(R.id.background_view);

            if (mSmartFlowViewBackground != null) {
                mSmartFlowViewBackground.setVisibility(View.GONE);
                mSmartFlowViewBackground.setOnClickListener(v -> mSmartFlowView.onBackPressed());
            }

            // The HTML root starts INVISIBLE and stays measured and laid out. The native flow
            // starts GONE and takes no space.
            if (mSmartFlowView instanceof ArticleHtmlWebViewRoot) {
                mSmartFlowView.setVisibility(View.INVISIBLE);
            } else {
                if (isShowingSmartFlowInCardView()) {
                    ((NativeSmartFlow)mSmartFlowView).forcePopupArticleDetailsView = true;
                }
                mSmartFlowView.setVisibility(View.GONE);
            }

            if (null != mSearchView) {
                mSearchView.setSmartFlowView(mSmartFlowView);
            }

            smartFlowOnLayoutChanged(false);

            if (isSupportsImmensiveFullScreenMode()) {
                if (mSmartFlowView instanceof ArticleHtmlWebViewRoot) {
                    globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        int lastValue = 0;

                        @Override
                        public void onGlobalLayout() {

                            if (mSmartFlowView != null) {
                                Rect r = new Rect();
                                //r will be populated with the coordinates of your view that area still visible.
                                View decorView = getWindow().getDecorView();
                                decorView.getWindowVisibleDisplayFrame(r);

                                int rootHeight = decorView.getRootView().getHeight();
                                // The delta is the window height not covered by the visible frame.
                                // With a root of 2000 px and a visible frame of 800 px, the delta
                                // is 1200, which is over 2000/3, so the view asks for its active
                                // control coordinates. With a visible frame of 1920 px, the delta
                                // is 80, so the top is reset to the status bar height.
                                int delta = rootHeight - (r.bottom - r.top);
                                // lastValue changes only while the smart flow view is visible. A
                                // change that happens while it is hidden is therefore handled
                                // again the next time it is visible.
                                if (delta != lastValue) {
                                    if (mSmartFlowView.getVisibility() == View.VISIBLE) {
                                        if (delta > rootHeight / 3) {
                                            // a large part of the window is covered
                                            mSmartFlowView.requestActiveControlCoordinates();
                                        } else {
                                            mSmartFlowView.setTop(getStatusBarHeight());
                                        }
                                        lastValue = delta;
                                    }
                                }
                            }
                        }
                    };

                    getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                    ((ArticleHtmlWebViewRoot) mSmartFlowView).showBackButton();

                }
            }
        }

        // Smart search gets its own inflated root, kept invisible until used.
        if (mAppConfiguration.getFeatures().isSmartSearchEnabled()) {
            stub = findViewById(R.id.viewStubSearchHtmlWebViewRoot);

            if (stub != null) {
                View v = stub.inflate();
                mSmartSearchView = (SmartFlowView) v.findViewById(R.id.articleViewHTMLRoot);
                mSmartSearchView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean allowSmartFlowForRtl() {
        // Right-to-left items allow smart flow only with the native flow view.
        return !mItem.isRightToLeft() || (mSmartFlowView instanceof NativeSmartFlow);
    }

    private int getStatusBarHeight()
    {
        return GlobalConfiguration.getStatusBarHeight(NewspaperView.this);
    }

    private void initView()
    {
        // The PDF controller is created only once and only where PDF is supported. An invalid
        // document offers redownloading, which closes this screen and posts a redownload event, or
        // continuing with the current files.
        if (mController == null && PdfDocument.isPDFSupported())
        {
            mController = new PdfDocumentController(mItem);
            if (!mController.isDocumentValid())
            {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.redownload_issue)
                        .setPositiveButton(R.string.redownload, (dialog, which) -> {
                    dialog.cancel();
                    finish();
                    RxBus.getDefault().postEvent(new MyLibraryItemRedownload(mItem));
                })
                        .setNegativeButton(R.string.continue_reading, (dialog, which) -> dialog.cancel()).show();
            }
        }

        // Reading direction is cached before the smart flow views are created. Those views are
        // built before the render view and the layout load that use them.
        mIsRightToLeftNewspaper = mItem.isRightToLeft();

        loadArticleViewHTML();
        initNewspaperView();
        doLoadLayout(false);
    }

}
