package com.evsanor.pressreader.android;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.events.MyLibraryItemChangedEvent;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.mylibrary.WinPRMyLibraryItem;
import com.evsanor.pressreader.android.core.net.PublicationFavoriteService;
import com.evsanor.pressreader.android.core.utils.RxUtils;
import com.evsanor.pressreader.android.di.NewspaperViewComponent;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationInDrawerPanel;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar;
import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.publications.repository.LatestIssuesRepository;
import com.evsanor.pressreader.android.reading.SmartFlowView;
import com.evsanor.pressreader.android.reading.SmartPopup;
import com.evsanor.pressreader.android.reading.SmartPopupBuilder;
import com.evsanor.pressreader.android.reading.nativeflow.events.PageSetsUpdated;
import com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.NavigationMenu;
import com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.NewspaperViewNavigationMenu;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.search.SearchController;
import com.evsanor.pressreader.android.search.SearchParams;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.utils.misc.KeyCodes;
import com.evsanor.pressreader.android.viewcontroller.EmptyViewController;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Unit;

public class NewspaperView extends BaseActivity implements ConductorActivity {

    private final String TAG = getClass().getSimpleName();
    private String mNewspaperTitle;
    private View mProgress;
    private ViewSwitcher mNewspaperViewSwitch;
    private PageSliderView mPageSliderView;
    private PageSliderCompact mPageSliderCompact;
    private ViewGroup mWindow;
    private ViewGroup mWindowContent;
    private ImageView mFavourites;

    private Router mRouter;
    private DrawerLayout mDrawerLayout;
    private NewspaperViewNavigationPanel mDrawerPanel;
    private NewspaperViewNavigationPanel mSideNavigationPanel;
    private ViewGroup mDrawerMenuContainer;
    private Toolbar mToolbar;
    private ProgressBar mProgressBarDownload;

    @Inject
    AppConfiguration mAppConfiguration;

    /**
     * These come from the service locator at construction. mAppConfiguration is null until the
     * inject call in onCreate.
     */
    private final NewspaperDbAdapter mNewspaperProvider = ServiceLocator.getInstance().getNewspaperProvider();
    private final AnalyticsTracker mAnalyticsTracker = ServiceLocator.getInstance().getAnalyticsTracker();
    private final MyLibraryCatalog mMyLibraryCatalog = ServiceLocator.getInstance().getMyLibraryCatalog();
    private InputMethodManager mInputService;
    private SmartPopup mSmartPopupWindow;
    private SearchView mSearchView;
    private PageViewToolbar mPageViewToolbar;
    private SmartFlowView mSmartFlowView;
    private SmartFlowView mSmartSearchView;
    private int mPageNumber = 1;

    private MyLibraryItem mItem;
    private String mOpenOnStartArticleId;

    private Newspaper mNewspaper;
    private static String OPEN_ON_START_ARTICLE_ID;

    private LatestIssuesRepository latestIssuesRepository = new LatestIssuesRepository();
    /**
     * LATEST keeps only the newest pending favourite value when the consumer falls behind; older
     * values are dropped.
     */
    private final Flowable<Boolean> favoriteInput = favoriteInputSubject.toFlowable(BackpressureStrategy.LATEST);

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewspaperViewComponent.Companion.getComponent().inject(this);

        // The static article id is taken once and cleared at once, so a later recreation of this
        // activity does not jump to the same article again.
        mOpenOnStartArticleId = OPEN_ON_START_ARTICLE_ID;
        OPEN_ON_START_ARTICLE_ID = null;

        Bundle extras = getIntent().getExtras();
        MyLibraryItem item = null;
        // Saved state is used only when the intent carries no extras. Otherwise "issue_id" wins
        // over "issue_folder", and with neither key set the item stays null.
        if (extras == null && savedInstanceState != null && savedInstanceState.getString("current_issue_id") != null) {
            item = getMyLibraryCatalog().findItem(savedInstanceState.getString("current_issue_id"));
        } else if (extras != null && extras.containsKey("issue_id")) {
            item = getMyLibraryCatalog().findItem(extras.getString("issue_id"));
        } else if (extras != null && extras.containsKey("issue_folder")) {
            item = new WinPRMyLibraryItem(extras.getString("issue_folder"), extras.getLong("issue_mid"));
            item.ActivationPassword = extras.getString("issue_password");
        }

        // Without an item the activity finishes before any layout is set. Nothing below may run,
        // since it all dereferences mItem.
        if (item == null) {
            finishNoItemSelected();
            return;
        }

        mItem = item;
        addMyLibraryItemLayoutOwner();
        
