/*
 * Drives the issue-ordering screen. It loads one publication by CID from the newspaper catalog and
 * picks a service for it, then loads that service's issue dates, supplements and access or payment
 * state. It writes all of this into the shared OrderModel and pushes it to the OrderView. The
 * constructor binds the view and calls loadNewspaper, which waits until every online service's
 * catalog is ready; a CatalogReady event retries it. The load then runs loadNewspaperAsyncTask,
 * loadSupplementAsyncTask, fetchDates, fetchDataTask and subscribeOnDates, and ends in
 * updateCalendar and updateUI. updateButtons rebuilds the main button from the model,
 * isAccessGranted, mIssueAccessStatus and isSubscriptionAvailable. The lifecycle calls pair up:
 * onStart with onStop, and onResume with onPause; onFinish releases everything and nulls the view,
 * so it must come last.
 */
package com.evsanor.pressreader.android.order;

import static com.evsanor.pressreader.android.core.catalog.NewspaperFilterKt.createEmptyFilter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.OrderHelper;
import com.evsanor.pressreader.android.core.Period;
import com.evsanor.pressreader.android.core.Resource;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.autodelivery.repository.AutoDeliverySubscriptionRepository;
import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.events.CatalogReady;
import com.evsanor.pressreader.android.core.events.ServiceAdded;
import com.evsanor.pressreader.android.core.events.SubscriptionChangedEvent;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.core.net.PublicationFavoriteService;
import com.evsanor.pressreader.android.core.net.SubscriptionService;
import com.evsanor.pressreader.android.core.net.model.IssueAccessStatus;
import com.evsanor.pressreader.android.core.net.repository.IssueRepository;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.iap.BillingServiceFacade;
import com.evsanor.pressreader.android.localstore.LocalStoreController;
import com.evsanor.pressreader.android.mylibrary.MyLibraryController;
import com.evsanor.pressreader.android.mylibrary.MyLibraryGroup;
import com.evsanor.pressreader.android.order.OrderModel.SubItems;
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.UpdateCreditCardHelper;
import com.evsanor.pressreader.android.publications.R;
import com.evsanor.pressreader.android.publications.repository.LatestIssuesRepository;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress;
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress.StateEnum;
import com.evsanor.pressreader.android.thumbnail.NewspaperItemViewDownloadInterface;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BaseOrderViewPresenter implements OrderViewPresenter {

	/**
	 * Paging source for the issue list, keyed by a service and CID pair. subscribeOnDates clears
	 * it and obtains a new subject for each pair, loadMore asks it for further pages, and onStop
	 * clears it.
	 */
	private LatestIssuesRepository mLatestIssueRepository = new LatestIssuesRepository();
	/**
	 * Cap on entries in the "other issues" group built by buildSubItems. Integer.MAX_VALUE means
	 * every loaded date except the selected one is shown.
	 */
	private static int NUMBER_LATEST_ISSUES = Integer.MAX_VALUE;

	private final BaseActivity mContext;
	private final OrderModel mModel;
	private OrderView mView;
	/**
	 * Tri-state: null while loadPaymentInfo runs (the loader shows and updateButtons skips the
	 * payment wording), false for the old payment flow, for a load error or a denial, and true
	 * when the access request granted the issue.
	 */
	@Nullable
	private Boolean isAccessGranted = null;
	/**
	 * Last access status from loadPaymentInfo, with its SKU list narrowed to billing-verified
	 * products; updateButtons reads it to decide between premium and other subscription options.
	 */
	private IssueAccessStatus mIssueAccessStatus = null;
	private SubscriptionsRepository mSubscriptionsRepository;
	/**
	 * Written on an io thread inside the zip combiner and read on the main thread by
	 * updateButtons, hence volatile. It stays null until the first payment load finishes and is
	 * treated as false while null.
	 */
	private volatile Boolean isSubscriptionAvailable = null;

	/**
	 * Holds the MyLibraryController, which exists only between onResume and onPause or onFinish,
	 * and the recently read list. Every download and listen entry point checks the controller for
	 * null first.
	 */
	private LocalStoreController mController = new LocalStoreController();
	private ServiceReachability mServiceReachability;
	private AnalyticsTracker mAnalytics;

	/**
	 * Each in-flight single load is kept so that loadNewspaperAsync and loadPaymentInfo can
	 * dispose the previous one before starting again, and only the newest result reaches the
	 * model.
	 */
	private Disposable mLoadNewspaperAsyncTask;
	private Disposable mLoadPaymentInfo;
	private HotzoneController.HotzoneObserver mHotZoneObserver;
	/**
	 * Tasks tied to the current service and CID; fetchDates clears it, so status, date and card
	 * checks started for a previous service are dropped.
	 */
	private CompositeDisposable mFetchDatesTask = new CompositeDisposable();
	/**
	 * Screen-lifetime subscriptions. onStop clears them so onStart can register again, while
	 * onFinish disposes the container, after which anything added to it is disposed at once.
	 */
	private CompositeDisposable mCompositeSubscription = new CompositeDisposable();
	private Disposable mFavoriteSubscriptions;
	private BillingServiceFacade mBillingService;
	private IssueRepository mIssueRepository;

	/**
	 * Thumbnail base URL, filled on a computation thread by loadNewspaperAsyncTask and returned by
	 * getThumbnailBaseUrl; it stays empty until that load succeeds.
	 */
	public String mBaseUrl = "";
	/**
	 * Emits the service for which UpdateCreditCardHelper reports that a card update is needed
	 * after fetchDataTask checks whether the latest order failed.
	 */
	public PublishSubject<Service> shouldRequestUpdateCreditCardForService = PublishSubject.create();

	public BaseOrderViewPresenter(
			BaseActivity context,
			OrderView view,
			OrderModel model,
			SubscriptionsRepository subscriptionsRepository, BillingServiceFacade billingService,
			IssueRepository issueRepository
	) {
		mContext = context;
		mModel = model;
		mSubscriptionsRepository = subscriptionsRepository;
		mServiceReachability = ServiceLocator.getInstance().getServiceReachability();
		mAnalytics = ServiceLocator.getInstance().getAnalyticsTracker();
		// Snapshot of the online services; onResume compares it with the service manager to detect
		// a change and reload.
		mModel.mAllServices = mServiceReachability.getOnlineServices();
		this.mBillingService = billingService;
		this.mIssueRepository = issueRepository;
		// setView runs bindData before any newspaper is loaded, so the view first receives the
		// empty model state.
		setView(view);

		// The hot zone controller calls this with a pair whose first element carries the activity
		// and notification flags. Info is requested only when the preferred online service is
		// primary and the hot zone is active with notifications; the result lands in the model and
		// updateHotZoneInfo shows it.
		mHotZoneObserver = pair -> {
			Service service = mServiceReachability.getPreferredOnlineService(null);

			if (service != null && service.isPrimary() && pair.first.isActive() && pair.first.notificationEnabled) {
				mCompositeSubscription.add(ServiceLocator.getInstance().getHotzoneController()
					.getHotZoneInfo(service, pair.first.id)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(hotZoneInfo -> {
						mModel.mHotZoneInfo = hotZoneInfo;
						updateHotZoneInfo();
					}));
			}
		};

		// The recently read list feeds mController.isRecentlyRead, which getNewspaperState uses to
		// report Cloud.
		mCompositeSubscription.add(loadRecentlyAsyncTask());
		// Shows the progress dialog and starts the load, or defers it until the catalogs are
		// ready.
		loadNewspaper();
	}

	/**
	 * Handler for CatalogReady. It checks every catalog again, because one event can arrive while
	 * other catalogs are still updating.
	 */
	private void onCatalogLoaded() {
		if (!waitForCatalogues()) {
			loadNewspaperAsync();
		}
	}

	@Override
	public void setView(OrderView view) {
		mView = view;
		mView.setPresenter(this);
		// bindData pushes the whole current model, so a replacement view shows the same state as
		// the old one.
		bindData();
	}

	@Override
	public void startDownload(int action, boolean showDialog, boolean fromCache) {
		// Needs a selected newspaper, a CID and a selected date with a concrete date; otherwise
		// the request is dropped silently.
		if (mModel.mSelectedNewspaper == null || TextUtils.isEmpty(mModel.mResult.getCid())
			|| mModel.mResult.getSelectedDate() == null || mModel.mResult.getSelectedDate().date == null)
			return;

		// The controller is absent outside the resumed state, so download requests made while
		// paused do nothing.
		if (mController.getMyLibraryController() == null) return;

		mController.getMyLibraryController().itemClick(null, mModel.mSelectedNewspaper, mModel.mResult.getSelectedDate().date,
				mModel.mResult.getService(),
				action,
				showDialog,
				mModel.mResult.isIncludeSupplements(),
				fromCache);
		// Progress is invalidated before updateButtons so the button text picks up the new library
		// state, for example Downloading.
		mView.getDownloadProgressInterface().invalidateProgress();
		updateButtons();
	}

	@Override
	public void onOpenAllPaymentOptionsPressed() {
		// Same action value as the forced download in updateUI and the post-order download in
		// onOrderCompletedEvent, but with the dialog shown and without the cache.
		startDownload(2, true, false);
	}


	/**
	 * Looks for an equal date in the loaded list so the stored IssueDateInfo, with its version
	 * fields, is reused. Otherwise a bare IssueDateInfo is built, which getIssueAge then cannot
	 * find and reports as -1.
	 */
	private void selectDate(Date date) {
		if (mModel.mIssueDates != null) {
			for (IssueDateInfo info : mModel.mIssueDates) {
				if (info.date.equals(date)) {
					selectDate(info, true);
					return;
				}
			}
		}
		selectDate(new IssueDateInfo(date), true);

	}

	@Override
	public boolean loadMore() {
		// The pair of current service and CID addresses the same paging state that
		// subscribeOnDates registered; the repository's boolean is returned as is.
		kotlin.Pair<Service, String> params = new kotlin.Pair<>(mModel.mResult.getService(), mModel.mResult.getCid());
		return mLatestIssueRepository.loadAllLatestIssues(params);
	}


	@Override
	public void selectDate(IssueDateInfo info, boolean animate) {
		// Order matters: setting the date reloads payment info, the library item for the new date
		// is attached next, then the calendar and buttons refresh, and the sub items are rebuilt
		// without the newly selected date.
		setSelectedDate(info);
		setMyLibraryItem();
		updateCalendar(animate);
		buildSubItems(true);

		// Issue age is the index in mIssueDates: 0 for the first loaded entry, 1 for the next, and
		// -1 when no dates are loaded or the info is not in the list.
		mAnalytics.PR_Issue_Date_Changed(getIssueAge(info));
	}

	private int getIssueAge(IssueDateInfo info) {
		return mModel.mIssueDates != null ? mModel.mIssueDates.indexOf(info) : -1;
	}

	/**
	 * Payment info reloads only once a service is chosen. During the first load the service is
	 * still unset, and loadNewspaperAsyncTask calls loadPaymentInfoIfNeeded itself later.
	 */
	private void setSelectedDate(IssueDateInfo selectedDate) {
		mModel.mResult.setSelectedDate(selectedDate);
		if (mModel.mResult.getService() != null) {
			loadPaymentInfoIfNeeded();
		}
	}

	private void updateCalendar(boolean animate) {
		Newspaper newspaper = mModel.mSelectedNewspaper;

		// Calendar data needs a concrete date, but the thumbnail, remaining-issues block, buttons
		// and sources refresh in every case.
		if (mModel.mResult.getSelectedDate() != null && mModel.mResult.getSelectedDate().date != null) {
			Period period = newspaper != null ? newspaper.getSchedulePeriod() : null;

			// The subtitle is the schedule period inserted into a format resource; it is empty
			// when there is no newspaper or no schedule period.
			String periodTitle = (period != null) ? String.format(mContext.getResources().getString(R.string.title_publishing_subtitle), period.toString(mContext)) : "";

			mView.setCalendarViewData(mModel.mResult.getSelectedDate().date, mModel.mIssueDates, mModel.mCanLoadDates, periodTitle, animate);
		}

		mView.loadThumbnail(newspaper, mModel.mResult.getSelectedDate());
		mView.updateCalendarView();

		updateIssuesRemaining();
		updateButtons();

		updateSources();
	}

	/**
	 * Checks the selected issue first when supplements are not included, and a recently read issue
	 * counts as Cloud. With supplements, every newspaper in every sub item group needs a
	 * non-advice library item for its latest issue date, or the state is None. After those checks
	 * the selected issue is looked up once more.
	 */
	protected NewspaperDownloadProgress.StateEnum getNewspaperState() {
		if (mModel.mResult.getSelectedDate() != null && !mModel.mResult.isIncludeSupplements()) {
			MyLibraryItem item = ServiceLocator.getInstance().getMyLibraryCatalog()
					.findItem(mModel.mResult.getCid(), mModel.mResult.getSelectedDate().date);
			if (item != null && !item.isAdvice()) {
				// Ready wins over paused; a paused item maps to Cloud and any other existing
				// non-advice item to Downloading.
				return item.isReady() ? StateEnum.Ready : item.isPaused() ? StateEnum.Cloud : StateEnum.Downloading;
			} else {
				if (mController.isRecentlyRead(mModel.mResult.getCid(), mModel.mResult.getSelectedDate().date)) {
					return StateEnum.Cloud;
				}
			}
		}

		// Example: supplements are included and one sub item has no latestIssueDate, so the result
		// is None even when the main issue is already downloaded.
		if (mModel.mResult.isIncludeSupplements()) {
			for (SubItems subItems : mModel.mSubItems) {
				for (Newspaper newspaper : subItems.items) {
					Date date = newspaper.latestIssueDate;

					if (newspaper.latestIssueDate != null) {
						MyLibraryItem item = ServiceLocator.getInstance().getMyLibraryCatalog()
								.findItem(newspaper.getCid(), date);

						if (item == null || item.isAdvice()) {
							return StateEnum.None;
						}
					} else {
						return StateEnum.None;
					}
				}
			}
		}

		// Reached when supplements are included and all were found, or when the selected issue has
		// no item and was not recently read.
		if (mModel.mResult.getSelectedDate() != null) {
			MyLibraryItem item = ServiceLocator.getInstance().getMyLibraryCatalog()
					.findItem(mModel.mResult.getCid(), mModel.mResult.getSelectedDate().date);
			if (item != null && !item.isAdvice()) {
				return item.isReady() ? StateEnum.Ready : item.isPaused() ? StateEnum.Cloud : StateEnum.Downloading;
			}
		}

		return StateEnum.None;
	}

	/**
	 * Recomputes the main button from the download state, the payment load state and the feature
	 * configuration. The button is re-enabled first because only the Downloading case below
	 * disables it.
	 */
	private void updateButtons() {
		mView.setOrderBtnOkEnabled(true);

		NewspaperDownloadProgress.StateEnum state = getNewspaperState();
		// Cloud counts as downloaded, so such an issue gets the read wording rather than a
		// purchase option.
		boolean issueDownloaded = state == StateEnum.Ready || state == StateEnum.Downloading || state == StateEnum.Cloud;
		// True when the status reports more than zero remaining credits; the buy or subscribe
		// wording and the all-options link are then suppressed.
		boolean isUserOutOfSubscription = mModel.mResult.getStatus() != null && mModel.mResult.getStatus().getRemainigCredits() > 0;

		if (hasNewPaymentFlow()) {
			if (issueDownloaded) {
				mView.setAllPaymentOptionsLoading(false);
				mView.setOrderBtnOkText(mContext.getString(R.string.menu_issue_read), "menu_issue_read");
				mView.setOpenAllPaymentOptionsVisible(false);
			} else {
				updatePaymentLoader();
				// While access is unknown (null), only the loader changes and the button text and
				// visibility keep their previous values.
				if (isAccessGranted != null) {
					boolean hasSubscription = isSubscriptionAvailable != null ? isSubscriptionAvailable : false;
					boolean isDirectPaymentsEnabled = ServiceLocator.getInstance().getAppConfiguration().getFeatures().getEnableDirectPayment();
					// Without direct payments, a premium product that the access status validates
					// also counts as a subscription.
					if (!isDirectPaymentsEnabled) {
						if (!hasSubscription && mModel.mResult.getStatus() != null) {
							String premiumProductId = mModel.mResult.getStatus().getPremiumProductId();
							hasSubscription = mIssueAccessStatus != null && mIssueAccessStatus
									.validatePremiumProduct(premiumProductId) != null;
						}
					}

					// The read wording stays when access is granted, when offline, or when credits
					// remain.
					int stringId = R.string.menu_issue_read;
					String key = "menu_issue_read";
					if (!isAccessGranted && !isOffline() & !isUserOutOfSubscription) {
						if (hasSubscription) {
							stringId = ServiceLocator.getInstance().getAppConfiguration().getExperimentSettings().getPublicationDetailsSubscribeButtonText();
							// experiment value 0 selects the "subscribe" wording
							if (stringId == 0) {
								key = "subscribe_to_read";
								stringId = R.string.subscribe_to_read;
							} else {
								key = "menu_issue_open_with_premium";
								stringId = R.string.menu_issue_open_with_premium;
							}
						} else {
							key = "order_buy_this_issue";
							stringId = R.string.order_buy_this_issue;
						}
					}

					String premium_plan_id = mModel.mResult.getStatus() != null ? mModel.mResult.getStatus().getPremiumProductId() : null;
					if (!isDirectPaymentsEnabled) {
						// hasSubscription is recomputed for the all-options link. It is true when
						// a non-premium product exists alongside a subscription, or when the
						// access status has subscriptions and more than one SKU.
						hasSubscription = (hasSubscription && mIssueAccessStatus != null && mIssueAccessStatus.hasNonPremiumProducts(premium_plan_id))
								|| (mIssueAccessStatus != null && mIssueAccessStatus.hasSubscriptions() && mIssueAccessStatus.skuList().size() > 1);
					}
					mView.setOrderBtnOkText(mContext.getString(stringId), key);
					if (!isDirectPaymentsEnabled) {
						// Example: hasSubscription is true and there is no premium plan id, so the
						// main button is hidden and the all-options link is the remaining way to
						// pay.
						mView.setOrderBtnOkVisibility(hasSubscription && premium_plan_id == null ? View.GONE : View.VISIBLE);
					}
					mView.setOpenAllPaymentOptionsVisible(!isAccessGranted && hasSubscription && !isUserOutOfSubscription);
				}
			}
		} else {
			// Old payment flow: loadPaymentInfoIfNeeded has already set access to false, and the
			// button always reads.
			mView.setOrderBtnOkText(mContext.getString(R.string.menu_issue_read), "menu_issue_read");
			mView.setOpenAllPaymentOptionsVisible(false);
		}

		// mOrdering forces the Downloading display;
		// newspaperItemViewDownloadInterface.invalidateProgress clears it.
		if (mModel.mOrdering) {
			state = StateEnum.Downloading;
		} else {
			// Not downloaded, access known to be denied, online, and no credits: the state becomes
			// None so the progress indicator does not show Cloud.
			if (!issueDownloaded && isAccessGranted != null && !isAccessGranted && !isOffline() && !isUserOutOfSubscription) {
				state = StateEnum.None;
			}
		}

		// Only Downloading changes the text here; the other states keep the text set above.
		switch (state) {
			case Downloading:
				MyLibraryGroup myLibraryGroup = mView.getDownloadProgressInterface().getMyLibraryGroupItem();
				// The downloading text and the disabled button apply unless the library item is
				// semi-ready, paused, or network settings require pausing.
				if (myLibraryGroup == null
						|| myLibraryGroup.item == null
						|| !(myLibraryGroup.item.isSemiReady()
						|| myLibraryGroup.item.isPaused()
						|| NetworkConnectionManager.needPauseItemDueNetworkSettings())
				) {
					// The percentage is added only when the item wants its progress shown and the
					// progress is positive, for example "<downloading text> (42%)".
					if (myLibraryGroup != null
							&& myLibraryGroup.item != null
							&& myLibraryGroup.item.needShowDownloadProgress(true)
							&& myLibraryGroup.item.getProgress() > 0) {
						mView.setOrderBtnOkText(
								mContext.getString(R.string.btn_downloading) +" (" + String.valueOf(myLibraryGroup.item.getProgress() + "%") + ")",
								"btn_downloading"
						);
					} else
						mView.setOrderBtnOkText(mContext.getString(R.string.btn_downloading), "btn_downloading");

					mView.setOrderBtnOkEnabled(false);
				}
		}

		// The state passed to the view can differ from getNewspaperState because of the two
		// overrides above.
		mView.updateDownloadProgressState(state);
	}

	/**
	 * True when either the preferred service or the selected service is offline.
	 */
	private boolean isOffline() {
		return (mModel.mPreferedService != null && mModel.mPreferedService.isOffline())
			|| (mModel.mResult.getService() != null && mModel.mResult.getService().isOffline());
	}

	/**
	 * The loader is visible exactly while isAccessGranted is null.
	 */
	private void updatePaymentLoader() {
		if (isAccessGranted == null) {
			mView.setAllPaymentOptionsLoading(true);
		} else {
			mView.setAllPaymentOptionsLoading(false);
		}
	}

	private boolean hasNewPaymentFlow() {
		return ServiceLocator.getInstance().getAppConfiguration().getFeatures().isNewPaymentFlowEnabled();
	}

	private void updateSources() {
		// The source picker appears only when more than one service offers the publication and no
		// preferred service is pinned.
		if (mModel.mServices != null && mModel.mServices.size() > 1 && mModel.mPreferedService == null) {
			mView.showSources(mModel.mServices, mModel.mResult.getService());
		} else {
			mView.hideSources();
		}
	}

	private void fetchDates() {
		// Clearing first disposes pending loads for the previous service before new ones start.
		mFetchDatesTask.clear();
		fetchDataTask();
	}

	@Override
	public void selectNextDate() {
		// Moves to the entry at the next lower index of mIssueDates; nothing happens when the
		// selection is first in the list or not found.
		if (mModel.mIssueDates == null || mModel.mIssueDates.isEmpty())
			return;

		for (int i = 0; i < mModel.mIssueDates.size(); i++) {
			if (mModel.mIssueDates.get(i).equals(mModel.mResult.getSelectedDate()) && i - 1 >= 0) {
				IssueDateInfo date = mModel.mIssueDates.get(i - 1);
				// The model newspaper becomes a clone carrying the target issue's date and
				// versions before selectDate, so the thumbnail and downloads use that issue.
				mModel.mSelectedNewspaper = createOtherDateIssue(date);
				selectDate(date, true);
				return;
			}
		}
	}

	@Override
	public void selectPrevDate() {
		// Mirror of selectNextDate: moves to the next higher index and does nothing at the end of
		// the list.
		if (mModel.mIssueDates == null || mModel.mIssueDates.isEmpty())
			return;

		for (int i = 0; i < mModel.mIssueDates.size(); i++) {
			if (mModel.mIssueDates.get(i).equals(mModel.mResult.getSelectedDate()) && i + 1 < mModel.mIssueDates.size()) {
				IssueDateInfo date = mModel.mIssueDates.get(i + 1);
				mModel.mSelectedNewspaper = createOtherDateIssue(date);
				selectDate(date, true);
				return;
			}
		}
	}

	@Override
	public void onStart() {
		// Bus events are observed on the main thread because every handler touches the view.
		mCompositeSubscription.add(ServiceLocator.getInstance().getHotzoneController().registerObserver(mHotZoneObserver));

		mCompositeSubscription.add(
			RxBus.getDefault().observerFor(CatalogReady.class)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(o -> onCatalogLoaded())
		);

		mCompositeSubscription.add(RxBus.getDefault()
			.observerFor(OrderHelper.OrderCompleteEvent.class)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::onOrderCompletedEvent));

		mCompositeSubscription.add(RxBus.getDefault()
			.observerFor(SubscriptionChangedEvent.class)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::onSubscriptionChangeEvent));

		mCompositeSubscription.add(RxBus.getDefault()
			.observerFor(ServiceAdded.class)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::onServiceAdded));
	}

	@Override
	public void onFinish() {
		// The controller is torn down before the view is nulled below.
		if (mController.getMyLibraryController() != null) {
			mController.getMyLibraryController().onDestroy();
			mController.setMyLibraryController(null);
		}

		if (mLoadNewspaperAsyncTask != null) {
			mLoadNewspaperAsyncTask.dispose();
			mLoadNewspaperAsyncTask = null;
		}

		if (mLoadPaymentInfo != null) {
			mLoadPaymentInfo.dispose();
			mLoadPaymentInfo = null;
		}

		// Disposed rather than cleared: the container cannot take new work afterwards, and the
		// presenter is not restarted after finishing.
		mCompositeSubscription.dispose();
		if (mFavoriteSubscriptions != null) {
			mFavoriteSubscriptions.dispose();
			mFavoriteSubscriptions = null;
		}

		mView.clear();
		// The view is nulled last. Async callbacks that check for a null view, such as the
		// subscription listeners and the cancel button of the dates error dialog, then do nothing.
		mView = null;
	}

	@Override
	public void onStop() {
		// Unlike onFinish this clears but keeps the containers reusable, so onStart can register
		// again.
		ServiceLocator.getInstance().getHotzoneController().onUnregisterObserver();
		this.mLatestIssueRepository.clear();
		mCompositeSubscription.clear();
		mFetchDatesTask.clear();
		if (mFavoriteSubscriptions != null)
			mFavoriteSubscriptions.dispose();
		mView.dismissProgressDialog();
	}

	@Override
	public void finish() {
		mView.finish(Activity.RESULT_CANCELED);
	}

	@Override
	public void selectSource(Service source) {
		// Ignores the service that is already chosen. Otherwise the choice is saved under
		// "Order-PreferService-" plus the CID in the custom user settings.
		if (mModel.mResult.getService().getId() != source.getId()) {
			mModel.mResult.setService(source);
			ServiceLocator.getInstance().getUserSettings().getCustom().edit()
					.putLong("Order-PreferService-" + mModel.mResult.getCid(), source.getId()).apply();

			updateHotZoneInfo();
			// Reloads the status, the dates and the credit card check for the new service.
			fetchDates();

			loadPaymentInfoIfNeeded();
		}
	}

	/**
	 * Starts two tasks. The first resolves the status and auto-delivery flags on an io thread and
	 * then calls subscribeOnDates on the main thread; the second checks whether the latest order
	 * failed.
	 */
	private void fetchDataTask() {

		mFetchDatesTask.add(
				Completable.fromAction(() -> {
					// The status is resolved only once: taken from the service's cached value, or
					// fetched synchronously, which is acceptable because this runs on an io
					// thread.
					if (mModel.mResult.getStatus() == null) {
						if (mModel.mResult.getService().getSubscriptionStatus() == null) {
							mModel.mResult.setStatus(SubscriptionService.getSubscriptionStatus(mModel.mResult.getService()));
						} else {
							mModel.mResult.setStatus(mModel.mResult.getService().getSubscriptionStatus());
						}
					}

					// The subscription flag means an auto-delivery record exists for this CID on
					// this service.
					mModel.mResult.setSubscription(AutoDeliverySubscriptionRepository.getByCid(
							mModel.mResult.getCid(), mModel.mResult.getService()) != null);

					// The supplements flag is left unchanged when the selected item is itself a
					// supplement or has no supplements.
					if (mModel.mSelectedNewspaper.isSupplement() || mModel.mSupplements.isEmpty()) {
						return;
					}

					// Starts true and is ANDed with each supplement's record. Example: with three
					// supplements and no record for the second, it becomes false after two lookups
					// and the loop stops.
					mModel.mResult.setIncludeSupplements(true);

					for (Newspaper newspaper : mModel.mSupplements) {
						mModel.mResult.setIncludeSupplements(mModel.mResult.isIncludeSupplements()
								&& AutoDeliverySubscriptionRepository.getByCid(newspaper.getCid(), mModel.mResult.getService()) != null);

						if (!mModel.mResult.isIncludeSupplements())
							break;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(() -> subscribeOnDates())
		);

		// Captured so the callback checks the service that was current when the request started.
		Service currentService = mModel.mResult.getService();
		mFetchDatesTask.add(
			SubscriptionService.getIsLatestOrderFailed(currentService)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(isOrderFailed -> {
					if (UpdateCreditCardHelper.INSTANCE.isCreditCardUpdatingNeeded(currentService, isOrderFailed)) {
						shouldRequestUpdateCreditCardForService.onNext(currentService);
					}
				})
		);
	}

	private void subscribeOnDates() {
		// Cleared before obtaining the subject so pages of the previous service and CID pair are
		// not replayed.
		mLatestIssueRepository.clear();
		kotlin.Pair<Service, String> params = new kotlin.Pair<>(mModel.mResult.getService(), mModel.mResult.getCid());

		BehaviorSubject<Resource<List<Newspaper>>> subject = this.mLatestIssueRepository.obtainLatestIssuesSubject(params);
		// Subscribing after the load starts loses nothing, because a BehaviorSubject replays its
		// latest value to new subscribers.
		this.mLatestIssueRepository.loadFirstPageOfLatestIssues(params, null);

		mFetchDatesTask.add(
			subject
				.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(result -> {
				// Loading emissions are skipped and the progress dialog stays open.
				if (result instanceof Resource.Loading) {
					return;
				}
				mView.dismissProgressDialog();

				List<Newspaper> newspapers = result.data();
				// With no data, an Error opens the retry dialog, while an empty Loaded result
				// leaves the current dates unchanged.
				if (newspapers == null || newspapers.size() == 0) {
					if (result instanceof Resource.Error) {
						onDatesLoadError();
					}
					return;
				}

				// Only Loaded rebuilds the dates; an Error that still carries data only dismisses
				// the dialog.
				if (result instanceof Resource.Loaded) {
					List<IssueDateInfo> dates = new ArrayList<>();
					for (Newspaper newspaper : newspapers) {
						dates.add(new IssueDateInfo(newspaper));
					}

					// The first loaded entry is selected when nothing is selected; an existing
					// selection is kept even when it is not in the new list.
					if (mModel.mResult.getSelectedDate() == null && !dates.isEmpty()) {
						setSelectedDate(dates.get(0));
					}

					mView.setOrderSubscribeChecked(mModel.mResult.isSubscription());
					mView.setIncludeSupplementsChecked(mModel.mResult.isIncludeSupplements());
					mView.setIncludeSupplementsEnabled(mModel.mResult.isSubscription());

					// Dates are stored after setSelectedDate, and updateCalendar then pushes them
					// together with the can-load-more flag.
					mModel.mIssueDates = dates;
					mModel.mCanLoadDates = result.getCanLoadNextPage();

					updateCalendar(false);
					updateUI();

				}
			})
		);
	}

	private void onDatesLoadError() {
		mView.dismissProgressDialog();

		// The shared flag lets only the first button press act. Retry fetches again, and Cancel
		// closes the screen if the view still exists.
		NDWrapper<Boolean> done = new NDWrapper<>(false);
		new AlertDialog.Builder(mContext).setTitle(R.string.error_dialog_title)
			.setMessage(R.string.error_contacting_server)
			.setPositiveButton(R.string.btn_retry, (dialogInterface, i) -> {
				if (done.value)
					return;

				done.value = true;
				dialogInterface.dismiss();
				fetchDates();
			})
			.setNegativeButton(R.string.btn_cancel, (dialogInterface, i) -> {
				if (done.value)
					return;

				done.value = true;
				dialogInterface.dismiss();
				if (mView != null)
					mView.finish(Activity.RESULT_CANCELED);
			}).show();

		// Runs right away, not after the user answers the dialog.
		updateUI();
	}

	private Disposable loadRecentlyAsyncTask() {
		// Recently mode limited to the local store columns; the result only feeds the recently
		// read check.
		NewspaperFilter filter = new NewspaperFilter(NewspaperFilter.Mode.Recently);
		filter.setColumns(NewspaperDbAdapter.LOCALSTORE_COLUMNS);
		return ServiceLocator.getInstance().getNewspaperProvider().filterObs(filter)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> mController.setRecentlyNewspapers(result));
	}

	/**
	 * Loads the supplements of mMain, which is the parent when the selected item is itself a
	 * supplement, limited to the preferred service when one is pinned. They are sorted by rate,
	 * highest first, on a computation thread: rates 3, 9, 5 become 9, 5, 3.
	 */
	private Disposable loadSupplementAsyncTask() {
		NewspaperFilter filter = createEmptyFilter();
		filter.setParentItem(mModel.mMain);

		if (mModel.mPreferedService != null)
			filter.setService(mModel.mPreferedService);

		filter.setFillCountries(true);
		filter.setSort(NewspaperFilter.SortType.Rate);

		return ServiceLocator.getInstance().getNewspaperProvider().filterObs(filter)
				.doOnSuccess(result -> {
					Collections.sort(result, (newspaper, t1) -> Integer.valueOf(t1.getRate())
							.compareTo(Integer.valueOf(newspaper.getRate())));
				})
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					// Dates are fetched only after this point, because fetchDataTask reads
					// mSupplements to set the include-supplements flag.
					mModel.mSupplements = result;

					updateSupplementsCheckboxVisibility();
					buildSubItems(false);
					fetchDates();
				});
	}

	private Disposable loadNewspaperAsyncTask() {
		// The model is reset first, so a reload never mixes the old dates, newspaper or service
		// list with the new one.
		mModel.mIssueDates = null;
		mModel.mSelectedNewspaper = null;
		mModel.mServices = new LinkedList<>();

		if (TextUtils.isEmpty(mModel.mResult.getCid())) {
			// With an empty CID an already finished disposable is returned, so no load, bind or
			// finish follows.
			return Completable.complete().subscribe();
		}

		NewspaperFilter filter = createEmptyFilter();
		if (mModel.mPreferedService != null)
			filter.setService(mModel.mPreferedService);
		filter.setFillCountries(true);
		filter.setCid(mModel.mResult.getCid());

		return ServiceLocator.getInstance().getNewspaperProvider().filterObs(filter)
				.doOnSuccess(result -> {
					// Blocking here is acceptable because this step runs on a computation thread;
					// the preferred service is used when pinned, else the service manager's
					// preferred service.
					mBaseUrl = ClientConfigService
							.getThumbnailUrl(mModel.mPreferedService != null ? mModel.mPreferedService : ServiceLocator.getInstance().getServiceManager().getPreferredService())
							.blockingGet();

					mModel.mSelectedNewspaper = (!result.isEmpty()) ? result.get(0) : null;
					if (mModel.mSelectedNewspaper != null) {
						mModel.mMain = mModel.mSelectedNewspaper;

						// The default date comes from the main item's latest issue. No service is
						// set yet, so no payment load starts here.
						if (mModel.mResult.getSelectedDate() == null && mModel.mMain.latestIssueDate != null) {
							setSelectedDate(new IssueDateInfo(mModel.mMain));
						}

						// For a supplement, mMain becomes the parent, found by filtering again
						// with the parent CID on the same filter object; it is null when no parent
						// is found.
						if (mModel.mSelectedNewspaper.isSupplement()) {
							filter.setCid(mModel.mSelectedNewspaper.getParentCid());
							List<Newspaper> list = ServiceLocator.getInstance().getNewspaperProvider().filter(filter);
							mModel.mMain = (!list.isEmpty()) ? list.get(0) : null;
						}

						// Receives the service list and the result to fill in; the main-thread
						// step below closes the screen when no service ends up selected.
						OrderHelper.fillServices(mModel.mSelectedNewspaper,
								mModel.mPreferedService,
								mModel.mServices,
								mModel.mResult);
					}
				}).subscribeOn(Schedulers.computation())
				.toCompletable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(() -> {
					// Without a newspaper or a selected service, the screen is closed with a
					// cancelled result.
					if (mModel.mSelectedNewspaper == null || mModel.mResult.getService() == null) {
						finish();
						return;
					}

					mModel.mIsFavorites = false;

					// Example: the selected item belongs to service 1 while service 2 is chosen,
					// so a merged item with service id 2 replaces it; if none matches, the
					// original is kept.
					if (mModel.mSelectedNewspaper.getServiceId() != mModel.mResult.getService().getId()
							&& mModel.mSelectedNewspaper.getMergedItems() != null) {
						for (Newspaper newspaper : mModel.mSelectedNewspaper.getMergedItems()) {
							if (newspaper.getServiceId() == mModel.mResult.getService().getId()) {
								mModel.mSelectedNewspaper = newspaper;
								break;
							}
						}
					}

					mAnalytics.PR_Issue_Order(mContext, mModel.mSelectedNewspaper);

					loadPaymentInfoIfNeeded();
					bindData();
					mView.dismissProgressDialog();
					// Supplements load last, and that load in turn starts fetching the dates.
					mCompositeSubscription.add(loadSupplementAsyncTask());
				});
	}

	/**
	 * The old flow sets access to false at once, so the buttons never wait. The new flow needs a
	 * result and a service before it loads anything.
	 */
	private void loadPaymentInfoIfNeeded(@Nullable Runnable afterPaymentLoaded) {
		if (hasNewPaymentFlow()) {
			if (mModel.mResult != null && mModel.mResult.getService() != null) {
				loadPaymentInfo(afterPaymentLoaded);
			}
		} else {
			isAccessGranted = false;
		}
	}

	private void loadPaymentInfoIfNeeded() {
		loadPaymentInfoIfNeeded(null);
	}

	/**
	 * Cancels any previous load, marks access unknown and refreshes the buttons so the loader
	 * shows before the request starts.
	 */
	private void loadPaymentInfo(@Nullable Runnable afterPaymentLoaded) {
		if (mLoadPaymentInfo != null) {
			mLoadPaymentInfo.dispose();
			mLoadPaymentInfo = null;
		}
		isAccessGranted = null;
		updateButtons();

		mLoadPaymentInfo = Single.zip(
			Single.<IssueAccessStatus>create(emitter -> {
				// An offline or missing service yields an empty, denied access status without a
				// network call; otherwise the request blocks on the io thread and needs a selected
				// date.
				if (mModel.mResult.getService() == null || mModel.mResult.getService().isOffline()) {
					emitter.onSuccess(new IssueAccessStatus(false, new ArrayList<>()));
				} else {
					emitter.onSuccess(mIssueRepository.requestAccessStatus(mModel.mResult.getCid(), mModel.mResult.getSelectedDate().date, mModel.mResult.getService()).blockingGet());
				}
			}).flatMap(x -> {
				// Without direct payments, a premium product id that billing reports invalid is
				// cleared on the shared status, which updateButtons reads later.
				String premiumProductId = mModel.mResult.getStatus().getPremiumProductId();
				if (!ServiceLocator.getInstance().getAppConfiguration().getFeatures().getEnableDirectPayment()) {
					if (premiumProductId != null && !mBillingService.checkIfSkuIsValid(premiumProductId).blockingGet()) {
						mModel.mResult.getStatus().setPremiumProductId(null);
					}
				}
				return Single.just(x);
			}).flatMap(x -> {
				// The SKU list is narrowed to products that billing validates.
				if (!x.skuList().isEmpty()) {
					return mBillingService.extractValidSkus(x.skuList()).map(skuDetails -> x.updateVerifiedIapProducts(skuDetails));
				}
				return Single.just(x);
			}),
			mSubscriptionsRepository.getTrialSubscriptionList(mModel.mResult.getService(), false),
			(issueAccessStatus, subscriptionList) -> {
				// A non-empty trial list marks a subscription as available.
				isSubscriptionAvailable = !subscriptionList.isEmpty();
				mIssueAccessStatus = issueAccessStatus;
				return mIssueAccessStatus.isAccessGranted();
			}
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.subscribe(
					(accessGranted -> {
						// The after-load callback runs only on success and only after the buttons
						// are updated.
						isAccessGranted = accessGranted;
						updateButtons();
						if (afterPaymentLoaded != null) {
							afterPaymentLoaded.run();
						}
					}),
					error -> {
						// A failure counts as denied access, which ends the loader.
						isAccessGranted = false;
						updateButtons();
					}
			);
	}

	/**
	 * Attaches a library group for the selected date to the view, built even when no item is
	 * found, and registers for download state changes while a controller exists.
	 */
	private void setMyLibraryItem() {
		if (mModel.mResult.getSelectedDate() == null || TextUtils.isEmpty(mModel.mResult.getCid())) return;
		MyLibraryGroup group = new MyLibraryGroup(ServiceLocator.getInstance().getMyLibraryCatalog()
				.findItem(mModel.mResult.getCid(), mModel.mResult.getSelectedDate().date));
		mView.getDownloadProgressInterface().setMylibraryGroup(group);

		if (mController.getMyLibraryController() != null) {
			mController.getMyLibraryController().addDownloadState(group, newspaperItemViewDownloadInterface);
		}
	}

	/**
	 * The logo is shown only when the service is primary or offline, hot zone info is loaded, and
	 * the last hot zone status is active with notifications.
	 */
	private void updateHotZoneInfo() {
		if (mModel.mResult.getService() != null && mModel.mHotZoneInfo != null && (mModel.mResult.getService().isPrimary() || mModel.mResult.getService().isOffline())
			&& ServiceLocator.getInstance().getHotzoneController().getLastStatus().isActive() && ServiceLocator.getInstance().getHotzoneController()
			.getLastStatus().notificationEnabled) {
			mView.resetThumbnailCenterVertical();
			mView.setOrderHotZoneLogoData(mModel.mHotZoneInfo);
			mView.setOrderHotZoneLogoVisibility(View.VISIBLE);
		} else {
			mView.setOrderHotZoneLogoVisibility(View.GONE);
		}
	}

	/**
	 * The same CID only switches the date. A different CID, for example a tapped supplement,
	 * resets the dates and reloads the rest.
	 */
	@Override
	public void setSelectedNewspaper(Newspaper newspaper) {
		mModel.mSelectedNewspaper = newspaper;

		if (mModel.mSelectedNewspaper.getCid().equals(mModel.mResult.getCid())) {
			// For clones made by createOtherDateIssue, latestIssueDate is that issue's date.
			selectDate(mModel.mSelectedNewspaper.latestIssueDate);
		} else {
			mAnalytics.PR_Issue_Order(mContext, newspaper);

			mModel.mResult.setCid(mModel.mSelectedNewspaper.getCid());
			setSelectedDate(new IssueDateInfo(mModel.mSelectedNewspaper));

			// Dates are cleared before bindData so the calendar does not show the previous
			// publication's dates.
			mModel.mIssueDates = null;

			bindData();
			fetchDates();
		}

		mView.scrollMainScrollViewToTop();
	}

	@Override
	public void setSubscription(final boolean isSubscription) {
		// The model is updated before the server answers; onError reverts the flag and the
		// checkbox.
		mView.showProgressDialog();

		mModel.mResult.setSubscription(isSubscription);

		if (mModel.mSelectedNewspaper != null)
			mAnalytics.PR_AutoDownload_Switched(mModel.mSelectedNewspaper, isSubscription);

		AutoDeliverySubscriptionRepository.manageSubscriptions(mModel.mResult.getCid(),
				mModel.mResult.isIncludeSupplements(),
				mModel.mResult.isSubscription(),
				mModel.mResult.isIncludeSupplements(),
				mModel.mResult.getService(),
				new AutoDeliverySubscriptionRepository.OnSubscriptionProcessedListener() {
					@Override
					public void onSubscriptionProcessed() {
						if (mView == null)
							return;

						mView.dismissProgressDialog();
						mView.setIncludeSupplementsEnabled(isSubscription);

						// Turning the subscription off also unchecks supplements, and the
						// supplements checkbox is enabled only while subscribed.
						if (!isSubscription) {
							mView.setIncludeSupplementsChecked(false);
						}
					}

					@Override
					public void onError(String message) {
						mModel.mResult.setSubscription(!isSubscription);
						if (mView == null)
							return;

						mView.dismissProgressDialog();
						mView.setOrderSubscribeChecked(!isSubscription);
						mView.showAlertDialog(R.string.error_dialog_title, message);
					}
				});
	}

	private void startListen(Newspaper newspaper, Date date, Service service) {
		// Does nothing when no controller exists.
		if (mController.getMyLibraryController() == null) return;

		mController.getMyLibraryController().radioClick(newspaper, date, service);
	}

	@Override
	public void startDownload(Newspaper newspaper, Date issueDate, int action) {
		// Unlike the other overload this shows no dialog, skips the cache and passes false for
		// supplements.
		if (newspaper == null || issueDate == null) return;

		if (mController.getMyLibraryController() == null) return;

		mController.getMyLibraryController().itemClick(null, newspaper, issueDate, mModel.mResult.getService(), action, false, false);
		mView.getDownloadProgressInterface().invalidateProgress();
		updateButtons();
	}

	@Override
	public void onListen() {
		if (mModel.mResult.getSelectedDate() == null || mModel.mResult.getSelectedDate().date == null ||
			mModel.mSelectedNewspaper == null || TextUtils.isEmpty(mModel.mResult.getCid()))
			return;

		if (mController.getMyLibraryController() == null) return;

		// Remembered so onOrderCompletedEvent resumes listening instead of downloading after a
		// purchase.
		mModel.mClickOrigin = ClickOrigin.LISTEN;
		startListen(mModel.mSelectedNewspaper, mModel.mResult.getSelectedDate().date, mModel.mResult.getService());
	}

	@Override
	public void onFavorite() {
		// Cancels any pending favorite request. The flag is toggled and shown locally first, then
		// the new value is posted on an io thread.
		if (mFavoriteSubscriptions != null) mFavoriteSubscriptions.dispose();

		Newspaper newspaper = mModel.mSelectedNewspaper;
		if (newspaper != null) {
			newspaper.setIsFavorite(!newspaper.isFavorite());
			mView.setMenuFavoriteChecked(newspaper.isFavorite());
			mFavoriteSubscriptions = new PublicationFavoriteService().setFavorite(mModel.mResult.getService(), newspaper.getCid(), newspaper.isFavorite())
					.subscribeOn(Schedulers.io())
					.subscribe();
		}
	}

	private void updateUI() {
		buildSubItems(false);
		mView.invalidateThumbnail();
		// mForceDownload is used once: a download starts only when the selected date has no
		// library item yet.
		if (mModel.mForceDownload) {
			mModel.mForceDownload = false;
			if (mModel.mResult.getSelectedDate() != null && mModel.mResult.getSelectedDate().date != null)
				if (ServiceLocator.getInstance().getMyLibraryCatalog().findItem(mModel.mResult.getCid(), mModel.mResult.getSelectedDate().date) == null)
					startDownload(2, false, false);
		}
	}

	@Override
	public void onResume() {
		// A fresh controller is made on each resume. Its change handler refreshes the item and
		// buttons, and refreshes the status while credits remain; opening the reader closes this
		// screen with an OK result.
		mController.setMyLibraryController(new MyLibraryController(mContext) {
			@Override
			protected void handleChange(boolean allItems) {
				setMyLibraryItem();
				updateButtons();

				if (mModel.mResult.getStatus() != null && mModel.mResult.getStatus().getRemainigCredits() > 0) {
					updateSubscriptionStatus();
				}
			}

			@Override
			protected void startNewspaperView(Intent intent) {
				super.startNewspaperView(intent);
				mView.finish(Activity.RESULT_OK);
			}
		});

		// Reloads when the set of online services changed or the pinned preferred service is gone.
		if (!ServiceLocator.getInstance().getServiceManager().equalServices(mModel.mAllServices)
			|| (mModel.mPreferedService != null && !ServiceLocator.getInstance().getServiceManager().getServices().contains(mModel.mPreferedService))) {
			onServicesChanged();
		}

		updateButtons();
		updateOptionsMenu();
		mView.getDownloadProgressInterface().invalidateProgress();
		setMyLibraryItem();
	}

	@Override
	public void onPause() {
		if (mController.getMyLibraryController() != null) {
			mController.getMyLibraryController().onDestroy();
			mController.setMyLibraryController(null);
		}
	}

	/**
	 * With no online services the screen closes; otherwise the preferred and chosen services are
	 * cleared so the load picks them again.
	 */
	private void onServicesChanged() {
		mModel.mAllServices = ServiceLocator.getInstance().getServiceReachability().getOnlineServices();
		if (mModel.mAllServices.isEmpty()) {
			finish();
			return;
		}

		mModel.mPreferedService = null;
		mModel.mResult.setService(null);

		loadNewspaper();
	}

	@Override
	public void setIncludeSupplements(final boolean isChecked) {
		// The model and buttons update at once; the server is contacted only while subscribed, and
		// onError reverts the flag.
		mModel.mResult.setIncludeSupplements(isChecked);

		updateButtons();

		if (!mModel.mResult.isSubscription()) return;

		mView.showProgressDialog();
		AutoDeliverySubscriptionRepository.manageSubscriptions(mModel.mResult.getCid(),
				!mModel.mResult.isIncludeSupplements(),
				true,
				mModel.mResult.isIncludeSupplements(),
				mModel.mResult.getService(),
				new AutoDeliverySubscriptionRepository.OnSubscriptionProcessedListener() {
					@Override
					public void onSubscriptionProcessed() {
						if (mView == null) return;
						mView.dismissProgressDialog();
					}

					@Override
					public void onError(String message) {
						mModel.mResult.setIncludeSupplements(!isChecked);
						if (mView == null) return;
						mView.setOrderSubscribeChecked(mModel.mResult.isSubscription());
						mView.dismissProgressDialog();
						updateButtons();
						mView.showAlertDialog(R.string.error_dialog_title, message);
					}
				});
	}

	protected void updateSupplementsCheckboxVisibility() {
		// Hidden by default and shown only when supplements exist and the selected item is not one
		// of them.
		mView.setIncludeSupplementsVisibility(View.GONE);

		if (mModel.mSupplements != null && !mModel.mSupplements.isEmpty() && !mModel.mSelectedNewspaper.isSupplement()) {
			mView.setIncludeSupplementsVisibility(View.VISIBLE);
			mView.setIncludeSupplementsChecked(mModel.mResult.isIncludeSupplements());
		}
	}

	private void updateSubscriptionStatus() {
		// The status is replaced only when one arrives; errors are ignored.
		mCompositeSubscription.add(SubscriptionService.getSubscriptionStatusAsyncObs(mModel.mResult.getService())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe((subscriptionStatus, throwable) -> {
				if (subscriptionStatus != null) {
					mModel.mResult.setStatus(subscriptionStatus);
					updateIssuesRemaining();
					updateButtons();
				}
			})
		);
	}

	private void updateIssuesRemaining() {
		boolean isVisible = true;

		// Hidden when the hot zone is active, when there is no newspaper, or when it is free.
		if (ServiceLocator.getInstance().getHotzoneController().getLastStatus().isActive() || mModel.mSelectedNewspaper == null || mModel.mSelectedNewspaper.isFree()) {
			isVisible = false;
		}

		boolean isNextService = mModel.mResult.getService() != null && !mModel.mResult.getService().isOffline() && mModel.mResult.getService().isDeviceAccount();

		// Also hidden without a status, with an active trial, when the balance is not counted in
		// issues, or when credits reach the alert threshold: with threshold 3, 2 remaining shows
		// the block and 3 hides it.
		if (mModel.mResult.getStatus() == null
				|| mModel.mResult.getStatus().hasActiveTrial()
				|| !mModel.mResult.getStatus().getBalanceInIssues()
				|| mModel.mResult.getStatus().getRemainigCredits() >= ServiceLocator.getInstance().getAppConfiguration().getCatalogSettings().getIssueBalanceAlert()) {
			isVisible = false;
		}

		// When adding accounts is not allowed the block is always hidden; the sign-in button may
		// get the install wording if the block would have been visible for a device-account
		// service.
		if (!ServiceLocator.getInstance().getAppConfiguration().getSdkSettings().getAllowAddAccount()) {
			if (isNextService && !ServiceLocator.getInstance().getAppConfiguration().getSdkSettings().getDisableSuggestInstallPressReader()) {
				if (isVisible) {
					mView.setOrderBtnSignInText(R.string.install_fullversion);
				}
			}

			isVisible = false;
		}

		if (isVisible) {
			mView.mIssuesRemainingUpdate(mModel.mResult.getStatus());
		}

		mView.mIssuesRemainingSetVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The chosen service decides when present, then the preferred service; with neither, favorites
	 * are visible.
	 */
	public boolean isFavoritesVisible() {
		boolean isVisible = mModel.mPreferedService != null ? !mModel.mPreferedService.isOffline() : true;

		if (mModel.mResult != null && mModel.mResult.getService() != null) {
			isVisible = !mModel.mResult.getService().isOffline();
		}
		return isVisible;
	}

	private void loadNewspaper() {
		mView.showProgressDialog();
		if (!waitForCatalogues()) {
			loadNewspaperAsync();
		}
	}

	/**
	 * True when any online service's catalog is missing, empty or updating; the CatalogReady
	 * handler retries later. An empty service list gives false, so the load starts at once.
	 */
	private boolean waitForCatalogues() {
		for (Service service : mModel.mAllServices) {
			Catalog catalog = CatalogManager.get(service);
			if (catalog == null || catalog.isEmpty() || catalog.isUpdating()) {
				return true;
			}
		}

		return false;
	}

	private void loadNewspaperAsync() {
		// The previous load is disposed so a stale result cannot overwrite the model.
		if (mLoadNewspaperAsyncTask != null)
			mLoadNewspaperAsyncTask.dispose();
		mLoadNewspaperAsyncTask = loadNewspaperAsyncTask();
	}

	/**
	 * Clones the current selection with the given date and version fields; a selected newspaper
	 * must already exist.
	 */
	private Newspaper createOtherDateIssue(IssueDateInfo date) {
		Newspaper newspaper = mModel.mSelectedNewspaper.clone();
		newspaper.latestIssueDate = date.date;
		newspaper.mIssueVersion = date.issueVersion;
		newspaper.mExpungeVersion = date.expungeVersion;
		return newspaper;
	}

	/**
	 * Builds up to two groups. The supplements group is titled with the supplements wording when
	 * the main item is selected, and otherwise is headed by the main item and its title; CIDs are
	 * deduplicated and the selected item is left out. The latest issues group leaves out the
	 * selected date, and empty groups are omitted.
	 */
	private void buildSubItems(boolean animate) {
		mModel.mSubItems = new ArrayList<>();

		if (mModel.mSupplements != null && !mModel.mSupplements.isEmpty()) {
			SubItems subItems = new SubItems(SubItems.Type.Supplements);
			Set<String> cids = new HashSet<>();

			if (mModel.mMain.getCid().equals(mModel.mSelectedNewspaper.getCid())) {
				subItems.title = mContext.getString(R.string.supplements);
			} else {
				subItems.items.add(mModel.mMain);
				subItems.title = mModel.mMain.getTitle();
				cids.add(mModel.mMain.getCid());
			}

			for (Newspaper newspaper : mModel.mSupplements) {
				if (newspaper.getCid().equals(mModel.mSelectedNewspaper.getCid()))
					continue;

				if (!cids.contains(newspaper.getCid())) {
					subItems.items.add(newspaper);
					cids.add(newspaper.getCid());
				}
			}

			if (!subItems.items.isEmpty()) {
				mModel.mSubItems.add(subItems);
			}
		}

		if (mModel.mIssueDates != null && !mModel.mIssueDates.isEmpty() && mModel.mResult.getSelectedDate() != null) {
			SubItems latestIssues = new SubItems(SubItems.Type.LatestIssues);
			latestIssues.title = mContext.getString(R.string.other_issues);

			// Example: with dates A, B, C and B selected, the group holds clones for A and C.
			for (int i = 0; i < mModel.mIssueDates.size(); i++) {
				if (latestIssues.items.size() >= NUMBER_LATEST_ISSUES) {
					break;
				}
				IssueDateInfo date = mModel.mIssueDates.get(i);
				if (date.date.equals(mModel.mResult.getSelectedDate().date))
					continue;

				Newspaper newspaper = createOtherDateIssue(date);

				latestIssues.items.add(newspaper);
			}

			if (!latestIssues.items.isEmpty()) {
				mModel.mSubItems.add(latestIssues);
			}
		}

		mView.buildSubItems(mModel.mSelectedNewspaper, mModel.mSubItems, animate, mController);
	}

	/**
	 * Pushes the whole model to the view; called from setView before any load and again after each
	 * load.
	 */
	private void bindData() {
		setMyLibraryItem();

		if (mModel.mSelectedNewspaper != null) {
			mView.setSelectedInfo(mModel.mSelectedNewspaper,
					(mModel.mPreferedService != null) ? mModel.mPreferedService.isOffline() : mServiceReachability.isOfflineAvailable());
			mView.setCalendarViewFullDate(Newspaper.showFullDate(mModel.mSelectedNewspaper.getSchedule()));
		}

		mView.buildSubItems(mModel.mSelectedNewspaper, mModel.mSubItems, false, mController);
		updateHotZoneInfo();
		mView.setOrderSubscribeChecked(mModel.mResult.isSubscription());

		updateSupplementsCheckboxVisibility();
		updateCalendar(false);
		updateButtons();
		updateOptionsMenu();
	}

	/**
	 * Shows the cached favorite flag at once; the server list then corrects both the model and the
	 * menu. Radio needs an online service and a newspaper that supports it.
	 */
	private void updateOptionsMenu() {
		boolean isFavorite = mModel.mIsFavorites;

		if (mModel.mSelectedNewspaper != null && isFavoritesVisible()) {
			mCompositeSubscription.add(
					new PublicationFavoriteService()
							.getFavorites(mModel.mResult.getService(), null)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(favorites -> {
								boolean contains = favorites.contains(mModel.mSelectedNewspaper.getCid());
								mModel.mSelectedNewspaper.setIsFavorite(contains);
								mView.setMenuFavoriteChecked(contains);
							})
			);
			isFavorite = mModel.mSelectedNewspaper.isFavorite();
		}

		mView.setMenuFavoriteChecked(isFavorite);
		mView.setMenuFavoriteVisible(isFavoritesVisible());

		boolean radioEnabled = (mModel.mResult.getService() != null && !mModel.mResult.getService().isOffline())
				&& mModel.mSelectedNewspaper != null && mModel.mSelectedNewspaper.isRadioSupported();

		mView.setRadioButtonEnable(radioEnabled);
	}

	private void onOrderCompletedEvent(OrderHelper.OrderCompleteEvent completed) {
		// Reacts only to its own CID. After access reloads successfully, it resumes listening and
		// resets the origin, or downloads from the cache.
		if (mModel.mResult.getCid().equals(completed.cid)) {
			loadPaymentInfoIfNeeded(() -> {
				if (mModel.mClickOrigin == ClickOrigin.LISTEN) {
					mModel.mClickOrigin = ClickOrigin.NONE;
					startListen(mModel.mSelectedNewspaper, mModel.mResult.getSelectedDate().date, mModel.mResult.getService());
				} else {
					startDownload(2, false, true);
				}
			});
		}
	}

	private void onSubscriptionChangeEvent(SubscriptionChangedEvent event) {
		// Any subscription change reloads the access status.
		loadPaymentInfoIfNeeded();
	}

	private void onServiceAdded(ServiceAdded event) {
		onServicesChanged();
	}

	@Override
	public String getThumbnailBaseUrl() {
		return mBaseUrl;
	}

	@Override
	public void reload() {
		// Reloads right away, without waiting for the catalogs.
		loadNewspaperAsync();
	}

	// listen for changes of download state
	private NewspaperItemViewDownloadInterface newspaperItemViewDownloadInterface = new NewspaperItemViewDownloadInterface() {
		@Override
		public void invalidateProgress() {
			// Any progress invalidation ends the ordering state, so updateButtons stops forcing
			// Downloading.
			mModel.mOrdering = false;
			updateButtons();
			mView.getDownloadProgressInterface().invalidateProgress();
		}

		@Override
		public void setMylibraryGroup(MyLibraryGroup group) {
			mView.getDownloadProgressInterface().setMylibraryGroup(group);
		}

		@Override
		public MyLibraryGroup getMyLibraryGroupItem() {
			// Can be called after onFinish has nulled the view.
			if (mView == null) return null;

			return mView.getDownloadProgressInterface().getMyLibraryGroupItem();
		}

	};

	/**
	 * Values for mModel.mClickOrigin: onListen sets LISTEN, and onOrderCompletedEvent resets it to
	 * NONE after resuming playback.
	 */
	private static class ClickOrigin {

		static final int NONE = -1;
		static final int LISTEN = 3;
	}
}
