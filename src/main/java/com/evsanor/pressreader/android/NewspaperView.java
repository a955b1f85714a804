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

import javax.inject.Inject;

public class NewspaperView extends BaseActivity implements ConductorActivity {
	private static final String STATE_CURRENT_ISSUE_KEY = "current_issue_id";
	/**
	 * Static, so the value is shared by every instance of this activity and outlives a recreated
	 * instance in the same process.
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

	private boolean mWasZoomed;
	private boolean mInitViewDone;
	/**
	 * Read once when the instance is built; changing the setting later does not affect an activity
	 * that is already open.
	 */
	private final boolean isNewArticleView = mUserSettings.isNewArticleView();

	@Nullable private WebContentType mBannerWebContentType;

	/**
	 * Starts at 1, and this is the number passed to getPage and getDocument for the current page.
	 */
	private int mPageNumber = 1;
	private int mPageChangedCount = -1;

	@Nullable private ReadingMapHelper mReadingMapHelper;

	@Nullable private SearchView mSearchView;

	private PageViewToolbar mPageViewToolbar;
	private ListPopupWindowEx mActionWindow;
	@Nullable private Router mRouter;
	private PageSliderCompact mPageSliderCompact;
	@Nullable private PageSliderView mPageSliderView;

	private boolean mSmartFlowInitDone;
	private SmartFlowView mSmartFlowView;
	private Float mNavigationPanelX;

	@Nullable private PdfDocumentController mController;
	private boolean mIsRightToLeftNewspaper;

	private boolean mExternalStorageDialogFlag;
	private Dialog mExternalStorageDialog;

    private OrientationEventListener orientationEventListener;
    private int lastOrientation;

	private DrawerLayout mDrawerLayout;
	private ViewGroup mDrawerMenuContainer;

	/**
	 * Result codes and request codes are separate value spaces, so a result code sharing a value
	 * with a request code is not a clash.
	 */
	public static final int RESULT_NO_MY_LIBRARY_ITEM_SELECTED = 1;
	public static final int RESULT_GOTO_ARTICLE = 3;
	private static final int ARTICLE_VIEW_REQUEST_CODE = 1;
	private static final int RADIO_REQUEST_CODE = 3;

	private String mNewspaperTitle;
	private Newspaper mNewspaper;
	private String mOpenOnStartArticleId;

	public static final int UPDATE_BANNER_DELAY = 250;

	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	private final NewspaperItemViewDownloadInterface mNewspaperItemViewDownloadInterface = new NewspaperItemViewDownloadInterface() {
		private MyLibraryGroup myLibraryGroup;

		@Override
		public MyLibraryGroup getMyLibraryGroupItem() {
			// Built lazily from mItem. While mItem is null this returns null, and later calls try
			// again.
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
			// Progress updates that arrive after finish() are dropped so no views are touched on a
			// closing activity.
			if (isFinishing()) {
				return;
			}

			updateDownloadProgressBar();
		}
	};

	/**
	 * A Handler created without a Looper binds to the thread that builds the activity, normally
	 * the main thread.
	 */
	private final Handler pageViewImpressionHolder = new Handler();

	private View mSmartPopupAnchor;
	private SmartPopup mSmartPopupWindow;

	@Inject ArticlesViewViewModel mViewModel;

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
	private boolean mMediaItemsConfigurationChanged;
	private InputMethodManager mInputService;
	private View mSmartFlowViewPaddingLeft;
	private View mSmartFlowViewPaddingRight;
	private CardView mSmartFlowViewWrapper;
	private View mSmartFlowViewBackground;
	private NewspaperViewNavigationPanel mSideNavigationPanel;
	private SmartFlowView mSmartSearchView;
	@Nullable private ProgressDialog mProgressDialog;
	private boolean mNewspaperViewConfigured;
	private RectF mArticleTipsRect;
	private ToolTipsDialog mToolTipsDialog;
	private ImageView mFavourites;
	private LatestIssuesRepository latestIssuesRepository = new LatestIssuesRepository();
	/**
	 * Exposed as a Flowable with LATEST, so a slow consumer sees only the newest favourite state
	 * and earlier values are dropped.
	 */
	private final BehaviorSubject<Boolean> favoriteInputSubject = BehaviorSubject.create();
	private final Flowable<Boolean> favoriteInput = favoriteInputSubject.toFlowable(BackpressureStrategy.LATEST);
	private boolean mAutoCloseToolbar = true;