        // Screenshots are blocked only when both the user setting and the item ask for it.
        if (ServiceLocator.getInstance().getUserSettings().isScreenShotLocked() && mItem.disableScreenshot()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        Timber.d("NewspaperView", "Issue=" + mItem.getIssueId() + " Title=" + mItem.getTitle());

        applyTheme();

        getWindow().setStatusBarColor(getResources().getColor(com.evsanor.pressreader.android.newspaperview.R.color.newspaper_view_toolbar_color));
        setContentView(com.evsanor.pressreader.android.newspaperview.R.layout.newspaper_view);

        mRouter = Conductor.attachRouter(this, findViewById(com.evsanor.pressreader.android.newspaperview.R.id.dialog_viewcontroller_container), savedInstanceState);
        // A restored router already has its back stack, so the empty root is set only on first
        // creation. This avoids a second root.
        if (!mRouter.hasRootController()) {
            mRouter.setRoot(RouterTransaction.with(new EmptyViewController()));
        }

        mRouter.addChangeListener(new ControllerChangeHandler.ControllerChangeListener() {
            @Override
            public void onChangeStarted(@Nullable Controller to, @Nullable Controller from, boolean isPush, @NonNull ViewGroup container, @NonNull ControllerChangeHandler handler) {}

            @Override
            public void onChangeCompleted(@Nullable Controller to, @Nullable Controller from, boolean isPush, @NonNull ViewGroup container, @NonNull ControllerChangeHandler handler) {
                // The render view is refreshed only when the gallery controller is the one being
                // left.
                if (from instanceof ArticleImageGalleryViewController) {
                    onScrollRenderView();
                }
            }
        });

        // Key codes are loaded only when the intent names a file for them.
        if (extras != null && extras.containsKey("key_codes_file_path")) {
            KeyCodes.loadKeys(new File(extras.getString("key_codes_file_path")));
        }

        mDrawerLayout = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.drawer_layout);

