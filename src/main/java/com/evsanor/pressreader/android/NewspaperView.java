/*
 * Runs the replica newspaper reader. It resolves one library issue from the intent or from saved
 * state, loads the issue's page layout and PDF controller, and shows the pages in a ViewSwitcher
 * that flips between a single-page and a double-page render view. A smart-flow text view sits over
 * the pages, while toolbars, a drawer, a tablet side panel and page sliders raise PageViewEvents
 * that onPageViewEvent dispatches. Most methods read the shared state mPageNumber, mItem and the
 * current render view, so page moves go through onCurrentPageChanged or the render-view listener.
 * Rx subscriptions are grouped by lifetime: per-resume event and download listeners cleared in
 * onPause, and issue-long loads and comment-count refreshes cleared in cleanUp.
 */
package com.evsanor.pressreader.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticTrackerService;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.crashreporting.CrashReportService;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.core.hotzone.ui.HotzonePopupOwner;
import com.evsanor.pressreader.android.core.hotzone.ui.HotzonePopupPresenter;
import com.evsanor.pressreader.android.core.layout.MediaContent;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.MyLibraryController;
import com.evsanor.pressreader.android.mylibrary.MyLibraryGroup;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper;
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar;
import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.publications.repository.LatestIssuesRepository;
import com.evsanor.pressreader.android.radio.net.RadioRepository;
import com.evsanor.pressreader.android.reading.SmartFlowView;
import com.evsanor.pressreader.android.reading.SmartPopup;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.thumbnail.NewspaperItemViewDownloadInterface;
import com.evsanor.pressreader.android.tooltips.ToolTipsDialog;
import com.evsanor.pressreader.android.view.CalendarView;
import com.evsanor.pressreader.android.view.ListPopupWindowEx;
import com.evsanor.pressreader.android.view.WebContentType;
import ep.odyssey.PdfDocumentController;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.RouterTransaction;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Resource;
import com.evsanor.pressreader.android.core.analytics.readingmap.model.NewspaperFrame;
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ReadingMapEntity;
import com.evsanor.pressreader.android.core.downloading.DownloadTask;
import com.evsanor.pressreader.android.core.events.DownloadEvent;
import com.evsanor.pressreader.android.core.events.MyLibraryItemChangedEvent;
import com.evsanor.pressreader.android.core.events.MyLibraryItemRedownload;
import com.evsanor.pressreader.android.core.events.PageViewEvent;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.CrossArticleLink;
import com.evsanor.pressreader.android.core.layout.CrossPageLink;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.Link;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.VideoContent;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.WinPRMyLibraryItem;
import com.evsanor.pressreader.android.core.net.PublicationFavoriteService;
import com.evsanor.pressreader.android.core.utils.RxUtils;
import com.evsanor.pressreader.android.di.NewspaperViewComponent;
import com.evsanor.pressreader.android.newspaperview.BasePageDisplay;
import com.evsanor.pressreader.android.newspaperview.DoublePageNewspaperView;
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationInDrawerPanel;
import com.evsanor.pressreader.android.newspaperview.SinglePageNewspaperView;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.radio.model.RadioArticle;
import com.evsanor.pressreader.android.radio.model.RadioItem;
import com.evsanor.pressreader.android.reading.SmartFlowViewInitParams;
import com.evsanor.pressreader.android.reading.SmartPopupBuilder;
import com.evsanor.pressreader.android.reading.SmartPopupListener;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.SimpleArticleView;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.FontSettingsDialog;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.TranslationLanguagesDialogBuilder;
import com.evsanor.pressreader.android.reading.nativeflow.events.PageSetsUpdated;
import com.evsanor.pressreader.android.reading.nativeflow.flows.TextViewFeedView;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.NavigationMenu;
import com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.NewspaperViewNavigationMenu;
import com.evsanor.pressreader.android.reading.nativeflow.views.toc.view.TocPopup;
import com.evsanor.pressreader.android.reading.nativeflow.views.toc.vm.TocVM;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.search.SearchController;
import com.evsanor.pressreader.android.search.SearchParams;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.utils.misc.KeyCodes;
import com.evsanor.pressreader.android.view.ViewUtils;
import com.evsanor.pressreader.android.view.WebViewerLayout;
import com.evsanor.pressreader.android.view.listview.CommonListItem;
import com.evsanor.pressreader.android.view.listview.CommonListItemBaseAdapter;
import com.evsanor.pressreader.android.viewcontroller.ArticleViewController;
import com.evsanor.pressreader.android.viewcontroller.BaseViewController;
import com.evsanor.pressreader.android.viewcontroller.EmptyViewController;
import ep.odyssey.PdfDocument;
import ep.odyssey.PdfRange;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import javax.inject.Inject;

/**
 * Implements ConductorActivity by handing out one Conductor router for both the main and the
 * dialog role, and HotzonePopupOwner by hosting the hotzone popup presenter that onStart creates.
 */
public class NewspaperView extends BaseActivity implements ConductorActivity, HotzonePopupOwner {
	private static final String STATE_CURRENT_ISSUE_KEY = "current_issue_id";
	/**
	 * One-shot handoff of an article ID across recreate(). It is set just before recreating,
	 * copied into mOpenOnStartArticleId by the next onCreate and cleared at once, so a later
	 * launch does not reopen the article. Being static, it is shared by every instance of this
	 * activity.
	 */
	private static String OPEN_ON_START_ARTICLE_ID;

	private final String TAG = getClass().getSimpleName();

	private final UserSettings mUserSettings = ServiceLocator.getInstance().getUserSettings();
	private final NavigationController mNavigationController = ServiceLocator.getInstance().getNavigationController();
	@NonNull private final ServiceManager mServiceManager = ServiceLocator.getInstance().getServiceManager();
	@NonNull private final AnalyticTrackerService mCustomAnalytics = ServiceLocator.getInstance().getCustomAnalytics();
	@NonNull private final NewspaperDbAdapter mNewspaperProvider = ServiceLocator.getInstance().getNewspaperProvider();
	@NonNull private final AnalyticsTracker mAnalyticsTracker = ServiceLocator.getInstance().getAnalyticsTracker();
	@NonNull private final MyLibraryCatalog mMyLibraryCatalog = ServiceLocator.getInstance().getMyLibraryCatalog();
	@NonNull private final ServiceReachability mServiceReachibility = ServiceLocator.getInstance().getServiceReachability();
	@NonNull private final CrashReportService mCrashReportService = ServiceLocator.getInstance().getCrashReportService();
	@Inject AppConfiguration mAppConfiguration;
	@Inject RadioRepository mRadioRepository;

	/**
	 * Records whether the page view was zoomed when showArticle opened the text view; the
	 * smart-flow onHide callback uses it to zoom back to the article on return.
	 */
	private boolean mWasZoomed;
	private boolean mInitViewDone;
	/**
	 * Captured at construction. onActivityResult compares it with the current setting and
	 * recreates the activity when the user changed the article view mode in the meantime, because
	 * loadArticleViewHTML chooses the smart-flow layout once from this value.
	 */
	private final boolean isNewArticleView = mUserSettings.isNewArticleView();

	/**
	 * Banner content type last loaded into the banner web view; updateBannerPosition reloads the
	 * banner only when the newly computed type differs or the view was hidden.
	 */
	@Nullable private WebContentType mBannerWebContentType;

	/**
	 * One-based number of the page in view. Double-page paths round it down to the even left page
	 * of a spread, with page 1 standing alone, while onPageChanged copies whatever page the render
	 * view reports.
	 */
	private int mPageNumber = 1;
	private int mPageChangedCount = -1;

	/**
	 * Created anew in every onStart and finished in onStop, so it is null before the first
	 * onStart; code that uses it relies on onStart having run.
	 */
	@Nullable private ReadingMapHelper mReadingMapHelper;

	@Nullable private SearchView mSearchView;

	private PageViewToolbar mPageViewToolbar;
	private ListPopupWindowEx mActionWindow;
	@Nullable private Router mRouter;
	private PageSliderCompact mPageSliderCompact;
	@Nullable private PageSliderView mPageSliderView;

	private boolean mSmartFlowInitDone;
	private SmartFlowView mSmartFlowView;
	/**
	 * Last x position used to scroll the side panel in onScrollRenderView. It is null until the
	 * first scroll away from the cover spread; after that each call scrolls the panel by the
	 * difference from this value.
	 */
	private Float mNavigationPanelX;

	@Nullable private PdfDocumentController mController;
	private boolean mIsRightToLeftNewspaper;

	/**
	 * Re-entrancy guard for the external-storage listener: it is set while a state change is
	 * handled, so an overlapping notification returns early.
	 */
	private boolean mExternalStorageDialogFlag;
	private Dialog mExternalStorageDialog;

    /**
     * Watches the sensor orientation between onStart and onStop; lastOrientation holds the display
     * rotation last seen, so only actual rotation changes are acted on.
     */
    private OrientationEventListener orientationEventListener;
    private int lastOrientation;

	private DrawerLayout mDrawerLayout;
	private ViewGroup mDrawerMenuContainer;

	public static final int RESULT_NO_MY_LIBRARY_ITEM_SELECTED = 1;
	public static final int RESULT_GOTO_ARTICLE = 3;
	private static final int ARTICLE_VIEW_REQUEST_CODE = 1;
	private static final int RADIO_REQUEST_CODE = 3;

	private String mNewspaperTitle;
	private Newspaper mNewspaper;
	private String mOpenOnStartArticleId;

	public static final int UPDATE_BANNER_DELAY = 250;
	/**
	 * Retried through the shared handler with a 250 ms delay while the layout or the page width is
	 * not yet known, and removed in cleanUp.
	 */
	private final Runnable mUpdateBannerRunnable = this::updateBannerPosition;

	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	/**
	 * Bridges the download progress UI to this activity. The MyLibraryGroup is built lazily from
	 * mItem on first request, so it stays null while mItem is null, and invalidateProgress
	 * refreshes the download bar unless the activity is finishing.
	 */
	private final NewspaperItemViewDownloadInterface mNewspaperItemViewDownloadInterface = new NewspaperItemViewDownloadInterface() {
		private MyLibraryGroup myLibraryGroup;

		@Override
		public MyLibraryGroup getMyLibraryGroupItem() {
			if (myLibraryGroup == null && mItem != null) {
				myLibraryGroup = new MyLibraryGroup(mItem);
			}
			return myLibraryGroup;
		}

		@Override
		public void setMylibraryGroup(MyLibraryGroup mylibraryGroup) {
			this.myLibraryGroup = mylibraryGroup;
		}

		@Override
		public void invalidateProgress() {
			if (isFinishing()) {
				return;
			}

			updateDownloadProgressBar();
		}
	};

	/**
	 * Holds the delayed page-impression callback. Each page change cancels the pending one and
	 * onStop drops it, so an impression is reported only after a page stays in view for the
	 * configured threshold.
	 */
	private final Handler pageViewImpressionHolder = new Handler();

	private View mSmartPopupAnchor;
	private SmartPopup mSmartPopupWindow;

	@Inject ArticlesViewViewModel mViewModel;

	/**
	 * Set in doLoadLayout from the page geometry: true when a spread of pages 2 and 3 fills enough
	 * of the screen that configNewspaperView prefers double-page mode.
	 */
	boolean mIsDoublePageRecommended;

	private ProgressBar mProgressBarDownload;
	private MyLibraryItem mItem;
	private Set<MediaContent> mActiveMediaItems;
	private ViewGroup mWindowContent;
	private ViewGroup mWindow;
	private Toolbar mToolbar;
	private NewspaperViewNavigationPanel mDrawerPanel;
	private BaseRenderView mNewspaperView;
	private MyLibraryController myLibraryController;
	private View mProgress;
	private ViewSwitcher mNewspaperViewSwitch;
	/**
	 * True only while doOnConfigurationChanged runs configNewspaperView. During that window
	 * refreshMediaContent keeps media on the current page and tells it about the configuration
	 * change instead of cancelling it.
	 */
	private boolean mMediaItemsConfigurationChanged;
	private InputMethodManager mInputService;
	private View mSmartFlowViewPaddingLeft;
	private View mSmartFlowViewPaddingRight;
	private CardView mSmartFlowViewWrapper;
	private View mSmartFlowViewBackground;
	private NewspaperViewNavigationPanel mSideNavigationPanel;
	private SmartFlowView mSmartSearchView;
	@Nullable private ProgressDialog mProgressDialog;
	/**
	 * Set once configNewspaperView has run; updateActions waits for it before opening the side
	 * panel on the cover page.
	 */
	private boolean mNewspaperViewConfigured;
	private RectF mArticleTipsRect;
	private ToolTipsDialog mToolTipsDialog;
	private ImageView mFavourites;
	private LatestIssuesRepository latestIssuesRepository = new LatestIssuesRepository();
	/**
	 * Each favourite toggle is pushed here. The BehaviorSubject keeps the latest value, and the
	 * LATEST backpressure strategy drops intermediate values if the debounced consumer falls
	 * behind.
	 */
	private final BehaviorSubject<Boolean> favoriteInputSubject = BehaviorSubject.create();
	private final Flowable<Boolean> favoriteInput = favoriteInputSubject.toFlowable(BackpressureStrategy.LATEST);
	/**
	 * While true, the delayed layout-load hide may collapse the toolbar. A touch near the top,
	 * opening the page slider, showing an article or showing a user profile sets it to false, and
	 * nothing here sets it back to true.
	 */
	private boolean mAutoCloseToolbar = true;

	/**
	 * Holds comment-count refreshes started by page changes and by the layout load; cleared in
	 * cleanUp.
	 */
	private final CompositeDisposable mCommentsSubscription = new CompositeDisposable();

	/**
	 * Subscriptions that live as long as the activity: the layout load, the newspaper and
	 * favourite streams, page-set updates, radio info and analytics. They are cleared in cleanUp,
	 * called from onDestroy.
	 */
	private final CompositeDisposable subscriptions = new CompositeDisposable();

	/**
	 * Event-bus and download listeners that are active only between onResume and onPause. Both
	 * methods clear it, so a resumed activity holds one subscription of each kind.
	 */
	private final CompositeDisposable mActiveViewSubscriptions = new CompositeDisposable();
	/**
	 * True until the first successful layout load, so configNewspaperView runs on that load only;
	 * later loads triggered by downloads keep the page mode the user is in.
	 */
	private boolean mLoadLayoutFirstTime = true;

	/**
	 * Posted three seconds after the toolbar is shown on tablets or after a page settles. It does
	 * nothing if the activity is finishing, the action bar is already hidden, or canHideToolbar
	 * forbids hiding.
	 */
	private final Runnable mAutoHideRunnable = () -> {
        if (isFinishing() || !getSupportActionBar().isShowing() || !canHideToolbar()) {
            return;
        }
        hideToolbar();
    };
	private HotzoneController.HotzoneObserver mObserver;
	private Disposable mHotzoneDisposable;
	private HotzonePopupPresenter mHotzonePopupPresenter;

