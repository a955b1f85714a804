/*
 * Shows the personalised top-news feed as a pull-to-refresh list and keeps it in step with app
 * events. loadTopNews builds a HomeFlowAdapter over a HomeFeedDataProvider and attaches it at
 * once; the adapter's loaded callback then applies any scroll anchor that onRestoreInstanceState
 * left in the scroll fields. A listener on primary ServiceAdded events resets and reloads the
 * current provider. A finished onboarding can show a banner and reload the feed. The search field
 * opens tabbed search instead of taking input, except in smart edition mode.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import androidx.annotation.Nullable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.banners.OnboardingFinishedBannerPresenter;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.events.OnboardingFinishedEvent;
import com.evsanor.pressreader.android.core.events.ServiceAdded;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.net.HomeFeedService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.HomeFeedDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.HomeFeedViewNavigationMenuController;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.HomeFlowAdapter;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.view.listview.CommonListItem;

import ep.odyssey.PdfDocumentController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class HomeFeedView extends FlowBlockListView {

    /**
     * Sentinel meaning no article anchor is pending. It is compared with equals in loadTopNews and
     * saved when the first visible item has no article.
     */
    private static final String SCROLL_NO_ARTICLE_ID = "";
    /**
     * Every saved entry is namespaced by the class name, and the base view's own state is nested
     * under this key.
     */
    private static final String KEY_SUPER_STATE = "HomeFeedView" + ".Super_state";
    private static final String KEY_HOME_FEED_SCROLL_POSITION = "HomeFeedView" + ".Home_feed_scroll_position";
    private static final String KEY_HOME_FEED_SCROLL_ARTICLE_ID = "HomeFeedView" + ".Home_feed_scroll_article_id";
    private static final String KEY_HOME_FEED_SCROLL_OFFSET = "HomeFeedView" + ".Home_feed_scroll_offset";

    /**
     * Holds at most one ServiceAdded listener, which is tied to the adapter built by the latest
     * loadTopNews. It is replaced on each load and disposed in destroy.
     */
    private Disposable serviceSubscription = null;
    /**
     * Holds the onboarding-finished subscription made in the constructor. It lives until destroy
     * disposes it.
     */
    private CompositeDisposable subscription = new CompositeDisposable();

    /**
     * Restored adapter position waiting to be applied after the next load. -1 means nothing is
     * pending, and it is reset to -1 once applied.
     */
    private int scrollPosition = -1;
    /**
     * Restored article id. When set, it takes precedence over scrollPosition, because a reload may
     * shift positions but can still locate the same article.
     */
    private String scrollArticleId = SCROLL_NO_ARTICLE_ID;
    /**
     * Pixel top of the first visible item when state was saved. It is passed as the offset when
     * scrolling back to scrollPosition.
     */
    private int scrollOffset = 0;


    public HomeFeedView(NativeSmartFlow parent, FlowListener listener, PdfDocumentController pdfController, ArticlePreviewLayoutManager articlePreviewLayoutManager) {
        super(parent, ArticleHtmlController.Mode.TopNews, listener, pdfController, articlePreviewLayoutManager);

        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_container);
        // A refresh always loads with null categories. mAdapter is replaced immediately, but the
        // RecyclerView keeps the old adapter until the new one reports it has loaded.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            mAdapter = createAdapter(new HomeFeedDataProvider(null),
                    createHomeFeedAdapterListener(mListener),
                    mPdfDocumentController,
                    mArticlePreviewLayoutManager,
                    mMode,
                    true,
                    () -> {
                        // Swapping the adapter only in the loaded callback keeps the old list on
                        // screen while the spinner runs, then hides the spinner.
                        mRecyclerView.setAdapter(mAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                    });

        });

        mSearchView.setIconifiedByDefault(false);

        mHomeIcon.setVisibility(View.GONE);

        mSearchView.setIconifiedByDefault(false);

        // Outside smart edition, the search field cannot take focus and acts as a button that
        // opens tabbed search on the main router.
        if (!ServiceLocator.getInstance().getAppConfiguration().getAppMode().isSmartEdition()) {
            mSearchView.getTextView().setFocusable(false);
            mSearchView.getTextView().setFocusableInTouchMode(false);
            // Returning true consumes every touch on the field, so it never receives input. Only
            // ACTION_UP triggers navigation, which keeps a single tap from opening search once per
            // motion event.
            mSearchView.getTextView().setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Router router = NavigationController.getConductorMainRouter(getContext());
                    ServiceLocator.getInstance().getNavigationController().openTabbedSearch(router, false);
                }
                return true;
            });
        }
        // Observed on the main thread because the handler shows a banner and rebuilds the adapter.
        subscription.add(RxBus.getDefault().observerFor(OnboardingFinishedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((onboardingFinishedEvent -> shownboardingFinishedBannerIfNeeded())));
    }

    /**
     * Factory shared by the refresh handler and loadTopNews. markAsLoaded runs once the adapter
     * reports its data loaded, and callers use it to attach the adapter or restore scroll.
     */
    public HomeFlowAdapter createAdapter(DataProvider dataProvider,
                                         FlowListener mListener,
                                         PdfDocumentController mPdfDocumentController,
                                         ArticlePreviewLayoutManager mArticlePreviewLayoutManager,
                                         ArticleHtmlController.Mode mMode,
                                         @Nullable Boolean mUseAnimationForArticlePreview,
                                         Runnable markAsLoaded) {
        return new HomeFlowAdapter(dataProvider,
                mListener,
                mPdfDocumentController,
                mArticlePreviewLayoutManager,
                mMode,
                mUseAnimationForArticlePreview,
                markAsLoaded);
    }

    @Override
    public void destroy() {
        // Clears this view's two subscriptions after the base teardown. The service listener is
        // disposed separately because it is not held in the composite.
        super.destroy();
        clearServiceSubscription();
        subscription.dispose();
    }

    @Override
    protected ArrayList<CommonListItem> getMenuNavItems() {
        // Extends the base menu with an Edit interests entry when the menu controller supports it.
        // Tapping the entry closes the popup before asking the listener to show the editor.
        ArrayList<CommonListItem> resutl = super.getMenuNavItems();
        if (HomeFeedViewNavigationMenuController.Companion.getInstance().isEditInterestsSupported()) {
            resutl.add(new CommonListItem(
                    0,
                    R.drawable.ic_interests_list,
                    getResources().getString(R.string.onboarding_edit_interests),
                    null,
                    (listMenuPopup, item, itemPos) -> {
                        mActionWindow.dismiss();
                        mListener.showEditInterests();
                    }
            ));
        }
        return resutl;
    }

    /**
     * (Re)builds the feed for the given categories, where null is what refresh and the onboarding
     * banner pass. The adapter is attached at once, and the scroll anchor is applied only in the
     * loaded callback, when item positions exist.
     */
    public void loadTopNews(final String categories) {
        mAdapter = createAdapter(new HomeFeedDataProvider(categories),
                createHomeFeedAdapterListener(mListener),
                mPdfDocumentController,
                mArticlePreviewLayoutManager,
                mMode,
                true,
                () -> {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    // Example: a restored id is wrapped in a bare Article so the adapter can look
                    // up its layout position by id.
                    if (!scrollArticleId.equals(SCROLL_NO_ARTICLE_ID)) {
                        Article article = new Article();
                        article.setLongArticleId(this.scrollArticleId);
                        int scrollPos = mAdapter.getArticleLayoutPosition(article);
                        // A result of 0 is treated as nothing to do: the article is first, so the
                        // list is already there.
                        if (scrollPos != 0 && linearLayoutManager != null) {
                            linearLayoutManager.scrollToPositionWithOffset(scrollPos, 0);
                        }
                        // The id is cleared whether or not it was found, so a later reload will
                        // not jump back to it.
                        scrollArticleId = SCROLL_NO_ARTICLE_ID;
                    } else {
                        if (scrollPosition != -1) {
                            // If the restored position exceeds the new item count, scrollPosition
                            // and scrollOffset stay pending and are retried on the next load.
                            // Example: a saved position of 40 with 25 items loaded stays at 40.
                            if (scrollPosition < mAdapter.getItemCount()) {
                                if (linearLayoutManager != null) {
                                    linearLayoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
                                }
                                scrollPosition = -1;
                                scrollOffset = 0;
                            }
                        }
                    }
                });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_ALWAYS);

        // Drops the previous listener so only the adapter created above reacts to service changes.
        clearServiceSubscription();
        serviceSubscription = RxBus.getDefault().observerFor(ServiceAdded.class)
                .filter(event -> event.getService().isPrimary())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serviceAdded -> {
                    // The cast relies on the current adapter being built over a
                    // HomeFeedDataProvider, as both loadTopNews and refresh do. Setting the
                    // service and resetting the provider before reload makes the feed re-fetch for
                    // the new primary service, and the onboarding cell is removed first.
                    HomeFeedDataProvider provider = (HomeFeedDataProvider) mAdapter.getProvider();
                    provider.setService(serviceAdded.getService());
                    provider.reset();
                    removeOnboardingFinishedCell();
                    mAdapter.reload();
                });

        mMenuNav.setVisibility(View.VISIBLE);
    }

    private void clearServiceSubscription() {
        if (serviceSubscription != null) {
            serviceSubscription.dispose();
            serviceSubscription = null;
        }
    }

    @Override
    protected int getFlowViewId() {
        // The constructor's findViewById(R.id.swipe_container) expects this layout to contain that
        // view.
        return R.layout.article_flow_pullable_recycler_view;
    }

    @Override
    public void navigateToTop() {
        // Scrolls to the item whose data token equals HomeFeedService's last token. Errors are
        // swallowed by the empty handler. The subscription goes into the base class's
        // mSubscription.
        this.mSubscription.add(HomeFeedService.getLastToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> {
                    // With no adapter or an empty token, nothing happens. Otherwise the first item
                    // with a non-null block, data and matching token wins.
                    if (mAdapter != null && !TextUtils.isEmpty(token)) {
                        int tokenPosition = -1;
                        for (int i = 0; i < mAdapter.getItemCount(); i++) {
                            if (mAdapter.getItemAtPosition(i) != null && mAdapter.getItemAtPosition(i).getData() != null &&
                                    token.equals(mAdapter.getItemAtPosition(i).getData().getToken())) {
                                tokenPosition = i;
                                break;
                            }
                        }
                        // The list scrolls only when the match lies below the visible window.
                        // Example: last visible item 7 with a token at 12 scrolls to 12, while a
                        // token at 5 or no match (-1) leaves the list where it is.
                        if (tokenPosition >= 0 && tokenPosition > mLayoutManager.findLastVisibleItemPosition()) {
                            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(tokenPosition, 0);
                                return;
                            }

                            layoutManager.scrollToPosition(tokenPosition);
                        }
                    }
                }, throwable -> {
                }));
    }

    /**
     * Wraps the listener so that a banner dismissal reported through the adapter also removes the
     * onboarding cell from the current adapter.
     */
    protected FlowListener createHomeFeedAdapterListener(FlowListener mListener) {
        return new FlowListenerWrapper(mListener) {
            @Override
            public void removeOnboardingFinishedBanner() {
                super.removeOnboardingFinishedBanner();
                HomeFeedView.this.removeOnboardingFinishedCell();
            }
        };
    }

    /**
     * Shown only if the presenter decides the home banner is due. Showing it also logs a Presented
     * banner analytics event and reloads the feed with null categories.
     */
    protected void shownboardingFinishedBannerIfNeeded() {
        if (OnboardingFinishedBannerPresenter.needShowBanner("DESTINATION_SCREEN_HOME")) {
            Router rootRouter = NavigationController.getConductorDialogRouter(getContext());
            new OnboardingFinishedBannerPresenter(getContext()).showBanner(rootRouter, "DESTINATION_SCREEN_HOME");
            ServiceLocator.getInstance().getAnalyticsTracker().PR_Banner(AnalyticsTracker.BannerType.PersonalizationCompleted,
                    AnalyticsTracker.BannerAction.Presented,
                    AnalyticsTracker.BannerContext.ForYou);
            loadTopNews(null);
        }
    }

    protected void removeOnboardingFinishedCell() {
        // The type check keeps this a no-op when mAdapter is null or a different FlowAdapter.
        if (mAdapter instanceof HomeFlowAdapter) {
            ((HomeFlowAdapter) mAdapter).removeOnboardingFinishedCell();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves the super state plus an anchor: the first visible position, its article id (or the
        // sentinel), and that view's top in pixels.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        Bundle outState = new Bundle();
        outState.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());

        if (layoutManager != null) {
            // This is -1 when nothing is laid out. In that case the id falls back to the sentinel,
            // no offset is stored, and restoring it leaves no position pending.
            int position = layoutManager.findFirstVisibleItemPosition();
            outState.putInt(KEY_HOME_FEED_SCROLL_POSITION, position);
            Article firstVisibleArticle = position != -1 ?
                    mAdapter.getArticleFromLayout(position) : null;
            String firstVisibleArticleId = firstVisibleArticle != null ?
                    firstVisibleArticle.mLongArticleId : SCROLL_NO_ARTICLE_ID;
            outState.putString(KEY_HOME_FEED_SCROLL_ARTICLE_ID, firstVisibleArticleId);
            View view = position != -1 ?
                    layoutManager.findViewByPosition(position) : null;
            // The offset is written only when the view exists. Restoring then reads a missing key
            // as 0.
            if (view != null) {
                int offset = view.getTop();
                outState.putInt(KEY_HOME_FEED_SCROLL_OFFSET, offset);
            }
        }
        return outState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) { // implicit null check
            Bundle bundle = (Bundle) state;
            // Bundle.getInt returns 0 for absent keys, so a bundle saved without a layout manager
            // restores position 0 with offset 0.
            scrollPosition = bundle.getInt(KEY_HOME_FEED_SCROLL_POSITION);
            scrollArticleId = bundle.getString(KEY_HOME_FEED_SCROLL_ARTICLE_ID);
            scrollOffset = bundle.getInt(KEY_HOME_FEED_SCROLL_OFFSET);
            // Unwraps the nested state so the base class receives what it saved itself. A
            // non-Bundle state is passed through unchanged.
            state = bundle.getParcelable(KEY_SUPER_STATE);
        }
        super.onRestoreInstanceState(state);
    }
}