        mToolbar = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.toolbar);

        // The opened flag is written on the io scheduler. The disposable is kept in subscriptions
        // so it goes with the rest.
        Disposable disposable = Single.fromCallable(() -> {
            mItem.setIsOpened(true);
            return Unit.INSTANCE;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        subscriptions.add(disposable);

        RxBus.getDefault().postEvent(new MyLibraryItemChangedEvent(mItem, MyLibraryItemChangedEvent.ItemChangeType.IS_OPENED));

        mNewspaperTitle = mItem.getTitle();

        // A library label replaces the issue title and turns on the Up arrow.
        if (extras != null && extras.containsKey("my_library_text")) {
            mNewspaperTitle = extras.getString("my_library_text");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The page number starts from the item's saved page; the field default of 1 applies only
        // until here.
        mPageNumber = mItem.getCurrentPageNumber();

        mSmartPopupWindow = new SmartPopupBuilder(this)
                .setMylibraryItem(mItem)
                .build();

        mSmartPopupWindow.getActionConfig().textViewing = true;
        mSmartPopupWindow.getActionConfig().pageViewing = false;

        trackIssueOpen();

        mPageViewToolbar = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.pageViewToolbar);
        mWindow = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.newspaperview_window);
        mWindowContent = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.newspaperview_window_content);
        mNewspaperViewSwitch = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.newspaper_view_switcher);
        mProgressBarDownload = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.progressBarDownload);
        mProgress = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.progress_bar);
        mPageSliderView = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.pageSlider);
        mPageSliderCompact = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.pageSliderCompact);
        mFavourites = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.favourite);

        ViewStub stub = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.viewStubNavigationPanel);
        ViewGroup.LayoutParams lp = stub.getLayoutParams();
        // Width is set on the stub's params before inflate, so the inflated panel takes this
        // width.
        lp.width = getPanelWidth();

        // The side panel exists only on tablets with the navigation panel enabled. In every other
        // case mSideNavigationPanel stays null, which is why each later use checks it.
        if (GlobalConfiguration.isTablet() && isNavigationPanelEnabled()) {
            mSideNavigationPanel = (NewspaperViewNavigationPanel) stub.inflate();
            CoordinatorLayout.LayoutParams coordinatorlp = (CoordinatorLayout.LayoutParams) mSideNavigationPanel.getLayoutParams();
            // Right-to-left items dock the panel on the right.
            coordinatorlp.gravity = GlobalConfiguration.isTablet() && mItem.isRightToLeft() ? Gravity.RIGHT : Gravity.NO_GRAVITY;
        }

        if (mFavourites != null) {
            // The favourite icon shows only when the feature is on and no service is offline.
            if (getAppConfiguration().getFeatures().isFavouriteEnabled() && getServiceManager().getOfflineServices().isEmpty()) {
                mFavourites.setVisibility(View.VISIBLE);
            } else {
                mFavourites.setVisibility(View.GONE);
            }
        }

        // The drawer panel is always built in code, on phones too, because search and calendar
        // setup below use it.
        mDrawerPanel = new NewspaperViewNavigationInDrawerPanel(mWindowContent.getContext(), null);
        mDrawerLayout = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.drawer_layout);

        mDrawerPanel.setItem(mItem);
        if (mSideNavigationPanel != null) {
            mSideNavigationPanel.setItem(mItem);
        }
        mPageViewToolbar.setItem(mItem);

        initDrawer();

        Toolbar toolbar = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.toolbar);
        setSupportActionBar(toolbar);

        initSearch();

        createTips();

        toggleActionBar(true);
        initView();
        // Focus is requested after initView so that the render view exists.
        getCurrentRenderView().requestFocus(View.FOCUS_DOWN);

        setTitle(mNewspaperTitle);
        updateActions();
        // The double-page toggle is shown in every orientation except portrait.
        mPageViewToolbar.setDoublePageVisibility(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Every emission replaces mNewspaper and rebinds the favourite click listener. isOnline is
        // captured per emission, so when offline the icon is grey and disabled, and clicks do
        // nothing until the next emission.
        subscriptions.add(getNewspaperProvider().getNewspaperObs(mItem.getCid()).observeOn(AndroidSchedulers.mainThread()).subscribe(kidOptional -> {
                    mNewspaper = kidOptional.getValue();
                    updateActions();
                    if (mFavourites != null) {
                        syncFavouritesIcon();
                        boolean isOnline = getServiceManager().getOfflineServices().isEmpty();
                        mFavourites.setEnabled(isOnline);
                        mFavourites.setColorFilter(ContextCompat.getColor(this, isOnline
                                ? com.evsanor.pressreader.android.newspaperview.R.color.white
                                : com.evsanor.pressreader.android.newspaperview.R.color.grey_1));

                        mFavourites.setOnClickListener(view -> {
                            if (isOnline) {
                                changeFavorite();
                                syncFavouritesIcon();
                            }
                        });
                    }
                }, e -> Timber.e(TAG, e))
        );

        // Favourite taps are debounced by 500 ms, so a burst of toggles sends one request with the
        // last value. Each request runs on the io scheduler and reads mNewspaper at the time it is
        // sent.
        subscriptions.add(favoriteInput
                .debounce(500, TimeUnit.MILLISECONDS)
                .flatMapCompletable(fav ->
                        new PublicationFavoriteService().setFavorite(getServiceManager().getByName(mItem.getServiceName()), mNewspaper, fav)
                                .subscribeOn(Schedulers.io())
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                        },
                        RxUtils.consumerError(TAG))
        );

        // Page sets are reloaded on the main thread whenever a PageSetsUpdated event arrives.
        subscriptions.add(
                RxBus.getDefault().observerFor(PageSetsUpdated.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(updated -> loadPageSets())
        );

        mDrawerPanel.getCalendarView().setListener(mCalendarListener);
        if (mSideNavigationPanel != null) {
            mSideNavigationPanel.getCalendarView().setListener(mCalendarListener);
        }
        mInputService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mDrawerPanel.subscribeOnDateChanges(latestIssuesRepository);
        if (mSideNavigationPanel != null) {
            mSideNavigationPanel.subscribeOnDateChanges(latestIssuesRepository);
        }

        // Cancels the notification posted under this issue id's hash. It matches only if the same
        // id, with no tag, was used when it was posted.
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(mItem.getIssueId().hashCode());
    }

    private void syncFavouritesIcon() {
        if (mFavourites != null && mNewspaper != null) {
            mFavourites.setImageResource(mNewspaper.isFavorite()
                    ? com.evsanor.pressreader.android.newspaperview.R.drawable.ic_favorite_white
                    : com.evsanor.pressreader.android.newspaperview.R.drawable.ic_favorite_empty_white);
        }
    }

    private void trackIssueOpen() {
        // Analytics run on the io scheduler so opening an issue does not wait on them.
        Disposable disposable = Single.fromCallable(() -> {
            getAnalyticsTracker().PR_Replica(
                    NewspaperView.this,
                    mItem);
            getCustomAnalytics().issueOpen(mItem.getIssue());

            UserSettings userSettings = ServiceLocator.getInstance().getUserSettings();
            long issueOpenedTimes = userSettings.increaseIssueOpens();
            // The 10-opens event fires once. After the flag is set, later counts never log it
            // again.
            if (issueOpenedTimes >= 10 && !userSettings.is10IssueOpensLogged()) {
                getAnalyticsTracker().PR_Threshold_10issuesopen();
                userSettings.set10IssueOpensLogged();
            }
            return Unit.INSTANCE;
        }).subscribeOn(Schedulers.io()).subscribe();

        subscriptions.add(disposable);
    }

    private void initDrawer() {
        if (GlobalConfiguration.isTablet()) {
            if (isNavigationPanelEnabled()) {
                NavigationMenu menu = new NewspaperViewNavigationMenu(mDrawerPanel, mItem.isRightToLeft());
                setNavigationMenu(menu);
            } else {
                mPageViewToolbar.changeHomeToBackButton();
            }
        }
    }

    public void setNavigationMenu(final NavigationMenu menu) {
        mDrawerMenuContainer = new FrameLayout(mDrawerLayout.getContext());
        mDrawerMenuContainer.setBackgroundResource(R.color.white);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT;
        // addView lets DrawerLayout turn lp into its own LayoutParams; the
        // DrawerLayout.LayoutParams cast below depends on that.
        mDrawerLayout.addView(mDrawerMenuContainer, lp);

        // When the menu is not supported, the drawer stays closed and cannot be swiped open.
        mDrawerLayout.setDrawerLockMode(menu.supported()
                ? DrawerLayout.LOCK_MODE_UNLOCKED
                : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        ((DrawerLayout.LayoutParams) mDrawerMenuContainer.getLayoutParams()).gravity = menu.isRightToLeft() ? Gravity.RIGHT : Gravity.LEFT;
        mDrawerMenuContainer.addView(menu.createView(mDrawerMenuContainer));

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            private float mSlideOffset = -1;
            private boolean mOpenInvoked;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Reloads the menu once per opening, when the slide passes 0.3 and is still
                // growing. mSlideOffset starts at -1, so the first slide event counts as growing.
                // The flag is reset only in onDrawerClosed.
                if (!mOpenInvoked && slideOffset > 0.3 && slideOffset > mSlideOffset) {
                    menu.reload(1);
                    mOpenInvoked = true;
                }
                mSlideOffset = slideOffset;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mOpenInvoked = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    private NewspaperDbAdapter getNewspaperProvider() {
        return mNewspaperProvider;
    }

    private AnalyticsTracker getAnalyticsTracker() {
        return mAnalyticsTracker;
    }

    private AppConfiguration getAppConfiguration() {
        return mAppConfiguration;
    }

    private MyLibraryCatalog getMyLibraryCatalog() {
        return mMyLibraryCatalog;
    }

    private void initSearch() {
        if (GlobalConfiguration.isTablet()) {
            // On tablets search lives in the drawer panel and its drop-down is as wide as the
            // panel. On phones it lives in the toolbar.
            mSearchView = mDrawerPanel.getSearchView();
            mSearchView.setDropDownWidth(mDrawerPanel.getMaxWidth());
        } else {
            mSearchView = mPageViewToolbar.getSearchView();
        }

        // Without a search view the tint, hint and listeners are all skipped.
        if (mSearchView == null) {
            Timber.e(TAG, "SearchView is null");
            return;
        }

        View tintView = mSearchView.createTint();

        mWindow.addView(tintView);
        if (!GlobalConfiguration.isTablet()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tintView.getLayoutParams();
            // On phones the tint starts below a 56-unit offset, plus the status bar height in
            // immersive full-screen mode.
            lp.topMargin = GlobalConfiguration.getDimensionSize(56) + (isSupportsImmensiveFullScreenMode() ? GlobalConfiguration.getStatusBarHeight(this) : 0);
        }
        mSearchView.setHint(getResources().getString(com.evsanor.pressreader.android.newspaperview.R.string.main_search));
        mSearchView.getTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchView.getController().setListener(new SearchController.SearchListener() {

            @Override
            public boolean searchText(final SearchParams params) {
                // The search is posted to the handler and runs after this returns true. Returning
                // false means no smart search view was available to show it.
                if (mSmartSearchView != null) {
                    HandlerHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mSmartSearchView.showSearch(params);
                            toggleActionBar(true);
                        }
                    });
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void switchPageView() {
        // Does nothing unless the smart flow view exists and is visible.
        if (mSmartFlowView == null || mSmartFlowView.getVisibility() != View.VISIBLE) {
            return;
        }

        mSmartFlowView.hide(false, true);
    }

}