	/**
	 * Posted two seconds after each layout load. It hides the toolbar only if the user has not
	 * cancelled auto-close and either there is no PDF controller or the current page's PDF
	 * document is already available, so the toolbar stays up while a page is still missing.
	 */
	private Runnable mHideToolbarOnLayoutLoad = new Runnable() {
		@Override
		public void run() {
			if (isFinishing()) {
				return;
			}

			if ((mAutoCloseToolbar) && (mController == null || mController.getDocument(mPageNumber, false) != null)) {
				if (canHideToolbar()) {
					hideToolbar();
				}
			}
		}
	};
	/**
	 * Reacts to external storage being mounted or removed. If the issue files no longer pass the
	 * consistency check, it shows an error dialog on the UI thread whose cancel closes the reader.
	 * Once the files are consistent again, it dismisses a dialog shown earlier and re-sets the
	 * current page from the layout.
	 */
	private final DataStorageHelper.OnExternalStorageStateChangedListener mOnExternalStorageStateChangedListener = new DataStorageHelper.OnExternalStorageStateChangedListener() {

		@Override
		public void onExternalStorageStateChanged(boolean isAvailable, boolean isWritable) {

			if (mExternalStorageDialogFlag) {
				return;
			}

			if (isFinishing()) {
				return;
			}

			mExternalStorageDialogFlag = true;
			if (!mItem.checkFilesConsistency()) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The dialog is built once and reused; later failures only show it again.
						if (mExternalStorageDialog == null) {
							mExternalStorageDialog = new AlertDialog.Builder(NewspaperView.this)
									.setTitle(com.evsanor.pressreader.android.newspaperview.R.string.error_dialog_title)
									.setMessage(com.evsanor.pressreader.android.newspaperview.R.string.error_storage_not_available)
									.setCancelable(true)
									.setOnCancelListener(new DialogInterface.OnCancelListener() {

												@Override
												public void onCancel(DialogInterface dialog) {
													if (!isFinishing()) {
														dialog.dismiss();
														finish();
													}
												}
											}).show();

						} else {
							mExternalStorageDialog.show();
						}
					}
				});
			} else if (mExternalStorageDialog != null) {
				mExternalStorageDialog.dismiss();
				mNewspaperView.setCurrentPage(mItem.getLayout().getPage(mPageNumber));
			}
			mExternalStorageDialogFlag = false;
		}
	};

	/**
	 * Handles date picks from the calendars in the drawer panel and in the tablet side panel.
	 * loadMore asks the side panel for more issues, so it relies on mSideNavigationPanel, which
	 * exists only on tablets with the navigation panel enabled.
	 */
	private CalendarView.Listener mCalendarListener = new CalendarView.Listener() {

		@Override
		public boolean loadMore() {
			return mSideNavigationPanel.loadMoreItems(latestIssuesRepository);
		}

		@Override
		public void onDateSelected(Date selectedDate) {
			Calendar c = Calendar.getInstance();
			c.setTime(selectedDate);

			Calendar c1 = Calendar.getInstance();
			c1.setTime(mItem.getIssueDate());

			// Dates are compared by year and day of year, so the time of day is ignored. A
			// different date opens that date's issue of the same title through the order flow,
			// waiting until it is ready. The same date, or any date while mNewspaper is still
			// null, only closes the panel on phones.
			if (mNewspaper != null && (c.get(Calendar.YEAR) != c1.get(Calendar.YEAR) || c.get(Calendar.DAY_OF_YEAR) != c1.get(Calendar.DAY_OF_YEAR))) {
				final NewspaperInfo newspaperInfo = new NewspaperInfo();
				newspaperInfo.cid = mNewspaper.getCid();
				newspaperInfo.date = selectedDate;
				newspaperInfo.serviceName = mItem.getServiceName();
				OpenNewspaperHelper.openNewspaper(NewspaperView.this,
						new OrderHelperBuilder.Options(newspaperInfo).setWaitForReady(true)
								.setLongPaymentFlow(true));
			} else if (!GlobalConfiguration.isTablet()) {
				showNavigationPanel(false);
			}
		}
	};

	/**
	 * Applies the trimmed search text to the render view that is current in the switcher so
	 * matches can be highlighted, and redraws only if that view is visible. It is called on each
	 * keystroke and after each page-mode switch, which changes which render view is current.
	 */
	private void updateSearch() {
		BaseRenderView renderView = getCurrentRenderView();
		if (renderView != null && mSearchView != null) {
			renderView.setSearchText(mSearchView.getQuery().trim());

			if (renderView.getVisibility() == View.VISIBLE) {
				renderView.invalidate();
			}
		}
	}


    /**
     * Sets the reader up in a fixed order: injection, issue lookup, window flags, content view and
     * router, then views, panels, search and tips, then initView, which starts the layout load,
     * and finally the Rx streams for the catalog entry, favourites and page sets. Returning early
     * through finishNoItemSelected leaves most fields unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields. mAppConfiguration, mRadioRepository and mViewModel are null
        // until this line, so nothing that reads them may run earlier.
        NewspaperViewComponent.Companion.getComponent().inject(this);

        // Consumes the static one-shot article ID, so only this instance opens that article.
        mOpenOnStartArticleId = OPEN_ON_START_ARTICLE_ID;
        OPEN_ON_START_ARTICLE_ID = null;

        Bundle extras = getIntent().getExtras();
        MyLibraryItem item = null;
        // The saved issue ID is used only when the intent has no extras. Otherwise issue_id wins
        // over issue_folder, and issue_folder builds a standalone item from the folder and the
        // issue_mid value, with its activation password, instead of looking one up in the catalog.
        if (extras == null && savedInstanceState != null && savedInstanceState.getString("current_issue_id") != null) {
            item = getMyLibraryCatalog().findItem(savedInstanceState.getString("current_issue_id"));
        } else if (extras != null && extras.containsKey("issue_id")) {
            item = getMyLibraryCatalog().findItem(extras.getString("issue_id"));
        } else if (extras != null && extras.containsKey("issue_folder")) {
            item = new WinPRMyLibraryItem(extras.getString("issue_folder"), extras.getLong("issue_mid"));
            item.ActivationPassword = extras.getString("issue_password");
        }

        // No issue could be resolved: show an error toast, return result code 1 and finish.
        if (item == null) {
            finishNoItemSelected();
            return;
        }

        mItem = item;
        // Registers this reader as a user of the catalog item's layout; cleanUp removes the claim
        // again and drops the layout only when no owner is left.
        addMyLibraryItemLayoutOwner();
        
        // Blocks screenshots through FLAG_SECURE when the user setting locks them and the issue
        // asks for it; onDestroy clears the flag.
        if (ServiceLocator.getInstance().getUserSettings().isScreenShotLocked() && mItem.disableScreenshot()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        Timber.d("NewspaperView", "Issue=" + mItem.getIssueId() + " Title=" + mItem.getTitle());

        applyTheme();

        getWindow().setStatusBarColor(getResources().getColor(com.evsanor.pressreader.android.newspaperview.R.color.newspaper_view_toolbar_color));
        setContentView(com.evsanor.pressreader.android.newspaperview.R.layout.newspaper_view);

        // Conductor restores the controller stack from savedInstanceState after recreation.
        mRouter = Conductor.attachRouter(this, findViewById(com.evsanor.pressreader.android.newspaperview.R.id.dialog_viewcontroller_container), savedInstanceState);
        // An EmptyViewController root keeps the back stack from being empty, which is why
        // onBackPressed lets the router handle back only when more than one controller is stacked.
        if (!mRouter.hasRootController()) {
            mRouter.setRoot(RouterTransaction.with(new EmptyViewController()));
        }

        mRouter.addChangeListener(new ControllerChangeHandler.ControllerChangeListener() {
            @Override
            public void onChangeStarted(@Nullable Controller to, @Nullable Controller from, boolean isPush, @NonNull ViewGroup container, @NonNull ControllerChangeHandler handler) {}

            @Override
            public void onChangeCompleted(@Nullable Controller to, @Nullable Controller from, boolean isPush, @NonNull ViewGroup container, @NonNull ControllerChangeHandler handler) {
                // Once the image gallery is popped, isPanelEnabled no longer sees it, so the
                // drawer lock, side panel and banner are recomputed through onScrollRenderView.
                if (from instanceof ArticleImageGalleryViewController) {
                    onScrollRenderView();
                }
            }
        });

        if (extras != null && extras.containsKey("key_codes_file_path")) {
            KeyCodes.loadKeys(new File(extras.getString("key_codes_file_path")));
        }

        mDrawerLayout = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.drawer_layout);

        mToolbar = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.toolbar);

        // Marks the item as opened on an I/O thread; the empty subscribe discards the result, and
        // the disposable is tracked so that cleanUp cancels it.
        Disposable disposable = Single.fromCallable(() -> {
            mItem.setIsOpened(true);
            return Unit.INSTANCE;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        subscriptions.add(disposable);

        // Tells other screens through the event bus that this issue is now open.
        RxBus.getDefault().postEvent(new MyLibraryItemChangedEvent(mItem, MyLibraryItemChangedEvent.ItemChangeType.IS_OPENED));

        mNewspaperTitle = mItem.getTitle();

        // A title passed as my_library_text replaces the issue title and turns on the up button.
        if (extras != null && extras.containsKey("my_library_text")) {
            mNewspaperTitle = extras.getString("my_library_text");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Starts on the page last stored on the item.
        mPageNumber = mItem.getCurrentPageNumber();

        mSmartPopupWindow = new SmartPopupBuilder(this)
                .setMylibraryItem(mItem)
                .build();

        // The page-view popup offers text viewing and not page viewing; doLoadLayout turns text
        // viewing off when the layout has no smart info.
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
        // The stub's width is set before it is inflated, so the side panel takes the configured
        // panel width, which is 0 when the navigation panel is disabled.
        lp.width = getPanelWidth();

        // The side panel exists only on tablets with the navigation panel enabled; elsewhere
        // mSideNavigationPanel stays null, and most uses check for that.
        if (GlobalConfiguration.isTablet() && isNavigationPanelEnabled()) {
            mSideNavigationPanel = (NewspaperViewNavigationPanel) stub.inflate();
            CoordinatorLayout.LayoutParams coordinatorlp = (CoordinatorLayout.LayoutParams) mSideNavigationPanel.getLayoutParams();
            // Right-to-left issues dock the side panel on the right edge.
            coordinatorlp.gravity = GlobalConfiguration.isTablet() && mItem.isRightToLeft() ? Gravity.RIGHT : Gravity.NO_GRAVITY;
        }

        if (mFavourites != null) {
            // The favourite star is shown only when the feature is on and no service is offline.
            if (getAppConfiguration().getFeatures().isFavouriteEnabled() && getServiceManager().getOfflineServices().isEmpty()) {
                mFavourites.setVisibility(View.VISIBLE);
            } else {
                mFavourites.setVisibility(View.GONE);
            }
        }

        // The drawer panel is created on every device, unlike the side panel, so its search view
        // and calendar exist on phones and tablets alike.
        mDrawerPanel = new NewspaperViewNavigationInDrawerPanel(mWindowContent.getContext(), null);
        mDrawerLayout = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.drawer_layout);

        mDrawerPanel.setItem(mItem);
        if (mSideNavigationPanel != null) {
            mSideNavigationPanel.setItem(mItem);
        }
        mPageViewToolbar.setItem(mItem);

        // Runs after the panels have received the item, since on tablets the drawer menu wraps
        // mDrawerPanel.
        initDrawer();

        Toolbar toolbar = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.toolbar);
        setSupportActionBar(toolbar);

        // initSearch takes the search view from the drawer panel on tablets and from the toolbar
        // on phones, so it must follow the panel and toolbar setup above.
        initSearch();

        // Tips are created before initView because the layout load and page refreshes schedule
        // them.
        createTips();

        toggleActionBar(true);
        // initView creates the PDF controller and the smart-flow view and starts loading the
        // layout; getCurrentRenderView returns a view right after it.
        initView();
        getCurrentRenderView().requestFocus(View.FOCUS_DOWN);

        setTitle(mNewspaperTitle);
        updateActions();
        // The double-page button is offered only outside portrait, matching configNewspaperView.
        mPageViewToolbar.setDoublePageVisibility(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Follows the catalog entry for this title. Each emission refreshes the actions and the
        // favourite star. The star's click handler captures whether services were online at that
        // emission, so after going online it stays disabled until the next emission.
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

        // Favourite changes reach the server only after 500 ms without another toggle, so several
        // quick taps send only the final state. A failed request is logged and completed, so the
        // stream keeps running for later taps.
        subscriptions.add(favoriteInput
                .debounce(500, TimeUnit.MILLISECONDS)
                .flatMapCompletable(fav ->
                        new PublicationFavoriteService().setFavorite(getServiceManager().getByName(mItem.getServiceName()), mNewspaper, fav)
                                .subscribeOn(Schedulers.io())
                                .doOnError(e -> Timber.e(TAG, e))
                                .onErrorComplete()
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                        },
                        RxUtils.consumerError(TAG))
        );

        // Page-set changes posted on the event bus reload the page sets, which also refreshes the
        // bookmark state on the toolbar.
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

        // Both calendars follow the latest-issues repository, which cleanUp clears.
        mDrawerPanel.subscribeOnDateChanges(latestIssuesRepository);
        if (mSideNavigationPanel != null) {
            mSideNavigationPanel.subscribeOnDateChanges(latestIssuesRepository);
        }

        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification whose ID is the hash code of this issue's ID.
        manager.cancel(mItem.getIssueId().hashCode());
    }

    /**
     * Shows the filled or the empty star according to the newspaper's favourite flag; does nothing
     * until mNewspaper is known.
     */
    private void syncFavouritesIcon() {
        if (mFavourites != null && mNewspaper != null) {
            mFavourites.setImageResource(mNewspaper.isFavorite()
                    ? com.evsanor.pressreader.android.newspaperview.R.drawable.ic_favorite_white
                    : com.evsanor.pressreader.android.newspaperview.R.drawable.ic_favorite_empty_white);
        }
    }

    /**
     * Reports the issue open to both analytics services on an I/O thread and counts opens in the
     * user settings. The threshold event fires on the first open that brings the count to 10 or
     * more, and the logged flag keeps it from firing again.
     */
    private void trackIssueOpen() {
        Disposable disposable = Single.fromCallable(() -> {
            getAnalyticsTracker().PR_Replica(
                    NewspaperView.this,
                    mItem);
            getCustomAnalytics().issueOpen(mItem.getIssue());

            UserSettings userSettings = ServiceLocator.getInstance().getUserSettings();
            long issueOpenedTimes = userSettings.increaseIssueOpens();
            if (issueOpenedTimes >= 10 && !userSettings.is10IssueOpensLogged()) {
                getAnalyticsTracker().PR_Threshold_10issuesopen();
                userSettings.set10IssueOpensLogged();
            }
            return Unit.INSTANCE;
        }).subscribeOn(Schedulers.io()).subscribe();

        subscriptions.add(disposable);
    }

    /**
     * Only tablets get a drawer menu here: with the navigation panel enabled the menu wraps the
     * drawer panel, otherwise the toolbar's home button becomes a back button. Phones skip both.
     */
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

    /**
     * Adds a drawer holding the menu's view to the DrawerLayout, placed on the right for
     * right-to-left menus, and locks the drawer closed when the menu is not supported.
     */
    public void setNavigationMenu(final NavigationMenu menu) {
        mDrawerMenuContainer = new FrameLayout(mDrawerLayout.getContext());
        mDrawerMenuContainer.setBackgroundResource(R.color.white);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT;
        mDrawerLayout.addView(mDrawerMenuContainer, lp);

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
                // Reloads the menu once per opening: the first time the drawer slides past 30
                // percent while still opening, for example at offsets 0.2 and then 0.35.
                // mSlideOffset holds the previous offset, so a closing drag that passes 0.3 on the
                // way down does not trigger; closing the drawer re-arms it.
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

    /**
     * Picks the search view (from the drawer panel on tablets, from the toolbar on phones), adds
     * its tint overlay to the window and wires two paths. Each keystroke highlights matches in the
     * page view through updateSearch, and a submitted search opens in the smart search view when
     * one exists.
     */
    private void initSearch() {
        if (GlobalConfiguration.isTablet()) {
            mSearchView = mDrawerPanel.getSearchView();
            mSearchView.setDropDownWidth(mDrawerPanel.getMaxWidth());
        } else {
            mSearchView = mPageViewToolbar.getSearchView();
        }

        if (mSearchView == null) {
            Timber.e(TAG, "SearchView is null");
            return;
        }

        View tintView = mSearchView.createTint();

        mWindow.addView(tintView);
        if (!GlobalConfiguration.isTablet()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tintView.getLayoutParams();
            // On phones the tint starts below the toolbar: 56 dp, plus the status bar height when
            // immersive mode draws behind the status bar.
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
                // Returns true only when the smart search view exists; the results are then shown
                // on the next main-thread turn, together with the action bar.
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

    /**
     * Leaves the text view for the page view by hiding the smart-flow view; does nothing when that
     * view is absent or already hidden.
     */
    private void switchPageView() {
        if (mSmartFlowView == null || mSmartFlowView.getVisibility() != View.VISIBLE) {
            return;
        }

        mSmartFlowView.hide(false, true);
    }



    /**
     * Dispatches toolbar and panel actions from the event bus. Any throwable is reported as a
     * handled exception tagged with the action and the issue, and the finally block refreshes the
     * actions and the side panel whether or not the action failed.
     */
    private void onPageViewEvent(PageViewEvent event) {
        PageViewEvent.Actions action = event.actions;
        try {
            if (PageViewEvent.Actions.Title.equals(action)) {
                // Title: show the toolbar, and open the drawer on the issue's reading side unless
                // the text view is up.
                showToolbar();
                if (mSmartFlowView.getVisibility() != View.VISIBLE) {
                    mDrawerLayout.openDrawer(mIsRightToLeftNewspaper ? Gravity.RIGHT : Gravity.LEFT);
                }
            } else if (PageViewEvent.Actions.PageSlider.equals(action)) {
                showToc(event.view);
            } else if (PageViewEvent.Actions.SetCurrentPage.equals(action)) {
                // Moves the page view to the page of the article shown in the text view.
                Article article = mSmartFlowView.getArticle();
                if (article != null) {
                    mNewspaperView.setCurrentPage(article.getPage());
                }
            } else if (PageViewEvent.Actions.PageMode.equals(action)) {
                // Toggles between single and double pages; these handlers also store the choice
                // for the title.
                if (isSinglePageView()) {
                    onDoublePageViewBtnClicked();
                } else {
                    onSinglePageViewBtnClicked();
                }
            } else if (PageViewEvent.Actions.PageView.equals(action)) {
                switchPageView();

                if (!GlobalConfiguration.isTablet()) {
                    showNavigationPanel(false);
                }
            } else if (PageViewEvent.Actions.TextView.equals(action)) {
                // A null article opens the text feed or the first article near the current page;
                // see showArticle.
                showArticle(null);

                if (!GlobalConfiguration.isTablet()) {
                    showNavigationPanel(false);
                }
            } else if (PageViewEvent.Actions.Radio.equals(action)) {
                openRadio();
            } else if (PageViewEvent.Actions.Favorites.equals(action)) {
                changeFavorite();
            } else if (PageViewEvent.Actions.Font.equals(action)) {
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

    /**
     * Opens the table of contents under the anchor. A chosen page is stored on the item first,
     * because onCurrentPageChanged reads the page from the item rather than from its argument.
     */
    private void showToc(View anchorView) {
        ContextThemeWrapper popupContext = new ContextThemeWrapper(anchorView.getContext(), com.evsanor.pressreader.android.newspaperview.R.style.Theme_Pressreader);
        TocPopup popup = new TocPopup(popupContext, page -> {
            mItem.setCurrentPageNumber(page.mNumber);
            onCurrentPageChanged(page.mNumber);
        });
        if (GlobalConfiguration.isTablet()) {
            popup.setAnimationStyle(com.evsanor.pressreader.android.newspaperview.R.style.DropdownPopupAnimation);
        }
        popup.showAsDropDown(anchorView);
        popup.bind(new TocVM(mItem));
    }

    /**
     * Flips the flag on the local newspaper at once, so the UI updates immediately, and queues the
     * new value for the debounced server update set up in onCreate.
     */
    private void changeFavorite() {
        if (null != mNewspaper) {
            mNewspaper.setIsFavorite(!mNewspaper.isFavorite());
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

    /**
     * Opens the radio controller for this issue with request code 3, which onActivityResult
     * handles. It starts at the first article of the current page when that page comes after the
     * cover and has articles; otherwise, in double-page view and not on the last page, at the
     * first article of the next page. On page 1 in double view, for example, page 2's first
     * article is chosen.
     */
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
    /**
     * Keeps the toolbar and both panels showing the same title as the activity.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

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

    /**
     * Handles download progress for this issue only; events for other items, or events arriving
     * after the render view was released, are ignored. A new layout is reloaded synchronously, new
     * thumbnails refresh both sliders, and page or PDF progress refreshes the current page when it
     * is affected.
     */
    public void onDownloadComplete(final DownloadEvent event)
    {
        if (isFinishing() || event.item != mItem || mNewspaperView == null)
            return;

        switch (event.state)
        {
            case MyLibraryItem.STATE_HAS_LAYOUT:
            {
                doLoadLayout(true);
                break;
            }
            case MyLibraryItem.STATE_HAS_THUMBNAIL:
            case MyLibraryItem.STATE_HAS_SMALL_PAGES:
            {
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
            case MyLibraryItem.STATE_HAS_PAGES:
            case MyLibraryItem.STATE_HAS_PDF:
            {
                runOnUiThread(() -> {
                    if (isFinishing() || mNewspaperView == null || mItem.getLayout() == null)
                        return;

                    if (event.tag instanceof PdfRange) {
                        PdfRange range = (PdfRange) event.tag;
                        // A PDF range matters when the current page lies inside it or next to it:
                        // for a range of 4 to 6, pages 3 through 7 qualify. A completed range
                        // redraws the page while keeping the zoom; a partial one only updates the
                        // progress drawn on it.
                        if (mItem.getCurrentPageNumber() >= range.From - 1 && mItem.getCurrentPageNumber() <= range.To + 1) {
                           	if (range.progress >= 100 && event.completed) {
                                forceUpdateCurrentPage();
                        	} else {
                                NewspaperRenderView newspaperView = getRenderView();
                                if (newspaperView != null)
                                	newspaperView.invalidateProgress();
                        	}
                        }
                    } else {
                        // STATE_HAS_PDF always refreshes the page. For other states, a refresh
                        // happens only if the current page or a neighbour is still missing.
                        boolean needUpdate = event.state == MyLibraryItem.STATE_HAS_PDF;
                        // Checks the current page and its neighbours, clamped to the issue: on
                        // page 1 of 10 that is pages 1 and 2, on page 10 it is pages 9 and 10. Any
                        // page not yet downloaded forces a refresh.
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

                        // Thumbnails are rebuilt only for STATE_HAS_PDF, not for per-range progress.
                        if (event.state == MyLibraryItem.STATE_HAS_PDF)
                        {
                            generateThumbnails();
                        }
                    }

                });
                break;
            }
        }
    }

    /**
     * Redraws the current page with force. The zoom state is saved first and restored afterwards
     * so a finished download does not reset the user's zoom, and the tips are scheduled four
     * seconds later.
     */
    private void forceUpdateCurrentPage() {
        BaseRenderView.RenderViewState state = null;
        if (mNewspaperView.isInZoomMode()) {
            // persist state
            state = mNewspaperView.getRenderViewState();
        }
        mNewspaperView.setCurrentPage(mItem.getLayout().getPage(mItem.getCurrentPageNumber()), true);
        if (state != null) {
            // restore state
            mNewspaperView.restoreRenderViewState(state);
        }
        mToolTipsDialog.showDelayed(4000L);
    }

    /**
     * Rebuilds the page slider thumbnails; this needs a loaded layout.
     */
    private void generateThumbnails()
    {
        if (mItem.getLayout() != null && mPageSliderView != null)
        {
            mPageSliderView.build(mItem);
        }
    }

    /**
     * Immersive full screen needs API level 19 (KitKat) or newer and the single-tap toggle
     * setting.
     */
    private boolean isSupportsImmensiveFullScreenMode() {
        // mUserSettings.isSingleTapToggleZoom() = allow zoom by single tap
        return isSupportsImmensiveFullScreenModeByApi() && mUserSettings.isSingleTapToggleZoom();
    }

    private boolean isSupportsImmensiveFullScreenModeByApi() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    /**
     * With immersive mode, showing keeps the layout drawn under the system bars but leaves the
     * bars visible. Hiding also hides the status and navigation bars with sticky immersive
     * behaviour, so a swipe shows them only briefly. Without immersive mode the system UI is left
     * untouched.
     */
    private void showSystemToolbar(boolean showToolbar) {
        System.out.println(">>> showSystemToolbar:  " + showToolbar);
        if (isSupportsImmensiveFullScreenMode()) {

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

    /**
     * Result code 1 equals RESULT_NO_MY_LIBRARY_ITEM_SELECTED.
     */
    private void finishNoItemSelected() {
        Toast.makeText(this, getString(com.evsanor.pressreader.android.newspaperview.R.string.error_missing_or_corrupted_files), Toast.LENGTH_SHORT).show();
        setResult(1);
        finish();
     }

    /**
     * Adds the visible page data to the current reading-map frame; any failure, such as a frame of
     * another type, is only printed.
     */
    private void addFrames()
    {
        if (mNewspaperView != null)
        {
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
     * Starts a new reading-map frame for this issue, seeds it with the pages now visible and
     * restarts its timer. It is called on page changes and on render-view scrolls.
     */
    private void initNewFrame()
    {
        mReadingMapHelper.setNewFrame(new NewspaperFrame(mItem.getIssueId()));
        addFrames();
        mReadingMapHelper.startReadingMapPlayingTime();
    }

    /**
     * Inflates the text-reading view once, then the optional smart search view. The HTML web-view
     * layout is used only on tablets with the new article view on, right-to-left allowed and smart
     * flow enabled for the issue; every other case gets the native layout. Later calls find the
     * stubs gone and only look the views up again.
     */
    private void loadArticleViewHTML() {
        ViewStub stub = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.viewStubArticleHtmlWebViewRoot);

        if (null != stub) {
            // Before the first inflation mSmartFlowView is still null, so allowSmartFlowForRtl
            // reduces to the issue not being right-to-left.
            stub.setLayoutResource(((GlobalConfiguration.isTablet() && isNewArticleView
                                     && allowSmartFlowForRtl() && !mItem.isSmartFlowDisabled()) ? com.evsanor.pressreader.android.newspaperview.R.layout.newspaper_view_sf_html : com.evsanor.pressreader.android.newspaperview.R.layout.newspaper_view_sf_native));
            stub.inflate();
        }

        mSmartFlowView = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.articleViewHTMLRoot);
        if (mSmartFlowView != null) {

            mSmartFlowViewPaddingLeft = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.article_card_view_padding_left);
            mSmartFlowViewPaddingRight = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.article_card_view_padding_right);
            mSmartFlowViewWrapper = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.article_card_view_wrapper);
            mSmartFlowViewBackground = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.background_view);

            if (mSmartFlowViewBackground != null) {
                // The dimming background starts hidden and follows the text view's visibility
                // through onVisibilityChanged; tapping it acts like back in the text view.
                mSmartFlowViewBackground.setVisibility(View.GONE);
                mSmartFlowViewBackground.setOnClickListener(v -> mSmartFlowView.onBackPressed());
            }

            // The HTML view starts INVISIBLE and the native view GONE; isPanelEnabled and
            // updateActions treat both as not visible.
            if (mSmartFlowView instanceof ArticleHtmlWebViewRoot) {
                mSmartFlowView.setVisibility(View.INVISIBLE);
            } else {
                // In the tablet card layout the native flow opens article details as a popup.
                if (isShowingSmartFlowInCardView()) {
                    ((NativeSmartFlow)mSmartFlowView).forcePopupArticleDetailsView = true;
                }
                mSmartFlowView.setVisibility(View.GONE);
            }

            if (null != mSearchView) {
                mSearchView.setSmartFlowView(mSmartFlowView);
            }

            // Applies card or full-width styling without reloading feeds.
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
                                // Compares the root height with the visible window frame. When the
                                // text view is visible and the covered height changes, for example
                                // to 900 px on a 2000 px root (more than a third), the view is
                                // asked for its active control coordinates. A smaller change, such
                                // as 0 or 100 px, puts the view's top back below the status bar.
                                // lastValue advances only while the view is visible.
                                int delta = rootHeight - (r.bottom - r.top);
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

                    // The listener stays registered until onDestroy removes it.
                    getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                    ((ArticleHtmlWebViewRoot) mSmartFlowView).showBackButton();

                }
            }
        }

        // The smart search view is created only when smart search is enabled; otherwise
        // initSearch's listener refuses submitted searches.
        if (mAppConfiguration.getFeatures().isSmartSearchEnabled()) {
            stub = findViewById(com.evsanor.pressreader.android.newspaperview.R.id.viewStubSearchHtmlWebViewRoot);

            if (stub != null) {
                View v = stub.inflate();
                mSmartSearchView = v.findViewById(com.evsanor.pressreader.android.newspaperview.R.id.articleViewHTMLRoot);
                mSmartSearchView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Right-to-left issues are allowed only with the native flow.
     */
    private boolean allowSmartFlowForRtl() {
        return !mItem.isRightToLeft() || (mSmartFlowView instanceof NativeSmartFlow);
    }

    private int getStatusBarHeight()
    {
        return GlobalConfiguration.getStatusBarHeight(NewspaperView.this);
    }

    /**
     * Creates the PDF controller once when PDF is supported and asks how to proceed with an
     * invalid document: redownload closes the reader and then posts a redownload event, while
     * continue just dismisses the dialog. It then sets the reading direction, builds the text view
     * and render view, and starts the asynchronous layout load.
     */
    private void initView()
    {
        if (mController == null && PdfDocument.isPDFSupported())
        {
            mController = new PdfDocumentController(mItem);
            if (!mController.isDocumentValid())
            {
                new AlertDialog.Builder(this)
                        .setMessage(com.evsanor.pressreader.android.newspaperview.R.string.redownload_issue)
                        .setPositiveButton(com.evsanor.pressreader.android.newspaperview.R.string.redownload, (dialog, which) -> {
                    dialog.cancel();
                    finish();
                    RxBus.getDefault().postEvent(new MyLibraryItemRedownload(mItem));
                })
                        .setNegativeButton(com.evsanor.pressreader.android.newspaperview.R.string.continue_reading, (dialog, which) -> dialog.cancel()).show();
            }
        }

        mIsRightToLeftNewspaper = mItem.isRightToLeft();

        loadArticleViewHTML();
        initNewspaperView();
        doLoadLayout(false);
    }

    /**
     * Loads the issue layout through mItem. bSync is true for a reload after a download event,
     * which re-initialises the smart flow and forces a redraw. The result is handled on the main
     * thread; an error is reported and logged, and the progress view stays up because only success
     * hides it.
     */
    private void doLoadLayout(final boolean bSync) {

        subscriptions.add(mItem.loadLayout(bSync)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IssueLayout>() {
                    @Override
                    public void accept(IssueLayout layout) {
                        if (isFinishing()) {
                            return;
                        }
                        // Decides whether double pages suit this screen from pages 2 and 3, hence
                        // the need for more than two pages. The spread's width is scaled so the
                        // page height matches the view's shorter side, then compared with 70
                        // percent of the longer side. Example: a 1200 x 800 view and pages 900
                        // high and 600 wide give 800 / 900 x 1200 = 1066, above 840, so double
                        // pages are recommended.
                        if (mItem.getPagesCount() > 2) {

                            int min = mNewspaperView.getHeight() > mNewspaperView.getWidth() ? mNewspaperView.getHeight() : mNewspaperView.getWidth();
                            int curr = (int) ((float) (mNewspaperView.getHeight() < mNewspaperView.getWidth() ? mNewspaperView.getHeight() : mNewspaperView.getWidth()) / mItem.getLayout().getPage(2).mRect.height * (float) (mItem.getLayout().getPage(2).mRect.width + mItem.getLayout().getPage(3).mRect.width));
                            mIsDoublePageRecommended = curr > min * 0.7;
                        }
                        // An empty issue is treated like a missing one and closes the reader.
                        if (mItem != null && mItem.getPagesCount() > 0) {
                            loadPageSets();
                            boolean initial = mLoadLayoutFirstTime;
                            mLoadLayoutFirstTime = false;

                            mProgress.setVisibility(View.GONE);
                            Bundle bundle = getIntent().getExtras();
                            // A page_number extra wins over the page of an article_id extra, but
                            // the reader still zooms to that article.
                            if (bundle != null) {
                                boolean pageAssigned = false;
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

                            // Only the first load picks the page mode; reloads keep the mode the
                            // user is in.
                            if (initial)
                                configNewspaperView();

                            if (mItem.getLayout() != null && mItem.getLayout().containsSmartInfo()) {

                                // Comment counts are fetched only with a network and outside
                                // offline mode. When some are found, comment bubbles are added to
                                // the page view, and the text view is updated as well if it is
                                // already initialised.
                                if (NetworkConnectionManager.isNetworkAvailable() && !getServiceReachability().isOfflineAvailable()) {
                                    subscriptions.add(Single.fromCallable(() -> mItem.loadCommentsCount())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe((found) -> {
                                                if (found && mItem != null && mNewspaperView != null) {
                                                    mNewspaperView.getDisplayBox().addCommentBubbles();
                                                    mNewspaperView.postInvalidate();
                                                    if (mSmartFlowInitDone) {
                                                        mCommentsSubscription.add(mSmartFlowView.updateCommentsCountObservable(layout.getPages())
                                                                .subscribe());
                                                    }
                                                }
                                            }));
                                }

                                // Radio info is fetched only for radio-capable issues that do not
                                // use the local text-to-speech engine; failures are ignored.
                                if (mItem.isRadioSupported() && !mUserSettings.isLocalTTsEngine()) {
                                    subscriptions.add(loadRadioInfo()
                                            .ignoreElement()
                                            .onErrorComplete()
                                            .subscribe());
                                }

                                // Shares the loaded layout with the catalog's copy of this issue,
                                // so other users of that item see the same layout.
                                MyLibraryItem catalogItem = getMyLibraryCatalog().findItem(mItem.getIssueId());
                                if (catalogItem != null) {
                                    catalogItem.setLayout(mItem.getLayout());
                                }

                                // Both branches initialise the smart flow; they differ only in
                                // whether the popup offers text viewing.
                                loadSmartflow(bSync);

                                mSmartPopupWindow.getActionConfig().textViewing = true;
                                mSmartPopupWindow.updateActionsConfig();

                            } else {
                                mSmartPopupWindow.getActionConfig().textViewing = false;
                                mSmartPopupWindow.updateActionsConfig();
                                loadSmartflow(bSync);
                            }

                            // Slider setup depends on mPageSliderView: without it, neither slider
                            // gets a listener and the open-on-start article is not shown.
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
                                        // Opening the slider cancels the layout-load auto-close;
                                        // closing it brings the toolbar back.
                                        if (show)
                                            mAutoCloseToolbar = false;
                                        else
                                            showToolbar();

                                        updateActions();
                                    }
                                };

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
                            if (isFinishing()){
                                return;
                            }

                            // Tips are scheduled at once and again after four seconds, and the
                            // layout-load hide replaces any pending auto-hide and runs after two
                            // seconds.
                            mToolTipsDialog.showDelayed(0);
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
                        getCrashReportService().sendHandledException(throwable);
                        Timber.e("LoadLayout", throwable);
                    }
                }));

    }

    private CrashReportService getCrashReportService() {
        return mCrashReportService;
    }

    /**
     * Moves the page view to the page stored on mItem, and skips the move when that page is
     * already displayed in the current render view. The render-view listener is detached during
     * the move so that the programmatic setCurrentPage does not reach onPageChanged. The finally
     * block reattaches it even when the layout is missing and the method returns early. The side
     * panel and banner are updated in every case.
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

        if (currentPageChanged) {
            final BaseRenderView.Listener listener = mNewspaperView.getListener();
            mNewspaperView.setListener(null);
            try {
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

        onScrollRenderView();
    }

    /**
     * Loads the bookmark page sets for the layout; the completion callback posts to the main
     * handler to refresh the toolbar's bookmark state.
     */
    private void loadPageSets() {
        if (mItem.getLayout() != null) {
            subscriptions.add(mItem.getLayout().loadPageSets(() ->
                    HandlerHolder.getHandler().post(NewspaperView.this::updatePageViewToolbarActions)));
        }
    }

    /**
     * Fetches the issue's radio programme and marks which articles can be listened to. The region
     * ID, key, long ID and ID of every radio article go into one set, and entries that come back
     * null are skipped. When any article in a linked chain matches a region ID, that article is
     * marked found and the whole chain is enabled for radio.
     */
    private Single<RadioItem> loadRadioInfo() {
        return mRadioRepository
                .getNewspaperRadio(
                        mItem.getCid(),
                        mItem.getIssueDate(),
                        getServiceManager().getByNameOrDefault(mItem.getServiceName()))
                .doOnSuccess(item -> {
                    IssueLayout layout = mItem.getLayout();
                    HashSet<Object> radioRegionIds = new HashSet<>();
                    for (int i = 0; i < item.getSectionsCount() + 1; i++) {
                        for (int j = 0; j < item.getArticlesCount(i) + 1; j++) {
                            RadioArticle radioArticle = item.getArticle(i, j);
                            if (radioArticle != null) {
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

    /**
     * Shows the newspaper title, or the search-results title while the smart search view is
     * visible in search mode.
     */
    private void updateTitle() {
        setTitle(mNewspaperTitle);
        if (mSmartSearchView != null &&
                mSmartSearchView.getVisibility() == View.VISIBLE &&
                ArticleHtmlController.Mode.Search.equals(mSmartSearchView.getMode())) {
            setTitle(com.evsanor.pressreader.android.newspaperview.R.string.search_results);
        }
    }

    /**
     * Initialises the text view and the smart search view once, and again after a sync reload.
     * Both get a listener and the PDF controller before init, and both share the window content
     * container, the view model and the router.
     */
    private void loadSmartflow(final boolean bSync) {
        if (!mSmartFlowInitDone || bSync)
            if (mSmartFlowView != null) {

                if (mSmartFlowView instanceof NativeSmartFlow) {
                    ((NativeSmartFlow) mSmartFlowView).initIssue(mItem);
                }

                // On leaving the text view, the panels return to page mode, the action bar hides
                // unless the slider is open, and an article from another issue is ignored. The
                // article's page, rounded down to an even left page in double view (7 becomes 6),
                // becomes current. With no page, or when bSamePage is set, the activity finishes;
                // otherwise the page view shows the page and zooms back to the article if the page
                // view was zoomed before or bSameScroll is set.
                mSmartFlowView.setListener(new ArticleHtmlWebViewRootListener() {
                    @Override
                    public void onHide(Article article, boolean bSamePage, boolean bSameScroll) {
                        mDrawerPanel.switchToPageViewMode(true);

                        if (mSideNavigationPanel != null)
                            mSideNavigationPanel.switchToPageViewMode(true);

                        if (mPageSliderView.getVisibility() != View.VISIBLE) {
                            toggleActionBar(false);
                        }

                        if (article != null && !mItem.getIssueId().equals(article.getIssue().getId())) {
                            article = null;
                        }

                        if (article != null) {
                            int pageNumber = article.getPage().getNumber();
                            if (pageNumber > 1 && !isSinglePageView())
                                pageNumber -= pageNumber % 2;
                            if (pageNumber != mPageNumber || !isSinglePageView()) {
                                mPageNumber = pageNumber;
                                mItem.setCurrentPageNumber(pageNumber);
                            }
                        }

                        Page page = getLeftPage();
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
                        // A title that starts with the newspaper title counts as no title; on
                        // tablets the custom action-bar view is hidden only while an article title
                        // is shown.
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
                        // Schedules the tips on the UI thread two seconds after the text view's
                        // script reports ready.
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

    /**
     * Zooms to an article 100 ms later through the shared handler. The zoom happens only if the
     * render view allows it or the request came from a double tap, and the toolbar is hidden first
     * when the page slider is visible.
     */
    private void zoomToArticle(final Article article, final boolean byDblTap) {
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

    /**
     * Undoes onResume: drops the per-resume subscriptions and the download controller, stops
     * storage notifications, pauses reading-map time and reading stats, and pauses both sliders.
     */
    @Override
    protected void onPause() {

        mActiveViewSubscriptions.clear();
        if (myLibraryController != null) {
            myLibraryController.onDestroy();
            myLibraryController = null;
        }

        DataStorageHelper.removeOnExternalStorageStateChangedListener(mOnExternalStorageStateChangedListener);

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
        super.onPause();
    }

    /**
     * Registers again everything that onPause released. Inconsistent files, when no download is
     * running, prompt a download that stops the old one, resets the state and base folder, and
     * restarts. A paused, unfinished download resumes at once. A video on the current page keeps
     * the toolbar hidden, and the banner is placed when this build has one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mActiveViewSubscriptions.clear();
        if (mItem == null) {
            finishNoItemSelected();
            return;
        }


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

    /**
     * Gives the controller on top of the router the first chance at key events.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseViewController controller = getTopController();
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

    /**
     * Forwards the result to the top controller, the text view and the popup, then handles this
     * activity's own codes: 1 for the article view, 3 for radio, and the search code.
     */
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
        switch (requestCode) {
            case 1:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // RESULT_FIRST_USER from the article view is passed up and closes the reader.
                    if (resultCode == Activity.RESULT_FIRST_USER) {
                        setResult(resultCode);
                        finish();
                        return;
                    }
                } else {
                    // A cancelled article view reports where the reader ended: its page, rounded
                    // to an even left page in double view, becomes current. If the article view
                    // mode changed meanwhile, the returned article ID is kept in the static
                    // one-shot field and the activity is recreated; otherwise the page view zooms
                    // to that article.
                    if (data != null) {
                        int pageNumber = data.getIntExtra("page_number", mPageNumber);
                        if (pageNumber > 1 && !isSinglePageView()) {
                            pageNumber -= pageNumber % 2;
                        }

                        if (pageNumber != mPageNumber) {
                            mPageNumber = pageNumber;
                            mItem.setCurrentPageNumber(pageNumber);
                        }
                    }

                    Page page = getLeftPage();
                    if (page == null) {
                        finish();
                        return;
                    }
                    mNewspaperView.setCurrentPage(page);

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
            case 3:
                // Result code 3, RESULT_GOTO_ARTICLE, from the radio carries an article_id: the
                // article opens in the text view if that is showing, otherwise the page view jumps
                // and zooms to it.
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
            // A search that finished with RESULT_OK closes the reader.
            case SearchController.CODE_SEARCH_NEWSPAPER:
                if (Activity.RESULT_OK == resultCode) {
                    finish();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the controller on top of the router's back stack, cast to BaseViewController, or
     * null when the stack is empty.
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
        // Only the issue ID is saved; onCreate looks it up in the catalog when the restored intent
        // has no extras.
        outState.putString("current_issue_id", mItem.getIssueId());
    }

    /**
     * Card mode needs a tablet plus the card layout's padding and wrapper views, which only some
     * smart-flow layouts contain.
     */
    private boolean isShowingSmartFlowInCardView() {
        return GlobalConfiguration.isTablet() && (mSmartFlowViewPaddingLeft != null &&
                mSmartFlowViewPaddingRight != null && mSmartFlowViewWrapper != null);
    }

    /**
     * Returns the last child of the group when it is an ArticlesView, else null.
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
     * Styles the text view for the current screen. In card mode, an open article view on a
     * popup-capable screen gets card styling and a close icon; otherwise it gets full width and a
     * white back arrow. With reloadFeeds, each text feed reloads, then recreates any open article
     * controller and refreshes its translation badge.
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
     * Pops an open article controller and reopens the same article, top image and translation in a
     * new one; this applies only to the native flow.
     */
    private void recreateArticleViewControllerIfNeeded() {
        BaseViewController topController = getTopController();
        if (topController instanceof ArticleViewController && mSmartFlowView instanceof NativeSmartFlow) {
            getDialogRouter().popCurrentController();
            ArticlesView articlesView = ((ArticleViewController) topController).getArticlesView();
            ((NativeSmartFlow) mSmartFlowView).openArticleInSeparateViewControllerIfNeeded(articlesView.getCurrentArticle(), articlesView.getCurrentArticle().getTopImage(), articlesView.getPostTranslation(), null);
        }
    }

    /**
     * Forwards the new configuration to the stacked controllers right away, but redoes the
     * reader's own layout only after the next global layout pass, when the render view has its new
     * size; the one-shot listener removes itself.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sendConfigurationChanged(mRouter, newConfig);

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
     * Passes the configuration to every BaseViewController in the back stack, not only the top
     * one.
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
     * Sensor orientation events fire often; only a change in display rotation while the text view
     * is visible triggers a relayout, and that relayout skips the feed reload that configuration
     * changes perform. The listener is enabled from onStart and disabled in onStop.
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

    /**
     * Shared relayout for configuration changes and device rotation. An open action window is
     * closed and reopened as the full menu after 250 ms, the page mode is chosen again with
     * current-page media kept alive, tips are rescheduled, and the drawer is closed after 250 ms
     * if the drawer layout is shown.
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
     * Picks single or double pages for the current orientation. Portrait always uses single pages.
     * In landscape a stored single-page choice for the title wins; otherwise double pages are used
     * when the layout recommends them or the title forces them, and when neither holds, tablets
     * still get double pages while phones get single pages. Example: a landscape phone with no
     * stored choice and no recommendation shows single pages.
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

    private NewspaperRenderView getRenderView() {
        return (NewspaperRenderView) mNewspaperViewSwitch.getCurrentView();
    }

    /**
     * Makes the switcher's current child the active render view. Both children receive the PDF
     * controller on the first call, and a double-page view in portrait is flipped to the single
     * one. The view is then configured for PDF, colour, direction and listeners; without the
     * single-tap toggle setting it also gets fixed top and bottom padding.
     */
    private void initNewspaperView() {
        if (!mInitViewDone) {
            ((NewspaperRenderView) mNewspaperViewSwitch.getChildAt(0)).setPdfDocumentController(mController);
            ((NewspaperRenderView) mNewspaperViewSwitch.getChildAt(1)).setPdfDocumentController(mController);
        }

        mNewspaperView = getCurrentRenderView();
        mInitViewDone = true;

        Configuration configuration = getResources().getConfiguration();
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
        if (!mUserSettings.isSingleTapToggleZoom()) {
            mNewspaperView.setPaddingTop(ViewUtils.getPaddingTop(), ViewUtils.getPaddingBottom());
        }
        mNewspaperView.setVisibility(View.VISIBLE);
    }

    protected NewspaperViewBaseRenderViewListener createListener() {
        return new NewspaperViewBaseRenderViewListener();
    }

    /**
     * Cancels media from the previous page and moves the toolbar's position marker.
     */
    private void updateCurrentPageView() {
        refreshMediaContent();
        mPageViewToolbar.updateToolbarCurrentPosition(!isSinglePageView());
    }

    /**
     * Outside a configuration change, every active media item is cancelled and the set is emptied.
     * During one, items on the current page are told about the change, while the other items are
     * cancelled but remain in the set.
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
     * True when a video item belongs to the page in view.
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

    /**
     * Any touch cancels a pending auto-hide. A touch within the top 64 dp stops the layout-load
     * hide for the rest of the session, and the side panel also sees every touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable);
        if (ev.getY() <= 64 * GlobalConfiguration.DPI) {
            mAutoCloseToolbar = false;
        }

        if (mSideNavigationPanel != null) {
            mSideNavigationPanel.onUserTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }
    /**
     * Left page of the spread that contains mPageNumber: 5 gives 4, 4 stays 4, and page 1, the
     * cover, stays 1.
     */
    public int getLeftPageNumber() {
        return mPageNumber > 1 ? (mPageNumber / 2) * 2 : mPageNumber;
    }

    /**
     * Pauses reading-map time while comments are open; the popup's onDismiss resumes it.
     */
    protected void showArticleComments(final Article article) {
        if (isFinishing()) return;

        mReadingMapHelper.startReadingMapPausingTime();
        if (mSmartPopupWindow != null) {
            setArticlePopupListener(article, mItem.getCurrentPageNumber());
            mSmartPopupWindow.showComments(article, null);
        }
    }

    /**
     * Points the popup callbacks at this reader for the given article and page. Listen starts the
     * radio at the article or, without one, at the page. Dismiss resumes reading-map time, clears
     * the highlight, hides the action bar in single-tap mode and removes the temporary anchor
     * view.
     */
    private void setArticlePopupListener(final Article article, final int pageNumber) {
        if (isFinishing()) return;
        if (mSmartPopupWindow != null) {
            mSmartPopupWindow.setArticlePopupListener(new SmartPopupListener() {
                @Override
                public void onTextViewClicked(Article article) {
                    showArticle(article);
                }

                @Override
                public void onListenClicked() {
                    final Bundle arguments = getPageController().getRadioArguments(
                            mItem.getTitle(),
                            mItem.getCid(),
                            mItem.getIssueDateString(),
                            mItem.getServiceName(), true);
                    if (article != null) {
                        arguments.putString("issue_article_id", article.getRadioBaseRegionId());
                    } else {
                        arguments.putInt("issue_page", pageNumber);
                    }
                    showSystemToolbar(true);
                    getAnalyticsTracker().PR_Listen(NewspaperView.this, Newspaper.create(mItem));
                    getPageController().openRadio(getDialogRouter(), arguments, 3);
                }

                @Override
                public void onDismiss() {
                    mReadingMapHelper.stopReadingMapPausingTime();
                    mNewspaperView.setHighlightCurrentArticle(false, article);
                    if (mUserSettings.isSingleTapToggleZoom())
                        toggleActionBar(false);

                    if (mSmartPopupAnchor != null) {
                        mWindow.removeView(mSmartPopupAnchor);
                        mSmartPopupAnchor = null;
                    }
                }

                @Override
                public void onArticleBookmarked(String issueUid, String articleId) {
                    updateArticleBookmark(issueUid, articleId, true);
                }

                @Override
                public void showUserProfile(SearchParams searchParams) {
                    mSmartFlowView.showUserProfile(searchParams);
                    mAutoCloseToolbar = false;
                    showToolbar();
                }

                @Override
                public void onUpdateArticleCommentsCount(String articleId, int newCount) {
                    updateArticleCommentsCount(articleId, newCount, false);
                }

                @Override
                public void showOpinion(Opinion opinion) {
                    if (mSmartFlowView != null) {
                        mSmartFlowView.showOpinion(opinion);
                    }
                }

                @Override
                public void showTranslationDialog(Article article, View anchor) {
                    showTranslateMenu(article, anchor);
                }

                @Override
                public void showCommentView(Article article) {
                    showArticleComments(article);
                }

                @Override
                public void updatePageSets() {
                    loadPageSets();
                }
            });
        }
    }

    /**
     * Shows the long-tap popup at the tap point, with the article highlighted and reading-map time
     * paused.
     */
    protected void showArticlePopupMenu(final Article article, PointF point, int page) {
        if (isFinishing() || mSmartPopupWindow == null) return;

        setArticlePopupListener(article, page);
        mNewspaperView.setHighlightCurrentArticle(true, article);
        mReadingMapHelper.startReadingMapPausingTime();

        String imageServer = mSmartFlowView != null
                ? mSmartFlowView.getImageServer() != null
                ? mSmartFlowView.getImageServer().getBaseUrl()
                : null
                : null;

        boolean isMachineTranslationEnabled = ServiceLocator.getInstance().getTranslationController().isTranslationEnabled().getValue();

        // The translate action can only be narrowed here: &= clears it when machine translation is
        // off, and a cleared flag stays cleared even when translation is on. The popup config is
        // refreshed whenever the two values differ.
        if (mSmartPopupWindow.getActionConfig().translate != isMachineTranslationEnabled) {
            mSmartPopupWindow.getActionConfig().translate &= isMachineTranslationEnabled;
            mSmartPopupWindow.updateActionsConfig();
        }

        // From API level 24 (Android 7.0), the popup anchors to a 1 x 1 px view placed at the tap
        // point in the window; onDismiss removes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSmartPopupAnchor = new View(this);
            mSmartPopupAnchor.setX(point.x);
            mSmartPopupAnchor.setY(point.y);
            mSmartPopupAnchor.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
            mWindow.addView(mSmartPopupAnchor);
            mSmartPopupWindow.setAnchor(mSmartPopupAnchor);
        }

        mSmartPopupWindow.showArticlePopup(article, null,
                (int) point.x, (int) point.y, imageServer, page);
    }

    /**
     * Handles a tap on a page link. Phone and email links open the dialer or mail app, URLs open
     * the external web viewer and page links jump to a page. Cross-article links jump and zoom,
     * cross-page links jump, articles open as text and media content plays. Any throwable is
     * reported with the issue and the link.
     */
    private void linkClicked(final Object obj) {
        try {
            if (obj instanceof Link) {
                Link link = (Link) obj;
                if (link.getType().equalsIgnoreCase("Phone")) {
                    try {
                        Intent intent1 = new Intent(Intent.ACTION_DIAL,
                                Uri.fromParts("tel", link.getTarget(), null));
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (link.getType().equalsIgnoreCase("Email")) {
                    try {
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                                Uri.fromParts("mailto", link.getTarget(), null));
                        startActivity(emailIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (link.getType().equalsIgnoreCase("Url")) {
                    String url = link.getTarget();
                    getPageController().launchExternalWebViewer(this, url);
                } else if (link.getType().equalsIgnoreCase("Page")) {
                    try {
                        // In double-page view the target is rounded down to the spread's left
                        // page, for example 7 to 6, and the view moves only when that differs from
                        // mPageNumber; a non-numeric target is caught and ignored.
                        int nPage = Integer.parseInt(link.getTarget());
                        if (nPage > 1 && !isSinglePageView()) {
                            nPage -= nPage % 2;
                        }
                        if (nPage != mPageNumber) {
                            mPageNumber = nPage;
                            mItem.setCurrentPageNumber(nPage);
                            mNewspaperView.setCurrentPage(getLeftPage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (obj instanceof CrossArticleLink) {
                try {
                    Article article = ((CrossArticleLink) obj).getArticle();
                    int nPage = article.getPage().getNumber();
                    if (nPage > 1 && !isSinglePageView()) {
                        nPage -= nPage % 2;
                    }
                    if (nPage != mPageNumber) {
                        mPageNumber = nPage;
                        mItem.setCurrentPageNumber(nPage);
                        mNewspaperView.setCurrentPage(getLeftPage());
                        // The zoom happens only together with a page change, so a link to an
                        // article on the current spread does nothing.
                        mNewspaperView.zoomArticle(article);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (obj instanceof CrossPageLink) {
                CrossPageLink link = (CrossPageLink) obj;
                try {
                    int nPage = link.getPageNumber();
                    if (nPage > 1 && !isSinglePageView()) {
                        nPage -= nPage % 2;
                    }
                    if (nPage != mPageNumber) {
                        mPageNumber = nPage;
                        mItem.setCurrentPageNumber(nPage);
                        mNewspaperView.setCurrentPage(getLeftPage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (obj instanceof Article) {
                showArticle((Article) obj);
            } else if (obj instanceof MediaContent) {
                showMediaContent(((MediaContent) obj));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            getCrashReportService().sendHandledException(new Throwable(e.getMessage() + " newspaper=" + mItem + "  Link=" + obj));
        }
    }

    /**
     * Hides the toolbars only in single-tap toggle mode, where a tap on the page brings them back;
     * in other modes it does nothing.
     */
    private void hideToolbar() {
        if (mUserSettings.isSingleTapToggleZoom()) {
            toggleActionBar(false);
            if (mNewspaperView != null) {
                mNewspaperView.requestFocus(View.FOCUS_DOWN);
            }
        }
    }

    private void showToolbar() {
        toggleActionBar(true);
    }

    /**
     * Page at the item's current page number converted to a zero-based index; null when there is
     * no layout or page list.
     */
    private Page getLeftPage() {
        if (mItem == null)
            return null;
        IssueLayout layout = mItem.getLayout();
        if (layout == null || layout.getPages() == null)
            return null;
        return layout.getPages().get(mItem.getCurrentPageNumber() - 1);
    }

    private boolean isSinglePageView() {
        return mNewspaperView != null && mNewspaperView.isSinglePageMode();
    }

    /**
     * Back is handled by the first that applies of: a controller stacked above the router root, an
     * open drawer, the page slider, the text view, active media items, and finally the default
     * back.
     */
    @Override
    public void onBackPressed() {
        try {
            boolean backHandled = mRouter.getBackstackSize() > 1 && mRouter.handleBack();
            if (backHandled) {
                return;
            }
            if (mDrawerLayout.isDrawerOpen(mIsRightToLeftNewspaper ? Gravity.RIGHT : Gravity.LEFT)) {
                mDrawerLayout.closeDrawers();
            } else if (mPageSliderView != null && mPageSliderView.isShowing()) {
                if (mUserSettings.isSingleTapToggleZoom()) {
                    hideToolbar();
                }
                mPageSliderView.show(false);
            } else if (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) {
                mSmartFlowView.onBackPressed();
            } else if (mActiveMediaItems != null && mActiveMediaItems.size() > 0) {
                Iterator<MediaContent> iterator = mActiveMediaItems.iterator();
                // pass the back press to each active rich media item first
                boolean notConsumed = true;
                while (iterator.hasNext()) {
                    if (iterator.next().onBackPressed(mWindowContent)) {
                        iterator.remove();
                        notConsumed = false;
                    }
                }
                if (notConsumed)
                    handleBackPressed();
            } else {
                handleBackPressed();
            }
        } finally {
            // Skipped when the back press is finishing the activity.
            if (!isFinishing()) {
                updateActions();
                onScrollRenderView();
            }
        }
    }

    /**
     * An IllegalStateException from the default back handling is swallowed.
     */
    private void handleBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Opens the text feed if the given page exists and has articles, and returns whether it did.
     */
    private boolean tryShowFirstArticle(int page) {
        if (mItem.getLayout().getPage(page) != null &&
                mItem.getLayout().getPage(page).getArticles() != null &&
                mItem.getLayout().getPage(page).mArticles.size() > 0) {
            openTextViewFeed();
            return true;
        }
        return false;
    }

    /**
     * Hands a clone of the item to the native flow's feed; mSmartFlowView must be a
     * NativeSmartFlow here.
     */
    private void openTextViewFeed() {
        NativeSmartFlow smartFlow = (NativeSmartFlow) mSmartFlowView;
        smartFlow.showTextViewFeed((MyLibraryItem) mItem.clone());
    }

    /**
     * Opens the text view on an article, or, with a null article, on the feed. It records whether
     * the page view was zoomed for the return trip. An error is reported twice: once as thrown,
     * and once with the first stack frame's file and line plus the article title.
     */
    protected void showArticle(Article article) {
        if (mItem == null || mItem.getLayout() == null) {
            return;
        }
        mWasZoomed = mNewspaperView.isInZoomMode();
        try {
            if (mSmartFlowView instanceof NativeSmartFlow && article == null) {
                if (GlobalConfiguration.isTablet()) {
                    final int pageCount = mItem.getLayout().getPages().size();
                    if (!tryShowFirstArticle(mPageNumber)) {
                        if (pageCount <= 0) {
                            return;
                        }
                        // search outwards from the current page for a page with articles
                        int i1 = mPageNumber - 1, i2 = mPageNumber + 1;
                        // Tries pages outward from the current one, the earlier page first: from
                        // page 5 it tries 4 and 6, then 3 and 7, and stops at the first page with
                        // articles or once both sides are out of range.
                        while ((i1 > 0 || i2 < pageCount) && !(i1 > 0 && tryShowFirstArticle(i1)) && !(i2 < pageCount && tryShowFirstArticle(i2))) {
                            i1--;
                            i2++;
                        }
                    } else {
                        updateSmartFlowView(false);
                    }
                } else {
                    openTextViewFeed();
                    mSmartFlowView.updatePage(true);
                }
            } else {
                mSmartFlowView.showArticle(article, ArticleHtmlController.Mode.TextView);
                updateSmartFlowView(isPopupArticleView());
            }
            mAutoCloseToolbar = false;
            // The native flow hides the action bar while the HTML flow shows the toolbar; both
            // cancel the layout-load auto-close.
            if (mSmartFlowView instanceof NativeSmartFlow) {
                toggleActionBar(false);
            } else {
                showToolbar();
            }
            if (article != null) {
                getAnalyticsTracker().PR_Article_Text(this, article);
            } else {
                getAnalyticsTracker().PR_Issue_Flow(this, mItem);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            getCrashReportService().sendHandledException(e);
            StackTraceElement stackTraceDetails =
                    e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
            String lineDetails = null;
            if (stackTraceDetails != null) {
                lineDetails = stackTraceDetails.getFileName() + ":" + stackTraceDetails.getLineNumber();
            }
            if (lineDetails == null)
                lineDetails = "null";

            String titleText = "null";

            if (article != null && article.getTitle() != null) {
                titleText = article.getTitle().getText();
            }

            getCrashReportService().sendHandledException(new RuntimeException(e.toString() + " at " + lineDetails + " newspaper " + mItem
                    + " Article=" + titleText));
        }
    }
    /**
     * Popup articles need the OEM option and a screen that GlobalConfiguration.isw900dp accepts.
     */
    private boolean isPopupArticleView() {
        return ServiceLocator.getInstance().getAppConfiguration().getOemParams().isPopupArticleView() &&
                GlobalConfiguration.isw900dp();
    }

    /**
     * Card styling shows the side paddings and sizes the wrapper to the smaller of the usable
     * screen width and the popup width, with margins and rounded corners; full styling removes
     * them. Outside card mode nothing changes.
     */
    private void updateSmartFlowView(boolean asCardArticle) {
        if (isShowingSmartFlowInCardView()) {
            if (asCardArticle) {
                mSmartFlowViewPaddingLeft.setVisibility(View.VISIBLE);
                mSmartFlowViewPaddingRight.setVisibility(View.VISIBLE);
                mSmartFlowViewWrapper.getLayoutParams().width = Math.min(GlobalConfiguration.getAppUsableScreenSize(this).x, (int) getResources().getDimension(com.evsanor.pressreader.android.newspaperview.R.dimen.article_popup_width));
                ((ViewGroup.MarginLayoutParams) mSmartFlowViewWrapper.getLayoutParams()).topMargin = (int) getResources().getDimension(com.evsanor.pressreader.android.newspaperview.R.dimen.article_popup_padding);
                ((ViewGroup.MarginLayoutParams) mSmartFlowViewWrapper.getLayoutParams()).bottomMargin = (int) getResources().getDimension(com.evsanor.pressreader.android.newspaperview.R.dimen.article_popup_padding);
                mSmartFlowViewWrapper.setRadius(getResources().getDimension(com.evsanor.pressreader.android.newspaperview.R.dimen.article_popup_corner_radius));
            } else {
                mSmartFlowViewPaddingLeft.setVisibility(View.GONE);
                mSmartFlowViewPaddingRight.setVisibility(View.GONE);
                mSmartFlowViewWrapper.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                ((ViewGroup.MarginLayoutParams) mSmartFlowViewWrapper.getLayoutParams()).topMargin = 0;
                ((ViewGroup.MarginLayoutParams) mSmartFlowViewWrapper.getLayoutParams()).bottomMargin = 0;
                mSmartFlowViewWrapper.setRadius(0);
            }
        }
    }

    /**
     * Closes the side panel half a second after media starts.
     */
    private void hideNavigationBarWithDelay() {
        if (mSideNavigationPanel != null) {
            mSideNavigationPanel.postDelayed(() -> mSideNavigationPanel.show(false), 500);
        }
    }

    /**
     * Video, YouTube and audio play inline over the window content and are tracked with their page
     * for refresh and back handling. Galleries push a full-screen controller when they have links,
     * and web content opens the external viewer with the link extended for this title and date.
     */
    private void showMediaContent(MediaContent record) {
        switch (record.getType()) {
            case video:
            case youtube:
            case audio:
                hideNavigationBarWithDelay();
                hideToolbar();
                if (mActiveMediaItems == null)
                    mActiveMediaItems = new HashSet<>();
                VideoContent content = (VideoContent) record;
                content.setPageNumber(mPageNumber);
                content.setAnalyticsData(
                        new RichMediaVideoData(mItem.getIssue().getDateString(), mItem.getIssue().getSlug(), String.valueOf(mPageNumber))
                );
                content.playVideo(this, mWindowContent);
                mActiveMediaItems.add(record);
                break;
            case imageGallery:
                ArrayList<String> imageLinks = record.getGalleyLinks();
                if (imageLinks != null && !imageLinks.isEmpty()) {
                    hideNavigationBarWithDelay();
                    openImageGallery(imageLinks);
                }
                break;
            case webView:
                getPageController().launchExternalWebViewer(this, ServiceLocator.getInstance().getWebLinkExtender()
                        .extendRichMediaLink(record.getWebViewUrl(), mItem.getCid(), mItem.getIssueDate()));
                break;
        }
    }

    /**
     * True while an image gallery controller is anywhere in the back stack; isPanelEnabled uses
     * it.
     */
    private boolean isImageGalleryVisible() {
        for (RouterTransaction transaction : getDialogRouter().getBackstack()) {
            if (transaction.controller() instanceof ArticleImageGalleryViewController)
                return true;
        }

        return false;
    }

    private void openImageGallery(ArrayList<String> images) {
        Bundle argument = new Bundle();
        argument.putStringArrayList("resource_ids", images);
        argument.putString("NEWSPAPER_DATE", mItem.getIssue().getDateString());
        argument.putString("NEWSPAPER_SLUG", mItem.getIssue().getSlug());
        argument.putString("NEWSPAPER_PAGE", String.valueOf(mPageNumber));
        ArticleImageGalleryViewController gallery = new ArticleImageGalleryViewController(argument);
        getDialogRouter().pushController(
                RouterTransaction.with(gallery)
                        .pushChangeHandler(ServiceLocator.getInstance().getNavigationController().getFullScreenChangeHandler(true)));
    }

    /**
     * Saves single-page mode for this title, and on phones also clears the forced double-page
     * flag, before switching; ignored when the view is already single.
     */
    private void onSinglePageViewBtnClicked() {
        if (isSinglePageView()) {
            return;
        }

        if (mItem != null) {
            mUserSettings.setNewspaperViewSinglePageMode(mItem.getCid(), true);
            if (!GlobalConfiguration.isTablet()) {
                mUserSettings.setForceNewspaperViewDoublePageMode(mItem.getCid(), false);
            }
        }

        switchToSinglePageMode();
    }

    /**
     * Returns the inner render view of the switcher's current child, or mNewspaperView when there
     * is no switcher.
     */
    private BaseRenderView getCurrentRenderView() {
        if (mNewspaperViewSwitch != null) {
            NewspaperRenderView newspaperView = (NewspaperRenderView) mNewspaperViewSwitch.getCurrentView();
            return newspaperView != null ? newspaperView.getCurrent() : null;
        } else {
            return mNewspaperView;
        }
    }

    /**
     * Switches to single pages and carries the zoom state across. When the view was not zoomed,
     * the new view opens on mPageNumber (at least 1), and mPageNumber is then set from the page
     * actually shown. The search text is reapplied to the new view.
     */
    private void switchToSinglePageMode() {
        if (isFinishing()) {
            return;
        }

        mPageViewToolbar.setDoublePage(false);

        BaseRenderView.RenderViewState renderViewState = null;
        if (mNewspaperViewSwitch != null) {
            BaseRenderView renderView = getCurrentRenderView();
            if (renderView != null && renderView.isInZoomMode()) {
                renderViewState = renderView.getRenderViewState();
            }

            // The old view is recycled before the switcher flips to the other child.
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

    /**
     * Switches to double pages. mPageNumber becomes the spread's left page, for example 5 becomes
     * 4, and a zoom state from the single view is restored onto the spread.
     */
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

    /**
     * Detaches the window layout listener and destroys both text views before cleanUp releases the
     * layout, PDF controller and popup; the render view is then recycled and FLAG_SECURE cleared
     * before the superclass runs.
     */
    @Override
    protected void onDestroy() {
        if (globalLayoutListener != null) {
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

        cleanUp();
        recycleView(mNewspaperView);
        mNewspaperView = null;

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onDestroy();
    }

    /**
     * Clears all Rx work and pending handler callbacks, gives up this reader's claim on the layout
     * and drops the layout from both item copies once no owner remains, then releases the PDF
     * controller and the popup.
     */
    private void cleanUp() {
        latestIssuesRepository.clear();
        mCommentsSubscription.clear();
        subscriptions.clear();

        HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable);
        HandlerHolder.getHandler().removeCallbacks(mUpdateBannerRunnable);

        if (mToolTipsDialog != null) {
            mToolTipsDialog.clean();
        }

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
            mController.release();
            mController = null;
        }

        if (mSmartPopupWindow != null) {
            mSmartPopupWindow.destroy();
            mSmartPopupWindow = null;
        }
    }

    /**
     * Sets the count on every copy of the article in the layout and redraws the comment bubbles.
     * The text view is told about each copy unless the update came from it, since it would
     * otherwise get its own change back; the message looks like { commentsCounts:[ { artId:'123',
     * count:5 } ] }.
     */
    protected void updateArticleCommentsCount(String longArticleId, int count, boolean fromSmartFlow) {
        if (mItem.getLayout() == null) {
            return;
        }

        for (Article article : mItem.getLayout().getAllArticlesById(longArticleId)) {
            article.setCommentsCount(count);
            if (mSmartFlowView != null && !fromSmartFlow) {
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

    /**
     * Stores the bookmark ID on every copy of the article, where a null ID means removed. The text
     * view is notified only when asked, with a message such as { bookmark:{artid:123,
     * bookmarkId:'b1', action:'added'}}.
     */
    private void updateArticleBookmark(String longArticleId, String bookmarkId, boolean notifySmartFlow) {
        if (mItem.getLayout() == null) {
            return;
        }

        for (Article article : mItem.getLayout().getAllArticlesById(longArticleId)) {
            article.setBookmarkId(bookmarkId);
            if (notifySmartFlow && mSmartFlowView != null) {
                mSmartFlowView.updateDynamicArtInfo(String.format("{ bookmark:{artid:%s, bookmarkId:%s, action:'%s'}}",
                        article.getLongArticleId(),
                        bookmarkId == null ? "null" : String.format("'%s'", bookmarkId),
                        bookmarkId == null ? "removed" : "added"
                ));
            }
        }
    }

    /**
     * Refreshes comment counts for the pages now rendered. Offline means no network or offline
     * mode; offline refreshes run only when offline actions are supported, and nothing runs when
     * comments are off for the app or the issue. The item load and the text view update run one
     * after the other on an I/O thread, then the bubbles are redrawn.
     */
    private void updateCommentsCount() {
        boolean offline = !(NetworkConnectionManager.isNetworkAvailable() &&
                !getServiceReachability().isOfflineAvailable());

        if (offline && !getAppConfiguration().getReadingSettings().isOfflineActionsSupported()) {
            return;
        }

        if (!getAppConfiguration().getFeatures().isCommentsEnabled() || mItem.isCommentsDisabled()) {
            return;
        }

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

        mCommentsSubscription.add(Completable.concat(currentTasks)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    if (mNewspaperView != null) {
                        mNewspaperView.getDisplayBox().addCommentBubbles();
                        mNewspaperView.postInvalidate();
                    }
                }, Throwable::printStackTrace));
    }

    /**
     * Banners are shown only when the app build reports the flag checked here.
     */
    private boolean hasBanner() {
        return ServiceLocator.getInstance().getAppConfiguration().getAppBuild().isKyoskoymas();
    }

    /**
     * Positions the banner web view over the page view, retrying every 250 ms while the layout or
     * the page width is unknown. In double view the first spread (page 1 or less) places a PAGE_0
     * banner and the last spread a PAGE_N1 banner, both scaled and offset with the render state.
     * On page 2 and on pageCount - 2 the banner follows the neighbouring spread, and other spreads
     * hide it. Content loads only when the type changed or the banner was hidden.
     */
    private void updateBannerPosition() {
        BaseRenderView renderView = getCurrentRenderView();
        if (mItem.getLayout() == null) {
            HandlerHolder.getHandler().postDelayed(mUpdateBannerRunnable, 250);
            return;
        }

        int pageCount = mItem.getLayout().getPages().size();

        BaseRenderView.RenderViewState renderViewState = renderView.getRenderViewState();

        NewspaperRenderView source = (NewspaperRenderView) renderView.getParent();
        WebViewerLayout webView = source.findViewById(com.evsanor.pressreader.android.newspaperview.R.id.webview);
        if (webView == null) {
            return;
        }
        webView.setPivotX(0);
        webView.setPivotY(0);

        WebContentType contentType = WebContentType.NONE;
        int width = 0;
        if (renderView instanceof DoublePageNewspaperView) {
            // Half the page-view width is the seam between the two pages; 0 means the view has not
            // been measured yet.
            int delimiterX = renderView.getDisplayBox().getPageViewWidth() / 2;
            if (delimiterX == 0) {
                HandlerHolder.getHandler().postDelayed(mUpdateBannerRunnable, 250);
                return;
            }

            width = renderView.getDisplayBox().getPageViewWidth(1f) / 2;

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
                HandlerHolder.getHandler().postDelayed(mUpdateBannerRunnable, 250);
                return;
            }

            width = renderView.getDisplayBox().getPageViewWidth(1f) / 2;

            Page currentPage = renderView.getCurrentPage();
            // In single view only a banner page shows the banner, as PAGE_0.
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

        if (webView.getVisibility() == View.GONE || mBannerWebContentType != contentType) {
            webView.setVisibility(View.VISIBLE);
            mBannerWebContentType = contentType;
            webView.getLayoutParams().width = width;
            webView.loadPageContent(contentType, mNewspaper, width);
        }
    }

    /**
     * Runs after scrolls, page changes and back presses. It updates the drawer lock and then
     * either places the banner or, when the side panel exists, slides the panel along with the
     * page.
     */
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

            boolean autoScroll = renderView.isInZoomMode() ||
                    renderView.isSinglePageMode() || mPageNumber != 1;

            mSideNavigationPanel.setAutoScrollEnabled(autoScroll);
            float visibleX = renderView.getX();

            // On the first two pages, unzoomed in double view, the panel follows the visible page
            // edge as a fraction of the panel width and records that edge. On page 2 the edge
            // comes from the sibling spread, taken from its right side for right-to-left issues.
            if ((mPageNumber == 1 || mPageNumber == 2) && !renderView.isSinglePageMode() &&
                    !renderView.isInZoomMode()) {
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
                    visibleX -= BaseRenderView.DELIMETER_WIDTH;
                    mSideNavigationPanel.doScrollPercent(visibleX /
                            this.mSideNavigationPanel.getMaxWidth());
                }
                mNavigationPanelX = visibleX;

                return;
            } else if (this.mNavigationPanelX == null) {
                this.mNavigationPanelX = visibleX + BaseRenderView.DELIMETER_WIDTH;
            }

            // Elsewhere the panel scrolls by the edge's movement since the last call, reversed for
            // right-to-left issues and never positive under auto-scroll, so it only slides away: a
            // move from 100 to 140, or from 140 to 100, gives -40.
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

    /**
     * Locks the drawer closed whenever the panel is disabled, and also on a tablet's unzoomed
     * double-page cover.
     */
    private void updateDrawerLock() {
        boolean enabled = isPanelEnabled();
        BaseRenderView renderView = getCurrentRenderView();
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

    /**
     * Recomputes everything that depends on whether the page view or the text view is showing:
     * panel actions, toolbar actions and visibility, the drawer lock and the side panel on the
     * cover spread. The download bar is raised by 34 dp on tablets while the slider shows and is
     * otherwise set 6 dp below the bottom edge.
     */
    private void updateActions() {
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

        // The page toolbar is forced visible in page view unless the device is a tablet using
        // single-tap toggling.
        if (checked && (!mUserSettings.isSingleTapToggleZoom() || !GlobalConfiguration.isTablet())) {
            mPageViewToolbar.show(true);
        }

        updateDrawerLock();

        // On the cover in double view the side panel opens once the page mode has been configured.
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

    /**
     * Refreshes the toolbar's smart-view, radio, bookmark and share buttons, and whether the
     * current page is bookmarked. Both the bookmark button and the share button also need the
     * page-sets feature.
     */
    private void updatePageViewToolbarActions() {
        if (mSmartPopupWindow == null) return;

        boolean smartView = isPublicationSupportingSmartView();
        boolean bookmarks = mSmartPopupWindow.getActionConfig().generalSharing;
        bookmarks = bookmarks && mAppConfiguration.getFeatures().isBookmarksPageSetsEnabled();
        boolean share = mSmartPopupWindow.getActionConfig().bookmarks;
        share = share && mAppConfiguration.getFeatures().isBookmarksPageSetsEnabled();

        mPageViewToolbar.updateActions(
                smartView,
                mItem != null && mItem.isRadioSupported(),
                bookmarks,
                share,
                isPageBookmarked(mPageNumber));
    }

    /**
     * True when a page set covering exactly this one page belongs to at least one collection.
     */
    private boolean isPageBookmarked(int number) {
        Set<Integer> number1 = new HashSet<>();
        number1.add(number);
        IssueLayout layout = mItem.getLayout();
        if (layout == null) return false;
        List<PageSet> pageSets = layout.getPageSets();
        if (pageSets == null) return false;
        for (PageSet pageSet : pageSets) {
            if (pageSet.isTheSamePages(number1)) {
                if (pageSet.getCollections() != null && pageSet.getCollections().size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds a panel's actions from scratch. The page-view and text-view buttons follow the
     * reset flag, radio needs radio support, and favourites need a loaded newspaper, the feature
     * and no offline service. Font actions appear only in text view: one menu for the HTML flow,
     * or increase and decrease for the native one. More is always shown.
     */
    private void updateActions(NewspaperViewNavigationPanel navigationPanel, boolean enable, boolean reset) {
        if (navigationPanel == null) return;
        navigationPanel.hideAllActions();
        navigationPanel.setActionVisibility(PageViewEvent.Actions.PageView, reset);
        navigationPanel.setActionVisibility(PageViewEvent.Actions.TextView, reset);

        navigationPanel.setActionVisibility(PageViewEvent.Actions.Radio, mItem.isRadioSupported());

        final AppConfiguration configuration = getAppConfiguration();
        navigationPanel.setActionVisibility(PageViewEvent.Actions.Favorites, mNewspaper != null
                && configuration.getFeatures().isFavouriteEnabled()
                && ServiceLocator.getInstance().getServiceManager().getOfflineServices().isEmpty());
        navigationPanel.setIsFavorite(mNewspaper != null && mNewspaper.isFavorite());

        if (!enable) {
            if (mSmartFlowView instanceof ArticleHtmlWebViewRoot) {
                navigationPanel.setActionVisibility(PageViewEvent.Actions.Font, true);
            } else if (mSmartFlowView instanceof NativeSmartFlow) {
                navigationPanel.setActionVisibility(PageViewEvent.Actions.FontIncrease, true);
                navigationPanel.setActionVisibility(PageViewEvent.Actions.FontDecrease, true);
            }
        }
        navigationPanel.setActionVisibility(PageViewEvent.Actions.More, true);

        navigationPanel.switchToPageViewMode(enable);
    }

    /**
     * Tablets show or hide the side panel; phones open or close the drawer on the issue's reading
     * side.
     */
    private void showNavigationPanel(boolean show) {
        if (GlobalConfiguration.isTablet()) {
            if (mSideNavigationPanel != null) {
                mSideNavigationPanel.show(show);
            }
        } else {
            if (show) {
                if (!mDrawerLayout.isDrawerOpen(mIsRightToLeftNewspaper ? Gravity.RIGHT : Gravity.LEFT)) {
                    mDrawerLayout.openDrawer(mIsRightToLeftNewspaper ? Gravity.RIGHT : Gravity.LEFT);
                }
            } else {
                mDrawerLayout.closeDrawers();
            }
        }
    }

    private boolean isShowPageViewToolbar() {
        if (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) {
            return false;
        }
        return isPanelEnabled();
    }

    /**
     * While the text view, a video on the current page or an image gallery is up, the panel is
     * enabled only on phones; otherwise it is enabled unless the page slider is showing. The
     * ternary applies to the whole || chain.
     */
    private boolean isPanelEnabled() {
        return (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE)
                || isVideoPlaying()
                || isImageGalleryVisible()
                ? !GlobalConfiguration.isTablet()
                : !mPageSliderView.isShowing();
    }

    /**
     * These three entry points choose which parts of the page popup to show: everything, sharing
     * only, or bookmarks only.
     */
    private void showMoreActionDialog(View anchor) {
        showActionDialog(anchor, true, true, true);
    }

    private void showShareActionDialog(View anchor) {
        showActionDialog(anchor, false, true, false);
    }

    private void showBookmarksActionDialog(View anchor) {
        showActionDialog(anchor, false, false, true);
    }

    /**
     * Shows the page popup at the anchor, or at the drawer panel's More view when no anchor is
     * given, positioned half the view's height above its top on screen. Pending toolbar hides are
     * cancelled, listening is turned off, and Settings opens the settings list. Failures are
     * reported as handled exceptions.
     */
    private void showActionDialog(View anchor, boolean show, boolean share, boolean bookmark) {
        try {
            HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable);
            HandlerHolder.getHandler().removeCallbacks(mHideToolbarOnLayoutLoad);

            View view = anchor != null ? anchor : mDrawerPanel.getMoreView();

            String imgServer = null;
            if (mSmartFlowView != null && mSmartFlowView.getImageServer() != null) {
                imgServer = mSmartFlowView.getImageServer().getBaseUrl();
            }
            final int[] locArr = new int[2];
            view.getLocationOnScreen(locArr);

            mSmartPopupWindow.setArticlePopupListener(new SmartPopupListener() {
                @Override
                public void onListenClicked() {
                    openRadio();
                }

                @Override
                public void onShowSettings() {
                    showSettingsActionDialog(anchor);
                }
            });

            mSmartPopupWindow.setAnchor(null);
            mSmartPopupWindow.getActionConfig().listening = false;
            mSmartPopupWindow.showPageViewPopup(
                    locArr[0],
                    locArr[1] - view.getHeight() / 2,
                    imgServer,
                    mPageNumber,
                    show,
                    share,
                    bookmark);
        } catch (Throwable e) {
            e.printStackTrace();
            getCrashReportService().sendHandledException(new Throwable("NewspaperView.showActionDialog failed. " + e.getMessage()));
        }
    }

    /**
     * Builds the settings list: a font item while the text view is visible, then the page settings
     * from addSettingsPopup. Any previous list is dismissed first.
     */
    private void showSettingsActionDialog(View anchor) {
        try {
            final View view = anchor != null ? anchor : mDrawerPanel.getMoreView();
            if (mActionWindow != null) mActionWindow.dismiss();
            mActionWindow = ListPopupWindowEx.createThemed(NewspaperView.this);

            List<CommonListItem> list = new ArrayList<>();
            if (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) {
                list.add(new CommonListItem(0, com.evsanor.pressreader.android.newspaperview.R.drawable.am_font,
                        getString(com.evsanor.pressreader.android.newspaperview.R.string.btn_font_size), null, (view1, listItem, position) -> {
                    dismissActionWindow(mActionWindow);
                    if (mSmartFlowView instanceof ArticleHtmlWebViewRoot) {
                        ((ArticleHtmlWebViewRoot) mSmartFlowView).showFontMenu();
                    } else if (mSmartFlowView instanceof NativeSmartFlow) {
                        new FontSettingsDialog(this).show();
                    }
                }));
            }

            addSettingsPopup(mActionWindow, list);

            mActionWindow.setAdapter(new CommonListItemBaseAdapter(this, list));
            mActionWindow.setAnchorView(view);
            mActionWindow.show();
        } catch (Throwable e) {
            e.printStackTrace();
            getCrashReportService().sendHandledException(new Throwable("NewspaperView.showActionDialog failed. " + e.getMessage()));
        }
    }

    /**
     * Native flows translate inside the text view. Otherwise a language dialog opens, and each
     * chosen translation is shown in a new article view inside an alert dialog; its close gestures
     * dismiss the dialog, its progress requests show a cancellable processing dialog, and its
     * other callbacks do nothing.
     */
    private void showTranslateMenu(Article article, View view) {
        dismissActionWindow(mActionWindow);

        if (mSmartFlowView instanceof NativeSmartFlow) {
            mSmartFlowView.showArticle(article, ArticleHtmlController.Mode.TextView);
            mSmartFlowView.showTranslateMenu(article, view);
            showSystemToolbar(true);
        } else {
            new TranslationLanguagesDialogBuilder(mWindowContent.getContext(), null)
                    .setArticle(article)
                    .setSmartFlowMode(ArticleHtmlController.Mode.SmartFlow)
                    .setLibraryItem(mItem)
                    .setListener(translation -> {
                        final SimpleArticleView articleDetailsView = new SimpleArticleView(
                                new ContextThemeWrapper(mWindowContent.getContext(), com.evsanor.pressreader.android.newspaperview.R.style.Theme_Pressreader_Light),
                                null,
                                NewspaperView.this);
                        articleDetailsView.setPdfController(getPdfDocumentController());
                        final AlertDialog.Builder builder = new AlertDialog.Builder(NewspaperView.this);
                        builder.setView(articleDetailsView);
                        final AlertDialog dialog = builder.create();

                        articleDetailsView.setListener(new ArticleDetailsView.Listener() {
                            @Override
                            public void showSimilar(Article article) {
                            }

                            @Override
                            public void showUserProfile(SearchParams params) {
                            }

                            @Override
                            public void dismissDown() {
                                dialog.dismiss();
                            }

                            @Override
                            public void dismissUp() {
                                dialog.dismiss();
                            }

                            @Override
                            public void showOpinion(Opinion opinion) {
                            }

                            @Override
                            public void showTranslateMenu() {
                            }

                            @Override
                            public void showArticle(Article article) {
                            }

                            @Override
                            public void addCommentsView(Article article) {
                            }

                            @Override
                            public void hideAddCommentView() {
                            }

                            @Override
                            public void showAddCommentView(AddCommentViewFlow addCommentViewFlow) {
                            }

                            @Override
                            public void listen(Article article) {
                            }

                            @Override
                            public void longPress(Article article, int pageX, int pageY, View articleView, boolean isArticleFullyLoaded) {
                            }

                            @Override
                            public void onFullLoaded(Article article) {

                            }

                            @Override
                            public void showTranslationBadge(Resource<Boolean> view, Article article) {
                            }

                            @Override
                            public void showProgressDialog(boolean show) {
                                if (show) {
                                    if (mProgressDialog != null && mProgressDialog.isShowing())
                                        mProgressDialog.dismiss();
                                    // The progress dialog is created on the view's next message,
                                    // after any dialog still showing was dismissed.
                                    articleDetailsView.post(() -> {
                                        mProgressDialog = new ProgressDialog(
                                                NewspaperView.this,
                                                com.evsanor.pressreader.android.newspaperview.R.style.Theme_Pressreader_Light_Dialog_NoActionBar
                                        );
                                        mProgressDialog.setMessage(getText(com.evsanor.pressreader.android.newspaperview.R.string.dlg_processing));
                                        mProgressDialog.setCancelable(true);
                                        mProgressDialog.show();
                                    });
                                } else if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }

                            @Override
                            public void showPageView(Article article) {
                            }

                            @Override
                            public void showSection(HomeFeedSection section) {
                            }

                            @Override
                            public void showBookmarkDialog(Article article) {
                            }
                        });
                        articleDetailsView.showArticle(article, getServiceManager().getByNameOrDefault(mItem.getServiceName()));
                        articleDetailsView.translate(translation);
                        dialog.show();
                    })
                    .build();
        }
    }

    /**
     * Builds the page settings for the list. In text view there is one toggle for the article view
     * mode, which recreates the reader on the same article. In page view there are smart zoom,
     * full screen and, when configured, full-screen highlights. The superclass then appends its
     * items, and a header precedes them only when the list is not empty.
     */
    @Override
    public void addSettingsPopup(ListPopupWindowEx popup, List<CommonListItem> list) {
        List<CommonListItem> pageSettings = new ArrayList<>();

        if (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) {
            CommonListItem item = new CommonListItem(0, com.evsanor.pressreader.android.newspaperview.R.drawable.am_smartflow,
                    getString(com.evsanor.pressreader.android.newspaperview.R.string.btn_text_smart), null, false, (view, listItem, position) -> {
                dismissActionWindow(popup);
                mUserSettings.setNewArticleView(!mUserSettings.isNewArticleView());
                Article article = mSmartFlowView.getArticle();
                // The article to reopen is the text view's own if it is on the current page, else
                // the first article of the current page; it is handed over through the static
                // one-shot ID.
                if (article == null || article.getPage() == null || article.getPage().getNumber() != mItem.getCurrentPageNumber()) {
                    article = null;
                }
                if (article == null) {
                    IssueLayout layout = mItem.getLayout();
                    List<Article> articles = layout.getPage(mItem.getCurrentPageNumber()).getArticles();
                    if (articles != null && !articles.isEmpty()) {
                        article = articles.get(0);
                    }
                }
                if (article != null) {
                    OPEN_ON_START_ARTICLE_ID = article.getLongArticleId();
                }

                recreate();
            });
            item.setCounter(getString(mUserSettings.isNewArticleView()
                    ? com.evsanor.pressreader.android.newspaperview.R.string.on
                    : com.evsanor.pressreader.android.newspaperview.R.string.off));
            pageSettings.add(item);
        } else {
            if (ServiceLocator.getInstance().getAppConfiguration().getSettingsOptions().isSmartZoomEnabled()) {
                CommonListItem item = new CommonListItem(0, com.evsanor.pressreader.android.newspaperview.R.drawable.am_smartzoom,
                        getString(com.evsanor.pressreader.android.newspaperview.R.string.smart_zoom), null, false, (view, listItem, position) -> {
                    dismissActionWindow(popup);
                    mUserSettings.setSmartZoomEnabled(!mUserSettings.isSmartZoomEnabled());
                    BaseRenderView renderView = getCurrentRenderView();
                    if (renderView != null) {
                        renderView.invalidate();
                    }
                });
                item.setCounter(getString(mUserSettings.isSmartZoomEnabled()
                        ? com.evsanor.pressreader.android.newspaperview.R.string.on
                        : com.evsanor.pressreader.android.newspaperview.R.string.off));
                pageSettings.add(item);
            }

            // Unlike smart zoom, this toggle takes effect only through recreate(). The current
            // page is copied to the catalog item for this issue so that the recreated activity
            // opens on the same page. Nothing is copied when the catalog has no such item.
            CommonListItem item = new CommonListItem(0, com.evsanor.pressreader.android.newspaperview.R.drawable.am_fullscreen,
                    getString(com.evsanor.pressreader.android.newspaperview.R.string.full_sreen_setting), null, false, (view, listItem, position) -> {
                dismissActionWindow(popup);
                mUserSettings.setSingleTapToggleZoom(!mUserSettings.isSingleTapToggleZoom());
                MyLibraryItem currentItem = getMyLibraryCatalog().findItem(mItem.getIssueId());
                if (currentItem != null) {
                    currentItem.setCurrentPageNumber(mItem.getCurrentPageNumber());
                }
                recreate();
            });
            item.setCounter(getString(mUserSettings.isSingleTapToggleZoom()
                    ? com.evsanor.pressreader.android.newspaperview.R.string.on
                    : com.evsanor.pressreader.android.newspaperview.R.string.off));
            pageSettings.add(item);

            if (ServiceLocator.getInstance().getAppConfiguration().getSettingsOptions().isFullscreenHighlightsEnabled()) {
                item = new CommonListItem(0, com.evsanor.pressreader.android.newspaperview.R.drawable.am_highlight,
                        getString(com.evsanor.pressreader.android.newspaperview.R.string.show_highlights_full_screen), null, false, (view, listItem, position) -> {
                    dismissActionWindow(popup);
                    mUserSettings.setShowHighlightFullScreen(!mUserSettings.getShowHighlightFullScreen());
                    BaseRenderView renderView = getCurrentRenderView();
                    if (renderView != null) {
                        renderView.invalidate();
                    }
                });
                item.setCounter(getString(mUserSettings.getShowHighlightFullScreen()
                        ? com.evsanor.pressreader.android.newspaperview.R.string.on
                        : com.evsanor.pressreader.android.newspaperview.R.string.off));
                pageSettings.add(item);
            }
        }

        super.addSettingsPopup(popup, pageSettings);
        if (!pageSettings.isEmpty()) {
            list.add(new CommonListItem(1, 0, getString(com.evsanor.pressreader.android.newspaperview.R.string.main_settings), null, null));
            list.addAll(pageSettings);
        }
    }

    /**
     * Dismisses the popup if there is one, and on phones also closes the drawer.
     */
    private void dismissActionWindow(ListPopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        if (!GlobalConfiguration.isTablet()) {
            showNavigationPanel(false);
        }
    }

    @Override
    protected boolean forcePortraitMode() {
        return false;
    }

    @Override
    protected boolean isSupportsLockScreen() {
        return true;
    }


    /**
     * Creates the tips dialog for the page view. Its only tip is about invisible article
     * highlights, shown when the layout has smart info and an article rectangle can be placed on
     * screen.
     */
    private void createTips() {

        mToolTipsDialog = new ToolTipsDialog(this, LayoutInflater.from(this).inflate(com.evsanor.pressreader.android.newspaperview.R.layout.tooltip_newspaper, null)) {
            @Override
            protected void prepareTips(List<String> tips) {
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
                                        // Keeps the largest rectangle by area: a 100 x 50
                                        // rectangle (5000) gives way to an 80 x 80 one (6400).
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
                    ToolTipView tooltipHighlightInvisibility = view.findViewById(com.evsanor.pressreader.android.newspaperview.R.id.tipsHighlight);

                    tooltipHighlightInvisibility.getTextView().setMaxWidth(GlobalConfiguration.getDimensionSize(300));
                    tooltipHighlightInvisibility.getTextView().setText(NewspaperView.this.getString(com.evsanor.pressreader.android.newspaperview.R.string.tips_newspaperview_highlight) + "\n" + NewspaperView.this.getString(com.evsanor.pressreader.android.newspaperview.R.string.tips_newspaperview_long_tap));

                    // The tip area starts just under the action bar, at its height less 5 dp, and
                    // in immersive mode ends 25 dp above the window bottom.
                    final int HEADER_HEIGHT = (int) (NewspaperView.this.getResources().getDimensionPixelOffset(com.evsanor.pressreader.android.newspaperview.R.dimen.abc_action_bar_default_height_material) - GlobalConfiguration.DPI * 5);
                    Rect screenPageRect = new Rect(0, HEADER_HEIGHT, mWindow.getWidth(), mWindow.getHeight());
                    if (isSupportsImmensiveFullScreenMode()) {
                        screenPageRect.bottom -= 25 * GlobalConfiguration.DPI;
                    }

                    ArrayList<Rect> locateList = new ArrayList<Rect>();

                    if (mArticleTipsRect != null) {
                        Rect articleHintRect = new Rect((int) mArticleTipsRect.left, (int) mArticleTipsRect.top,
                                (int) mArticleTipsRect.right, (int) mArticleTipsRect.bottom);
                        tooltipHighlightInvisibility.locate(locateList, articleHintRect, screenPageRect);
                    }

                    // The tip is dropped when locate could not make it visible.
                    if (tooltipHighlightInvisibility.getVisibility() != View.VISIBLE) {
                        tips.remove("newspaper_view_highlight_invisibility");
                    }
                }
            }

            @Override
            protected void configureTips(View view, List<String> tips) {
                ToolTipView tooltipHighlightInvisibility = (ToolTipView) getView().findViewById(com.evsanor.pressreader.android.newspaperview.R.id.tipsHighlight);
                tooltipHighlightInvisibility.setVisibility(tips.contains("newspaper_view_highlight_invisibility") ? View.VISIBLE : View.GONE);
            }

            // No tips while tips are disabled in the configuration, the text view or the slider is
            // showing, or the drawer is open.
            @Override
            public boolean canShowTips() {
                if (!ServiceLocator.getInstance().getAppConfiguration().getReadingSettings().getTipsEnabled()) {
                    return false;
                }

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

    /**
     * Shows or hides the app toolbar and syncs the system bars, the page toolbar and the compact
     * slider. The system bars follow the request only while the text view exists and is hidden;
     * otherwise they stay shown. Showing on a tablet schedules an auto-hide after 3 seconds;
     * otherwise a focused search box in page view loses its keyboard. The page toolbar stays
     * hidden while the slider shows.
     */
    public void toggleActionBar(boolean show) {
        if (mSmartFlowView != null && mSmartFlowView.getVisibility() != View.VISIBLE) {
            showSystemToolbar(show);
        } else {
            showSystemToolbar(true);
        }
        mToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!mUserSettings.getShowHighlightFullScreen() && mNewspaperView != null) {
            mNewspaperView.postInvalidate();
        }
        HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable);

        if (GlobalConfiguration.isTablet() && show) {
            HandlerHolder.getHandler().postDelayed(mAutoHideRunnable, 3 * 1000);
        } else if (!(mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) &&
                (mSearchView != null && mSearchView.isEditFocused())) {
            mSearchView.hideKeyboard();
        }
        final boolean showPageViewToolbar = !(mPageSliderView != null && mPageSliderView.isShowing()) && show;
        if (mPageViewToolbar != null) {
            mPageViewToolbar.show(showPageViewToolbar);
        }
        if (mPageSliderCompact != null) {
            mPageSliderCompact.syncState();
        }
    }

    /**
     * The download bar shows progress below 100 and hides at 100.
     */
    private void updateDownloadProgressBar() {
        if (mItem != null) {
            final int progress = mItem.getProgress();
            mProgressBarDownload.setProgress(progress);
            mProgressBarDownload.setVisibility((progress < 100) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both roles share the single router created in onCreate.
     */
    @Override
    public Router getMainRouter() {
        return mRouter;
    }

    @Override
    public Router getDialogRouter() {
        return mRouter;
    }

    /**
     * Results from Conductor controllers go through the same handling as activity results.
     */
    @Override
    public void onConductorResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    private AnalyticTrackerService getCustomAnalytics() {
        return mCustomAnalytics;
    }

    /**
     * The toolbar may auto-hide only in single-tap mode, and only when no tips, text view or open
     * slider are showing.
     */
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

    /**
     * Creates a fresh reading-map helper on each start, begins watching rotation, and connects the
     * hotzone popup to hotzone status changes; onStop undoes each step.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mReadingMapHelper = new ReadingMapHelper(initReadingMapEntity(), ServiceLocator.getInstance().getReadingMapService());
        startListeningOnOrientationChanged();
        // The hotzone welcome popup follows the hotzone status while the reader is visible.
        if (mHotzonePopupPresenter == null) {
            mHotzonePopupPresenter = new HotzonePopupPresenter(this, this);
        }
        mHotzonePopupPresenter.start(findViewById(com.evsanor.pressreader.android.newspaperview.R.id.newspaperview_window));
        mObserver = status -> mHotzonePopupPresenter.onHotzoneChanged(status.first);
        mHotzoneDisposable = ServiceLocator.getInstance().getHotzoneController().registerObserver(mObserver);
    }

    @Override
    public HotzonePopupPresenter getHotzonePopupPresenter() {
        return mHotzonePopupPresenter;
    }

    /**
     * Not while another window (a popup or dialog) has the focus: the popup waits for it to close.
     */
    @Override
    public boolean isHotZonePopupAllowed() {
        return !isFinishing() && hasWindowFocus();
    }

    /**
     * Regaining focus lets a popup that isHotZonePopupAllowed held back appear.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && mHotzonePopupPresenter != null) {
            mHotzonePopupPresenter.showDeferredHotZonePopup();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mReadingMapHelper != null) {
            mReadingMapHelper.finish();
        }
        stopListeningOnOrientationChanged();
        if (mHotzoneDisposable != null) {
            mHotzoneDisposable.dispose();
            mHotzoneDisposable = null;
            ServiceLocator.getInstance().getHotzoneController().onUnregisterObserver();
        }
        if (mHotzonePopupPresenter != null) {
            mHotzonePopupPresenter.stop();
        }
        pageViewImpressionHolder.removeCallbacksAndMessages(null);
    }

    /**
     * Width of the side panel in pixels, or 0 when the navigation panel is disabled.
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
     * Counts this reader as a layout owner on the catalog's copy of the item; an item missing from
     * the catalog is not counted.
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

    /**
     * Receives gestures and page changes from whichever render view is active.
     */
    private class NewspaperViewBaseRenderViewListener implements BaseRenderView.Listener {

        /**
         * Long taps open the popup on an article, or on empty space when configured; the direction
         * value is passed on as the popup's page argument.
         */
        @Override
        public void onArticleLongTap(Article article, PointF pt, int direction) {
            if (article != null || getAppConfiguration().getReadingSettings().getShowLongTapMenuForEmptyArticle()) {
                showArticlePopupMenu(article, pt, direction);
            }
        }

        /**
         * A comment tap cancels pending toolbar hides and shows the system bars before opening the
         * comments.
         */
        @Override
        public void onCommentClicked(Article article) {
            HandlerHolder.getHandler().removeCallbacks(mHideToolbarOnLayoutLoad);
            HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable);
            showSystemToolbar(true);
            showArticleComments(article);
        }

        @Override
        public void onArticleChangeFocus(BasePageDisplay pageDisplay, boolean immediate, boolean force, boolean animate, boolean notify) {

        }

        /**
         * Taps toggle the toolbar; showing it also plays the highlight animation when highlights
         * are not kept on in full screen.
         */
        @Override
        public void onPageClicked(Page currPage) {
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

        /**
         * Runs for every page the render view settles on. It records the page on the item and in
         * the reading map, reports a preview (two previews in double view away from the first and
         * last spreads), and refreshes the text view and comments. For the toolbar, a page whose
         * PDF is not ready keeps it shown, a new page on phones hides it, and otherwise it
         * auto-hides after three seconds.
         */
        @Override
        public void onPageChanged(Page page) {
            if (null == page) {
                return;
            }
            boolean isPageChanged = mPageNumber != page.getNumber();

            mPageChangedCount++;
            mPageNumber = page.getNumber();
            page.setAsCurrent();
            initNewFrame();

            updateCurrentPageView();
            getCustomAnalytics().pagePreview(page.getNumber(), mItem.getIssue());
            if (mNewspaperView instanceof DoublePageNewspaperView && !mNewspaperView.getDisplayBox().isFirstPage()
                    && !mNewspaperView.getDisplayBox().isLastPage()) {
                getCustomAnalytics().pagePreview(page.getNumber() + 1, mItem.getIssue());
            }
            if (mSmartFlowView != null && mSmartFlowView.getVisibility() != View.VISIBLE && mSmartFlowView instanceof ArticleHtmlWebViewRoot)
                mSmartFlowView.updatePage(true);
            updateCommentsCount();
            if (mController != null) {
                if (mController.getDocument(mPageNumber, false) == null) {
                    showToolbar();
                    HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable);
                } else {
                    if (isPageChanged && !GlobalConfiguration.isTablet()) {
                        hideToolbar();
                    } else {
                        HandlerHolder.getHandler().postDelayed(mAutoHideRunnable, 3 * 1000);
                    }
                }
            }

            // A real change of page also closes the side panel, refreshes the bookmark state,
            // tracks the page and schedules an impression after the configured threshold,
            // cancelling the previous page's pending impression.
            if (isPageChanged) {
                if (mSideNavigationPanel != null) {
                    mSideNavigationPanel.show(false);
                }
                updatePageViewToolbarActions();
                mAnalyticsTracker.trackReplicaPage(mItem);
                pageViewImpressionHolder.removeCallbacksAndMessages(null);
                pageViewImpressionHolder.postDelayed(() -> mAnalyticsTracker.BE_Replica_Page_Impression(mItem), getAppConfiguration().getReadingSettings().getPageviewImpressionThreshold());
            }

            mInputService.hideSoftInputFromWindow(mWindowContent.getWindowToken(), 0);
        }

        /**
         * Media is refreshed before the page changes, so items from the page being left are
         * cancelled.
         */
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

        /**
         * Back from the text view hides it and returns focus to the page view.
         */
        @Override
        public void onBackPressed() {
            mSmartFlowView.hide();
            mNewspaperView.requestFocus(View.FOCUS_DOWN);
            onScrollRenderView();
        }

        /**
         * Keeps the title, actions, search highlighting and dimming background in step with the
         * text view's visibility.
         */
        @Override
        public void onVisibilityChanged() {
            updateTitle();
            updateActions();
            updateSearch();
            if (mSmartFlowViewBackground != null) {
                mSmartFlowViewBackground.setVisibility(mSmartFlowView.getVisibility());
            }
        }

        @Override
        public void onPageChanged() {
            // The update runs on the UI thread because it touches views.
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
                    // true marks the change as coming from the text view, so it is not sent back
                    // there.
                    updateArticleCommentsCount(artid, count, true);
                }
            });
        }

        @Override
        public void onArticleBookmarked(String articleId, String bookmarkId) {
            // false: the text view already knows about this bookmark.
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
