package com.evsanor.pressreader.android;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ViewSwitcher;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.downloading.DownloadTask;
import com.evsanor.pressreader.android.core.events.DownloadEvent;
import com.evsanor.pressreader.android.core.events.PageViewEvent;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.MediaContent;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.MyLibraryController;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.DoublePageNewspaperView;
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar;
import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.reading.SmartFlowView;
import com.evsanor.pressreader.android.reading.SmartPopup;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.TextViewFeedView;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.tooltips.ToolTipsDialog;
import com.evsanor.pressreader.android.view.ListPopupWindowEx;
import com.evsanor.pressreader.android.view.ViewUtils;
import com.evsanor.pressreader.android.viewcontroller.ArticleViewController;
import com.evsanor.pressreader.android.viewcontroller.BaseViewController;
import ep.odyssey.PdfDocumentController;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import java.util.List;
import java.util.Set;

public class NewspaperView extends BaseActivity implements ConductorActivity {
    /**
     * Static so the value outlives this instance: it is set just before recreate() and is there
     * for the next instance to read.
     */
    private static String OPEN_ON_START_ARTICLE_ID = null;

    private final UserSettings mUserSettings = ServiceLocator.getInstance().getUserSettings();
    /**
     * Read once when the activity is built. It is compared with the live setting on return from
     * request 1, and a mismatch rebuilds the activity.
     */
    private final boolean isNewArticleView = mUserSettings.isNewArticleView();

    private int mPageNumber = 1;

    private boolean mInitViewDone;

    /**
     * Removed on every touch in dispatchTouchEvent, so it only runs after a pause in touch input.
     * Skipped once the activity is finishing.
     */
    private final Runnable mAutoHideRunnable = () -> {
        if (!isFinishing()) {
            if (getSupportActionBar().isShowing() && canHideToolbar()) {
                hideToolbar();
            }
        }
    };

    private boolean mAutoCloseToolbar = true;
    private final CompositeDisposable mActiveViewSubscriptions = new CompositeDisposable();

    private boolean mIsRightToLeftNewspaper;
    private Set<MediaContent> mActiveMediaItems;
    private boolean mMediaItemsConfigurationChanged;
    private int lastOrientation;

    private PdfDocumentController mController;
    boolean mIsDoublePageRecommended;
    private MyLibraryItem mItem;
    private boolean mNewspaperViewConfigured;
    private PageSliderCompact mPageSliderCompact;
    private PageSliderView mPageSliderView;
    private ReadingMapHelper mReadingMapHelper;
    private SearchView mSearchView;
    private NewspaperViewNavigationPanel mSideNavigationPanel;
    private SmartPopup mSmartPopupWindow;
    private ToolTipsDialog mToolTipsDialog;
    private MyLibraryController myLibraryController;

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first because every resume adds its subscriptions again. Without this, handlers
        // would stack up with each pause and resume cycle.
        mActiveViewSubscriptions.clear();
        // Everything below uses mItem, so a missing item ends the screen before any of it runs.
        if (mItem == null) {
            finishNoItemSelected();
            return;
        }


        // The dialog is offered only when the files are inconsistent and no download is already
        // running. Inside it, the current download stops and the state is corrected before a
        // forced download(true) starts.
        if (!mItem.checkFilesConsistency() && !mItem.isDownloading()) {
            showLargeFileDownloadDialog(new Runnable() {
                @Override
                public void run() {
                    mItem.stopDownloading();
                    mItem.correctState();
                    mItem.setCurrentBaseDir();
                    mItem.download(true);
                }
            }, mItem);
        }

        if (mSmartFlowView != null) {
            mSmartFlowView.resumeTimers();
            if (mSmartFlowView.getVisibility() == View.VISIBLE) {
                mSmartFlowView.readingStatStartStop(true);
            }
        }

        DataStorageHelper.addOnExternalStorageStateChangedListener(mOnExternalStorageStateChangedListener);
        mReadingMapHelper.stopReadingMapPausingTime();