	/**
	 * Kept as separate groups so each set of subscriptions can be cleared without disposing the
	 * others.
	 */
	private final CompositeDisposable mCommentsSubscription = new CompositeDisposable();

	private final CompositeDisposable subscriptions = new CompositeDisposable();

	private final CompositeDisposable mActiveViewSubscriptions = new CompositeDisposable();
	private boolean mLoadLayoutFirstTime = true;

	private final Runnable mAutoHideRunnable = () -> {
        // Does nothing if the activity is finishing, the action bar is already hidden, or
        // canHideToolbar() refuses.
        if (isFinishing() || !getSupportActionBar().isShowing() || !canHideToolbar()) {
            return;
        }
        hideToolbar();
    };
	private HotzoneController.HotzoneObserver mObserver;

	private Runnable mHideToolbarOnLayoutLoad = new Runnable() {
		@Override
		public void run() {
			if (isFinishing()) {
				return;
			}

			// Hides only when auto-close is on and either there is no PDF controller or it already
			// returns a document for the current page.
			if ((mAutoCloseToolbar) && (mController == null || mController.getDocument(mPageNumber, false) != null)) {
				if (canHideToolbar()) {
					hideToolbar();
				}
			}
		}
	};
	private final DataStorageHelper.OnExternalStorageStateChangedListener mOnExternalStorageStateChangedListener = new DataStorageHelper.OnExternalStorageStateChangedListener() {

		@Override
		public void onExternalStorageStateChanged(boolean isAvailable, boolean isWritable) {

			// Guards against re-entry while one storage change is being handled. The flag is
			// cleared at the end of this method.
			if (mExternalStorageDialogFlag) {
				return;
			}

			if (isFinishing()) {
				return;
			}

			mExternalStorageDialogFlag = true;
			// mItem must already be set when storage state changes, since it is used here without
			// a null check.
			if (!mItem.checkFilesConsistency()) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The dialog is built once and reused with show() on later failures. It is
						// never reset to null, even after dismiss.
						if (mExternalStorageDialog == null) {
							mExternalStorageDialog = new AlertDialog.Builder(NewspaperView.this)
									.setTitle(com.evsanor.pressreader.android.newspaperview.R.string.error_dialog_title)
									.setMessage(com.evsanor.pressreader.android.newspaperview.R.string.error_storage_not_available)
									.setCancelable(true)
									.setOnCancelListener(new DialogInterface.OnCancelListener() {

												@Override
												public void onCancel(DialogInterface dialog) {
													// Cancelling the error dialog closes the whole
													// activity, because the issue files cannot be read.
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
				// When the files are consistent again after an error, the dialog is hidden and the
				// current page is set again so it redraws from storage.
				mExternalStorageDialog.dismiss();
				mNewspaperView.setCurrentPage(mItem.getLayout().getPage(mPageNumber));
			}
			mExternalStorageDialogFlag = false;
		}
	};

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
			// mItem must be non-null whenever a date can be picked.
			c1.setTime(mItem.getIssueDate());

			// Only the year and day of year are compared, so two times on the same day count as
			// equal and do not reopen the issue. A null mNewspaper also takes the else branch.
			if (mNewspaper != null && (c.get(Calendar.YEAR) != c1.get(Calendar.YEAR) || c.get(Calendar.DAY_OF_YEAR) != c1.get(Calendar.DAY_OF_YEAR))) {
				final NewspaperInfo newspaperInfo = new NewspaperInfo();
				newspaperInfo.cid = mNewspaper.getCid();
				newspaperInfo.date = selectedDate;
				newspaperInfo.serviceName = mItem.getServiceName();
				OpenNewspaperHelper.openNewspaper(NewspaperView.this,
						new OrderHelperBuilder.Options(newspaperInfo).setWaitForReady(true)
								.setLongPaymentFlow(true));
			} else if (!GlobalConfiguration.isTablet()) {
				// On phones the panel closes when the current day is picked again or nothing can
				// be opened; tablets leave it showing.
				showNavigationPanel(false);
			}
		}
	};

	private void updateSearch() {
		BaseRenderView renderView = getCurrentRenderView();
		if (renderView != null && mSearchView != null) {
			// The query is trimmed, so leading or trailing spaces never change the highlighted
			// matches.
			renderView.setSearchText(mSearchView.getQuery().trim());

			// Only a visible view is redrawn; a hidden one keeps the new text until it is next
			// drawn.
			if (renderView.getVisibility() == View.VISIBLE) {
				renderView.invalidate();
			}
		}
	}

}