        restoreSearchText();
        mActiveViewSubscriptions.add(RxBus.getDefault().observerFor(PageViewEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PageViewEvent>() {
                    @Override
                    public void accept(PageViewEvent pageViewEvent) {
                        onPageViewEvent(pageViewEvent);
                    }
                }));
        mActiveViewSubscriptions.add(DownloadEvent.createDownloadEventObs().subscribe(new Consumer<DownloadEvent>() {
            @Override
            public void accept(DownloadEvent downloadEvent) {
                onDownloadComplete(downloadEvent);
            }
        }));

        updateDownloadProgressBar();
        if (mItem != null) {
            myLibraryController = new MyLibraryController(this);
            myLibraryController.addDownloadState(mNewspaperItemViewDownloadInterface.getMyLibraryGroupItem(), mNewspaperItemViewDownloadInterface);
            // A paused download is resumed only while the item is not yet ready.
            if (!mItem.isReady() && mItem.isPaused()) {
                mItem.resumeDownloading();
                DownloadTask.resetToast();
            }
        }

        if (mPageSliderView != null) {
            mPageSliderView.onResume();
        }

        if (mPageSliderCompact != null) {
            mPageSliderCompact.onResume();
        }

        if (isVideoPlaying()) {
            hideToolbar();
        }

        if (hasBanner()) {
            updateBannerPosition();
        }
    }

    private void restoreSearchText() {
        if (mSearchView != null) {
            mSearchView.restoreText();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseViewController controller = getTopController();
        // The top controller gets the key first, and the activity handles it only if the
        // controller does not.
        if ((controller != null && controller.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event)) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseViewController currentTopController = getTopController();
        if (currentTopController != null) {
            currentTopController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseViewController currentTopController = getTopController();
        if (currentTopController != null) {
            currentTopController.onActivityResult(requestCode, resultCode, data);
        }
        if (mSmartFlowView != null) {
            mSmartFlowView.onActivityResult(requestCode, resultCode, data);
        }

        if (mSmartPopupWindow != null) {
            mSmartPopupWindow.onActivityResult(requestCode, resultCode, data);
        }
        // With request 1, RESULT_FIRST_USER is passed on to this activity's caller and closes it.
        // A cancelled result is the path that may carry a page number or article id back.
        switch (requestCode) {
            case 1:
                if (resultCode != Activity.RESULT_CANCELED) {
                    if (resultCode == Activity.RESULT_FIRST_USER) {
                        setResult(resultCode);
                        finish();
                        return;
                    }
                } else {
                    if (data != null) {
                        int pageNumber = data.getIntExtra("page_number", mPageNumber);
                        // In double-page mode, pages after the first are rounded down to an even
                        // number, so 7 becomes 6 and 6 stays 6. Page 1 is left as is.
                        if (pageNumber > 1 && !isSinglePageView()) {
                            pageNumber -= pageNumber % 2;
                        }

                        if (pageNumber != mPageNumber) {
                            mPageNumber = pageNumber;
                            mItem.setCurrentPageNumber(pageNumber);
                        }
                    }

                    // With no page to show, the screen closes instead of showing nothing.
                    Page page = getLeftPage();
                    if (page == null) {
                        finish();
                        return;
                    }
                    mNewspaperView.setCurrentPage(page);

                    // If the article-view setting changed while away, the activity is rebuilt. The
                    // article id is kept in the static field so it can be reopened.
                    if (isNewArticleView != mUserSettings.isNewArticleView()) {
                        if (data != null) {
                            OPEN_ON_START_ARTICLE_ID = data.getStringExtra("com.evsanor.pressreader.android.ArticleId");
                        }
                        recreate();
                    } else if (data != null && data.hasExtra("com.evsanor.pressreader.android.ArticleId")) {
                        Article article = mItem.getLayout()
                                .getArticle(data.getStringExtra("com.evsanor.pressreader.android.ArticleId"));
                        zoomToArticle(article, true);
                    }
                }
                break;
            // The returned article opens in the smart flow if that is visible. Otherwise the page
            // view jumps to the article's page and zooms to it.
            case 3:
                if (resultCode == 3 && mItem.getLayout() != null) {
                    String id = data.getStringExtra("article_id");
                    Article article = mItem.getLayout().getArticle(id);
                    if (article != null) {
                        if (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) {
                            showArticle(article);
                        } else {
                            mNewspaperView.setCurrentPage(article.getPage());
                            mNewspaperView.zoomArticle(article);
                        }
                    }
                }
                break;
            case 511:
                if (Activity.RESULT_OK == resultCode) {
                    finish();
                }
                break;
        }

        // The RESULT_FIRST_USER path returns above, so it never reaches this call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The top controller is the last backstack entry, or null when the backstack is empty. Every
     * entry is cast to BaseViewController.
     */
    private BaseViewController getTopController() {
        if (mRouter.getBackstackSize() > 0) {
            return (BaseViewController) mRouter.getBackstack().get(mRouter.getBackstackSize() - 1).controller();
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_issue_id", mItem.getIssueId());
    }

    /**
     * The card layout applies only on tablets, and only when the wrapper and both padding views
     * exist.
     */
    private boolean isShowingSmartFlowInCardView() {
        return GlobalConfiguration.isTablet() && (mSmartFlowViewPaddingLeft != null &&
                mSmartFlowViewPaddingRight != null && mSmartFlowViewWrapper != null);
    }

    /**
     * Only the last child is checked, because it is the one drawn on top.
     */
    private ArticlesView getTopArticlesView(ViewGroup group) {
        int childCount = group.getChildCount();
        if (childCount > 0) {
            if (group.getChildAt(childCount - 1) instanceof ArticlesView) {
                return (ArticlesView) group.getChildAt(childCount - 1);
            }
        }
        return null;
    }

    /**
     * In card layout, a popup article view gets a close icon, and any other view gets a back arrow
     * tinted white.
     */
    private void smartFlowOnLayoutChanged(boolean reloadFeeds) {
        ViewGroup viewGroup = (ViewGroup) mSmartFlowView;
        boolean isShowingSmartFlowIntoCardView = isShowingSmartFlowInCardView();
        if (isShowingSmartFlowIntoCardView) {
            Toolbar toolbar = null;
            ArticlesView topArticlesView = getTopArticlesView(viewGroup);
            if (topArticlesView != null) {
                toolbar = topArticlesView.getTopToolbar();
            }
            if (isPopupArticleView() && topArticlesView != null) {
                updateSmartFlowView(true);
                if (toolbar != null)
                    toolbar.setNavigationIcon(com.evsanor.pressreader.android.newspaperview.R.drawable.ic_close);
            } else {
                updateSmartFlowView(false);
                if (toolbar != null) {
                    Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
                    upArrow.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
                    toolbar.setNavigationIcon(upArrow);
                }
            }
        }



        // Every feed view is reloaded. The article controller is rebuilt only after a reload
        // finishes, so it picks up the reloaded content.
        if (reloadFeeds) {

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                final View child = viewGroup.getChildAt(i);
                if (child instanceof TextViewFeedView) {
                    ((TextViewFeedView) child).reloadAndDo(() -> {
                        recreateArticleViewControllerIfNeeded();
                        ((TextViewFeedView)child).updateTranslationBadgeAfterLoading();
                    });
                }
            }
        }
    }

    /**
     * The open article controller is popped and the same article reopened, with its top image and
     * translation, in a new controller.
     */
    private void recreateArticleViewControllerIfNeeded() {
        BaseViewController topController = getTopController();
        if (topController instanceof ArticleViewController && mSmartFlowView instanceof NativeSmartFlow) {
            getDialogRouter().popCurrentController();
            ArticlesView articlesView = ((ArticleViewController) topController).getArticlesView();
            ((NativeSmartFlow) mSmartFlowView).openArticleInSeparateViewControllerIfNeeded(articlesView.getCurrentArticle(), articlesView.getCurrentArticle().getTopImage(), articlesView.getPostTranslation(), null);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sendConfigurationChanged(mRouter, newConfig);

        // The work waits for the next layout pass so that views have their new sizes. The listener
        // removes itself so it runs once per change.
        mNewspaperView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mNewspaperView != null) {
                    mNewspaperView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    doOnConfigurationChanged(false);
                }
            }
        });
    }

    /**
     * Every controller in the backstack is told about the change, not only the top one.
     */
    private void sendConfigurationChanged(Router router, Configuration newConfig) {
        List<RouterTransaction> transactions = router.getBackstack();
        for (RouterTransaction transaction : transactions) {
            Controller controller = transaction.controller();
            if (controller instanceof BaseViewController) {
                ((BaseViewController) controller).onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * This compares display rotation, not raw sensor angles, so the handler runs only when the
     * rotation actually changes. It acts only while the smart flow is visible.
     */
    private void startListeningOnOrientationChanged() {
        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lastOrientation = window.getDefaultDisplay().getOrientation();
        orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                int newWindowOrientation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getOrientation();

                if (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE &&
                        newWindowOrientation != lastOrientation) {
                    lastOrientation = newWindowOrientation;
                    // A rotation caught here skips the feed reload, because
                    // smartFlowOnLayoutChanged receives false.
                    doOnConfigurationChanged(true);
                }
            }
        };
        orientationEventListener.enable();
    }

    private void stopListeningOnOrientationChanged() {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }
    }

    private OrientationEventListener orientationEventListener;

    /**
     * An open action window is dismissed and then reopened after 250 ms, so it is rebuilt for the
     * new layout.
     */
    private void doOnConfigurationChanged(boolean isFromDeviceRotation) {

        smartFlowOnLayoutChanged(!isFromDeviceRotation);
        if (mActionWindow != null && mActionWindow.isShowing()) {
            mActionWindow.dismiss();
            mActionWindow = null;
            HandlerHolder.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showActionDialog(null, true, true, true);
                }
            }, 250);
        }
        // The flag is true only during configNewspaperView. While it is set, refreshMediaContent
        // tells media on the current page about the change instead of cancelling it.
        mMediaItemsConfigurationChanged = true;
        configNewspaperView();
        mMediaItemsConfigurationChanged = false;

        mToolTipsDialog.showDelayed(1000);

        if (mDrawerLayout.isShown()) {
            HandlerHolder.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawers();
                }
            }, 250);
        }

        onScrollRenderView();
    }

    /**
     * Portrait is always single page, and the double-page toggle is hidden. In landscape, a
     * per-cid single-page setting wins first. Double page is used when recommended or forced.
     * Otherwise phones get single page and tablets get double page.
     */
    private void configNewspaperView() {
        if (isFinishing()) {
            return;
        }
        Configuration config = getResources().getConfiguration();

        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchToSinglePageMode();
            mPageViewToolbar.setDoublePageVisibility(false);
        } else {
            mPageViewToolbar.setDoublePageVisibility(true);
            if (mItem != null && mUserSettings.isNewspaperViewSinglePageMode(mItem.getCid())) {
                switchToSinglePageMode();
            } else if (!mIsDoublePageRecommended && !(mItem != null && mUserSettings.isForceNewspaperViewDoublePageMode(mItem.getCid()))) {
                if (!GlobalConfiguration.isTablet()) {
                    switchToSinglePageMode();
                } else {
                    switchToDoublePageMode();
                }
            } else {
                switchToDoublePageMode();
            }
        }
        mNewspaperViewConfigured = true;
    }

    private PageViewToolbar mPageViewToolbar;
    private BaseRenderView mNewspaperView;
    private ViewSwitcher mNewspaperViewSwitch;
    private Router mRouter;
    private DrawerLayout mDrawerLayout;
    private ViewGroup mWindowContent;
    private SmartFlowView mSmartFlowView;
    private CardView mSmartFlowViewWrapper;
    private View mSmartFlowViewPaddingLeft;
    private View mSmartFlowViewPaddingRight;

    private NewspaperRenderView getRenderView() {
        return (NewspaperRenderView) mNewspaperViewSwitch.getCurrentView();
    }

    private void initNewspaperView() {
        // Both switcher children, at index 0 and 1, must be NewspaperRenderView instances. They
        // get the PDF controller only on the first call.
        if (!mInitViewDone) {
            ((NewspaperRenderView) mNewspaperViewSwitch.getChildAt(0)).setPdfDocumentController(mController);
            ((NewspaperRenderView) mNewspaperViewSwitch.getChildAt(1)).setPdfDocumentController(mController);
        }

        mNewspaperView = getCurrentRenderView();
        mInitViewDone = true;

        Configuration configuration = getResources().getConfiguration();
        // A double-page view is never left active in portrait, so the switcher flips to the other
        // child.
        if (mNewspaperViewSwitch != null && (mNewspaperView instanceof DoublePageNewspaperView)
                && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mNewspaperViewSwitch.showNext();
            mNewspaperView = getCurrentRenderView();
        }


        mNewspaperView.setPdf(mController != null);
        mNewspaperView.initPageDisplay();
        mNewspaperView.setBackgroundColor(mItem.getBackgroundColor());
        mNewspaperView.setRightToLeftOrientation(mIsRightToLeftNewspaper);
        mNewspaperView.setController(mController);
        mNewspaperView.setReadingMapListener(new BaseRenderView.ReadingMapListener() {
            @Override
            public void onScroll() {
                initNewFrame();
            }
        });
        mNewspaperView.setListener(createListener());
        // Top and bottom padding are applied only when single tap does not toggle zoom.
        if (!mUserSettings.isSingleTapToggleZoom()) {
            mNewspaperView.setPaddingTop(ViewUtils.getPaddingTop(), ViewUtils.getPaddingBottom());
        }
        mNewspaperView.setVisibility(View.VISIBLE);
    }

    protected NewspaperViewBaseRenderViewListener createListener() {
        return new NewspaperViewBaseRenderViewListener();
    }

    private void updateCurrentPageView() {
        refreshMediaContent();
        mPageViewToolbar.updateToolbarCurrentPosition(!isSinglePageView());
    }

    /**
     * Outside a configuration change, every active item is cancelled and the set is emptied.
     * During one, items on the current page are kept and told about the change, others are
     * cancelled, and the set is not cleared.
     */
    private void refreshMediaContent() {
        if (mActiveMediaItems != null && mActiveMediaItems.size() > 0) {
            for (MediaContent content : mActiveMediaItems) {
                if (mMediaItemsConfigurationChanged && content.getPageNumber() == mPageNumber) {
                    content.onConfigurationChanged();
                } else {
                    content.cancel(mWindowContent);
                }
            }
            if (!mMediaItemsConfigurationChanged) {
                mActiveMediaItems.clear();
            }
        }
    }

    /**
     * Only video on the current page counts. Video on other pages in the set is ignored.
     */
    private boolean isVideoPlaying() {
        if (mActiveMediaItems != null && mActiveMediaItems.size() > 0) {
            for (MediaContent content : mActiveMediaItems) {
                if ((content.getPageNumber() == mPageNumber) && content.isVideoContent()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable);
        // A touch in the top 64 dp stops the toolbar from closing on its own. With DPI 2.0, that
        // is the top 128 pixels.
        if (ev.getY() <= 64 * GlobalConfiguration.DPI) {
            mAutoCloseToolbar = false;
        }

        if (mSideNavigationPanel != null) {
            mSideNavigationPanel.onUserTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    private ListPopupWindowEx mActionWindow;
}
