/*
 * Orders one newspaper issue and carries the result back to a caller-supplied listener. Callers
 * fill the shared Result through chained setters and then call confirmOrder. confirmOrder resolves
 * a service and its subscription status off the main thread. onOrderComplete then either processes
 * the order or shows a trial, inactive-subscription or retry dialog. processOrder requests the
 * issue and starts its download, and onProcessOrderComplete branches on the server's result code
 * into success, a payment flow, a paid-purchase confirmation (processAdditionalPurchase) or an
 * error dialog. mProcessing guards against re-entry, and clear() disposes every Rx subscription
 * held in one CompositeDisposable.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticTrackerService;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.events.Confirm3DSCompleted;
import com.evsanor.pressreader.android.core.events.SubscriptionChangedEvent;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.core.hotzone.model.Status;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.core.net.IssueService;
import com.evsanor.pressreader.android.core.net.SubscriptionService;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.iap.IapData;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.paymentflow.confirm3ds.model.DqResponseWithOptional3ds;
import com.evsanor.pressreader.android.reading.SmartPopupBuilder;
import com.evsanor.pressreader.android.registration.NotValidCCException;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.socialSignIn.SocialSignInManager;
import com.evsanor.pressreader.android.socialSignIn.SocialSingInProvider;
import com.evsanor.pressreader.android.view.rx.RxProgressDialog;

import dagger.Lazy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Not thread-safe by design: Result and the flags are written from io-thread callables and
 * main-thread callbacks without locking. The only synchronized method is onOrderCompletedEvent.
 */
public class OrderHelper {

	protected static final String TAG = "OrderHelper";
	/**
	 * 240 * 1000 = 240000 ms.
	 */
	private static final int FOUR_MINUTES_IN_MILLIS = 240 * 1000;
	/**
	 * 14 * 24 * 60 * 60 * 1000 = 1209600000 ms, which still fits in an int (max 2147483647), so
	 * the int arithmetic does not overflow.
	 */
	private static final int FOURTEEN_DAYS_IN_MILLIS = 14*24*60*60*1000;
	/**
	 * Created once in the constructor and mutated in place by every stage. getResult hands out
	 * this same instance.
	 */
	protected final Result mResult;
    protected Activity mActivity;
    private final NewspaperDbAdapter mNewspaperProvider;
    private final HotzoneController mHotzoneController;
	protected OnOrderCompleteListener mOnOrderCompleteListener;
	protected OnAuthorizationListener mOnAuthorizationListener;
    /**
     * Copied onto each GetIssuesResponse in processOrder, so downstream code reads it from the
     * response rather than from this helper.
     */
    private boolean mOpenOnReady;
    /**
     * Assigned when processAdditionalPurchase subscribes and dismissed through its hideProgress
     * runnable.
     */
    private ProgressDialog mProgressBar;

    /**
     * These five flags are only forwarded into the payment-flow bundle by startPaymentFlow.
     * isFromSubscribeToRead also selects one branch of onProcessOrderComplete.
     */
    private boolean isLongPaymentFlow;
	private boolean isFromSubscribeToRead;
	private boolean isFromRadio;
	private boolean isFromArticle;
	private boolean isFromSmartPopupPageView;
	private boolean processAfterSignIn;

	/**
	 * Set by the catch blocks of processAdditionalPurchase and passed to
	 * handleAdditionalPurchaseError when the purchase reports false.
	 */
	private boolean mUpdateCCRequired;
    private Throwable mProcessAdditionalPurchaseError;
	private NewspaperInfo mNewspaperInfo;
	private final AppConfiguration mAppConfiguration;
	/**
	 * Re-entry guard: confirmOrder returns early while it is true. In onProcessOrderComplete, a
	 * false value at the end also means "show the error dialog".
	 */
	protected boolean mProcessing;
	private final MyLibraryCatalog mMyLibraryCatalog;
	/**
	 * When set, it is passed to IssueService.requestIssue and makes processOrder check whether the
	 * purchased SKU became the primary service's premium product.
	 */
	protected IapData mIapData;
	private final UserNotification mUserNotification;
	/**
	 * Holds the order flows, the purchase flow and the OrderCompleteEvent bus subscriptions, so
	 * clear() stops them all at once.
	 */
	private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final NavigationController mNavigationController;
    private final AnalyticsTracker mAnalyticsTracker;
	private final Lazy<SocialSignInManager> mSocialSignInManager;

	private final Lazy<AnalyticTrackerService> mCustomAnalytics;

	/**
	 * Notified from onOrderCompletedEvent when a completed order reports a service other than the
	 * current one.
	 */
	private OnOnServiceChangedListener mServiceChangedListener;

	/**
	 * Mutable holder for the order's inputs (cid, date, supplements, skip-download) and for what
	 * confirmOrder resolves (service, status, library profile).
	 */
	public static class Result {

		private String mCid;
		private IssueDateInfo mSelectedDate;
		private boolean mIsSubscription;
		private boolean mIncludeSupplements;
		/**
		 * Filled either by fillServices or by the status fetch in confirmOrder. A null value here
		 * makes confirmOrder fetch it.
		 */
		private UserSubscriptionStatus mAccount;
		private Service mService;
		private boolean mSkipDownload;
		/**
		 * Only fetched in confirmOrder for a primary, online service. Reset to null before each
		 * retry from the library sign-in path.
		 */
		private SubscriptionService.LibraryProfile mLibraryProfile;

		public String getCid() {
			return mCid;
		}

		public void setCid(String mCid) {
			this.mCid = mCid;
		}

		public IssueDateInfo getSelectedDate() {
			return mSelectedDate;
		}

		public void setSelectedDate(IssueDateInfo mSelectedDate) {
			this.mSelectedDate = mSelectedDate;
		}

		public boolean isSubscription() {
			return mIsSubscription;
		}

		public void setSubscription(boolean mIsSubscription) {
			this.mIsSubscription = mIsSubscription;
		}

		public boolean isIncludeSupplements() {
			return mIncludeSupplements;
		}

		public void setIncludeSupplements(boolean mIncludeSupplements) {
			this.mIncludeSupplements = mIncludeSupplements;
		}

		public Service getService() {
			return mService;
		}

		public void setService(Service mService) {
			this.mService = mService;
		}

		public UserSubscriptionStatus getStatus() {
			return mAccount;
		}

		public void setStatus(
				UserSubscriptionStatus mAccount) {
			this.mAccount = mAccount;
		}

		public boolean isSkipDownload() {
			return mSkipDownload;
		}

		public void setSkipDownload(boolean mSkipDownload) {
			this.mSkipDownload = mSkipDownload;
		}

		public void setLibraryProfile(SubscriptionService.LibraryProfile libraryProfile) {
			mLibraryProfile = libraryProfile;
		}

		public SubscriptionService.LibraryProfile getLibraryProfile() {
			return mLibraryProfile;
		}
	}

	/**
	 * Receives true when the issue was obtained and false on cancel or failure. It is reached only
	 * through callOnOrderComplete, which drops the listener after one call.
	 */
	public interface OnOrderCompleteListener {
		void onOrderComplete(boolean result);
	}

	/**
	 * Called from the end-of-trial dialog right after the order listener has been told false, so
	 * the caller can start sign-in or sign-up for the same response.
	 */
	public interface OnAuthorizationListener {
        void onAuthorize(GetIssuesResponse getIssuesResponse);
		void onRegister(GetIssuesResponse getIssuesResponse);
	}

	/**
	 * Stores collaborators only. mResult starts empty, so the service stays null until setIssue
	 * supplies one or confirmOrder resolves it via fillServices.
	 */
	public OrderHelper(Activity activity,
					   NewspaperDbAdapter newspaperProvider,
                       HotzoneController hotzoneController,
					   AppConfiguration appConfiguration,
					   MyLibraryCatalog myLibraryCatalog,
                       NavigationController navigationController,
					   UserNotification userNotification,
					   AnalyticsTracker analyticsTracker,
                       Lazy<AnalyticTrackerService> customAnalytics,
					   Lazy<SocialSignInManager> socialSignInManager) {
		mActivity = activity;
		mNewspaperProvider = newspaperProvider;
        mHotzoneController = hotzoneController;
		mAppConfiguration = appConfiguration;
		mMyLibraryCatalog = myLibraryCatalog;
		mNavigationController = navigationController;
		mUserNotification = userNotification;
		mAnalyticsTracker = analyticsTracker;
		mCustomAnalytics = customAnalytics;
		mSocialSignInManager = socialSignInManager;

		mResult = new Result();
	}

	public OrderHelper setIapData(IapData iapData) {
		mIapData = iapData;
		return this;
	}

	/**
	 * Splits a combined issue key: the first four characters become the cid, and characters 4 to
	 * 11 are parsed as yyyyMMdd. A key shorter than 12 characters throws
	 * StringIndexOutOfBoundsException from substring. An unparseable date is rethrown as
	 * IllegalArgumentException.
	 */
	public OrderHelper setIssue(String issue, Service service) {
		String cid = issue.substring(0, 4);
		Date selectedDate;
		try {
			selectedDate = new SimpleDateFormat("yyyyMMdd", Locale.US)
					.parse(issue.substring(4, 12));
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid issue format");
		}
		mResult.setCid(cid);
		mResult.setSelectedDate(new IssueDateInfo(selectedDate));
		mResult.setService(service);
		return this;
	}

	/**
	 * Passing a null service leaves the choice to confirmOrder, which then runs fillServices.
	 */
	public OrderHelper setIssue(String cid, Date issueDate, Service service) {
		mResult.setCid(cid);
		mResult.setSelectedDate(new IssueDateInfo(issueDate));
		mResult.setService(service);
		return this;
	}

	public OrderHelper setIncludeSupplements(boolean includeSupplements) {
		mResult.setIncludeSupplements(includeSupplements);
		return this;
	}

	public OrderHelper setOpenOnReady(boolean openOnReady) {
		mOpenOnReady = openOnReady;
		return this;
	}

	public OrderHelper setLongPaymentFlow(boolean isLongPaymentFlow) {
		this.isLongPaymentFlow = isLongPaymentFlow;
		return this;
	}

	/**
	 * Unlike the setters above, these return void and cannot be chained. Their values only reach
	 * the payment-flow bundle built in startPaymentFlow.
	 */
	public void setFromSubscribeToRead(boolean isFromSubscribeToRead) {
		this.isFromSubscribeToRead = isFromSubscribeToRead;
	}

	public void setFromRadio(boolean isFromRadio) {
		this.isFromRadio = isFromRadio;
	}

    public void setFromArticle(boolean fromArticle) {
        isFromArticle = fromArticle;
    }

	public void setFromSmartPopupPageView(boolean fromSmartPopupPageView) {
		isFromSmartPopupPageView = fromSmartPopupPageView;
	}

	public void setProcessAfterSignIn(boolean value) {
		processAfterSignIn = value;
	}

	public void setNewspaperInfo(NewspaperInfo newspaperInfo) {
		mNewspaperInfo = newspaperInfo;
	}

	/**
	 * Later dialogs, isFinishing checks and router lookups use this activity.
	 */
	public OrderHelper setActivity(Activity activity) {
		mActivity = activity;
		return this;
	}

	/**
	 * Each listener set here is called at most once, because callOnOrderComplete clears the field
	 * after calling it.
	 */
	public OrderHelper setOrderCompleteListener(
			OnOrderCompleteListener orderCompleteListener) {
		mOnOrderCompleteListener = orderCompleteListener;
		return this;
	}

	public OrderHelper setAuthorizationListener(
			OnAuthorizationListener authorizationListener) {
		mOnAuthorizationListener = authorizationListener;
		return this;
	}

    /**
     * Picks the service to order through and its status, writing both into result. Every
     * reachable, valid service with a non-null status is appended to available. First pass: accept
     * preferred if it is one of the newspaper's services and qualifies. Second pass, otherwise:
     * prefer the service whose id was saved under "Order-PreferService-<cid>". Then prefer a
     * non-primary service whose credits reach the issue-balance alert. Then fall back to the
     * primary service, or to a leftover service. An empty service list leaves result untouched.
     */
    public static void fillServices(Newspaper newspaper, Service preferred, List<Service> available, Result result) {
        List<Service> services = newspaper.getAvailableServices();
        if (!services.isEmpty()) {
            // Check preferred service
            for (Service service : services) {
                // Identity comparison: preferred must be the same instance as the list entry, and
                // the loop stops at the first accepted match.
                if (service == preferred) {
                    if (ServiceLocator.getInstance().getServiceReachability().isReachable(service)) {
                        if (service.isValid()) {
							// A status cached on the service wins. Otherwise it is fetched through
							// SubscriptionService, and a null result disqualifies the service.
							UserSubscriptionStatus status = service.getSubscriptionStatus() != null
									? service.getSubscriptionStatus()
									: SubscriptionService.getSubscriptionStatus(service);
							if (status != null) {
								available.add(service);
								result.setService(service);
								result.setStatus(status);
								break;
							}
						}
					}
                }
            }

            // Reached when preferred was null, absent, unreachable, invalid or without status.
            if (result.getService() == null) {
                // -1 when nothing was saved. The serviceId > 0 test below then disables the
                // saved-preference match.
                long serviceId = ServiceLocator.getInstance().getUserSettings().getCustom().getLong("Order-PreferService-" + result.getCid(), -1);
                Service prevService = null;
                Service primaryService = null;

				for (Service service : services) {
					if (ServiceLocator.getInstance().getServiceReachability().isReachable(service) && service.isValid()) {
						UserSubscriptionStatus status = service.getSubscriptionStatus() != null
								? service.getSubscriptionStatus()
								: SubscriptionService.getSubscriptionStatus(service);

						if (status != null) {
							available.add(service);
							// The saved id is checked before isPrimary, so a saved primary service
							// is picked here. It can also replace a non-primary service chosen
							// earlier in the loop, because this branch does not check
							// result.getService().
							if (serviceId > 0 && serviceId == service.getId()) {
								result.setService(service);
								result.setStatus(status);
							} else if (service.isPrimary()) {
								primaryService = service;
							} else if (status.getRemainigCredits() >=
									ServiceLocator.getInstance()
											.getAppConfiguration().getCatalogSettings().getIssueBalanceAlert() &&
									result.getService() == null) {
                                result.setService(service);
                                result.setStatus(status);
                            } else {
								// Ends up holding the last qualifying non-primary service that was
								// not picked.
								prevService = service;
                            }
                        }
                    }
                }

				if (result.getService() == null) {
					// By operator precedence this reads: primaryService == null || (!hotzoneActive
					// && primaryCredits < alert). With alert 1, primary credits 0 and no active
					// hotzone, the leftover service or available[0] is used. If the hotzone is
					// active, the primary service is chosen even with 0 credits.
					if (primaryService == null || !ServiceLocator.getInstance()
							.getHotzoneController().getLastStatus().isActive() &&
                            primaryService.getSubscriptionStatus().getRemainigCredits()
                                    < ServiceLocator.getInstance()
											.getAppConfiguration().getCatalogSettings().getIssueBalanceAlert()) {
                        if (prevService != null) {
                            result.setService(prevService);
                            result.setStatus(prevService.getSubscriptionStatus());
                        } else {
                            // If every qualifying service was skipped without a leftover, the
                            // first one collected is used. With an empty available list, the
                            // service stays null.
                            if (available.size() > 0) {
                                result.setService(available.get(0));
                                result.setStatus(available.get(0).getSubscriptionStatus());
                            }
                        }
                    } else {
                        result.setService(primaryService);
						result.setStatus(primaryService.getSubscriptionStatus());
                    }
                }
            }
        }
	}

	private void onPermissionReceived() {

	}

    /**
     * Returns immediately while an order is in flight or the activity is finishing. Otherwise it
     * sets mProcessing, which stays set until a dialog, an error or a later stage clears it.
     */
    public void confirmOrder() {
        if (mProcessing || mActivity.isFinishing())
			return;

		mProcessing = true;

		// Runs on an io thread. Any exception thrown here, such as a null newspaper, reaches the
		// error consumer below and ends in the retry dialog.
		Single<Result> orderFlow = Single.fromCallable(() -> {
            if (mResult.getService() == null) {
                Newspaper newspaper = mNewspaperProvider.getNewspaper(mResult.getCid());
                // A newspaper with exactly one service passes it as the preferred service. With
                // several services, fillServices applies its ranking.
                Service service = newspaper.getServices().size() == 1
                        ? newspaper.getServices().get(0)
                        : null;
                fillServices(newspaper, service, new ArrayList<>(), mResult);
                // Re-fetches the status for the chosen service instead of reusing the one
                // fillServices stored. In RxJava 2, a null return from fromCallable is signalled
                // as an error, which also leads to the retry dialog.
                return SubscriptionService.getSubscriptionStatus(mResult.getService());
            } else if (mResult.getStatus() == null) {
				return SubscriptionService.getSubscriptionStatus(mResult.getService());
            }
			return mResult.getStatus();
        })
        .subscribeOn(Schedulers.io())
        .flatMap(status -> {
			mResult.setStatus(status);
            // The library profile is only requested for an online primary service. Every other
            // case passes mResult through unchanged.
            if (mResult.getService() != null && mResult.getService().isPrimary() && !mResult.getService().isOffline()) {
                return SubscriptionService.getLibraryProfile(mResult.getService()).map(profile -> {
					mResult.setLibraryProfile(profile);
                    return mResult;
                });
            } else {
                return Single.just(mResult);
            }
        });

		// RxProgressDialog shows the "opening" dialog while the flow runs. Both outcomes land in
		// onOrderComplete on the main thread; errors pass a null status to select the retry
		// dialog.
		mCompositeDisposable.add(orderFlow
			.compose(new RxProgressDialog<>(mActivity, R.string.dlg_opening))
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe((result) -> onOrderComplete(mResult.getStatus(), mHotzoneController.getLastStatus()),
					(e) -> onOrderComplete(null, mHotzoneController.getLastStatus())));
	}

    /**
     * Decides the next step from the resolved status. A free issue is processed at once. A trial
     * with credits left but not yet active first asks for confirmation, unless the hotzone is
     * active or trial alerts are off. An inactive, non-trial subscription on a non-device account
     * goes to handleInactiveSubscription. Everything else is processed. A missing status or
     * service shows a retry/cancel dialog.
     */
    protected void onOrderComplete(UserSubscriptionStatus orderStatus, Status hotzoneStatus) { // runs on UI thread
		Newspaper np = null;
		boolean isFreeIssue = false;
		if (mResult != null && mResult.getService() != null) {
			// Looks the newspaper up by service and cid. Only its free flag is used here.
			np = mNewspaperProvider.getNewspaper(mResult.getService(), mResult.getCid());
			if (np != null && np.isFree()) {
				isFreeIssue = true;
			}
		}
        // Shared by all buttons of whichever dialog is shown, so only the first tap acts. Repeated
        // or late taps return without calling processOrder or the listener again.
        final NDWrapper<Boolean> isCommandExecuted = new NDWrapper<>(false);
		if (orderStatus != null && mResult.getService() != null) {
			if (isFreeIssue) {
                processOrder();
            } else if (orderStatus.getRemainigCredits() > 0 && orderStatus.isTrial() && !orderStatus.hasActiveTrial()
            		&& !hotzoneStatus.isActive() && mAppConfiguration.getCatalogSettings().isShowTrialAlert()) {
				// Builds a two-line "plan / remaining credits" message, separating labels from
				// values with tabs.
				String message =
						mActivity.getString(R.string.subscription_plan) + "\t\t"
								+ mActivity.getString(R.string.trial_subscription) + "\n\n"
								+ mActivity.getString(R.string.remaining_credits) + "\t\t"
								+ mActivity.getString(R.string.remaining_credits_format, orderStatus.getRemainigCredits());

				if (!mActivity.isFinishing()) {
                    new AlertDialog.Builder(mActivity)
                            .setTitle(mActivity.getString(R.string.account_status))
                            .setMessage(message)
                            .setCancelable(true)
                            .setPositiveButton(mActivity.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (isCommandExecuted.value) {
                                        return;
                                    }
                                    isCommandExecuted.value = true;
                                    dialog.dismiss();
                                    processOrder();
                                }
                            })
                            .setNegativeButton(mActivity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (isCommandExecuted.value) {
                                        return;
                                    }
                                    isCommandExecuted.value = true;
                                    dialog.dismiss();
                                    // Clears the guard before reporting, so a later confirmOrder
                                    // call can start a new order.
                                    mProcessing = false;
                                    callOnOrderComplete(false);
                                }
                            })
                            .show();
                }
			} else if (checkInactiveSubscription(orderStatus) && !orderStatus.isTrial()
					&& !mResult.getService().isDeviceAccount()) {
				handleInactiveSubscription(isCommandExecuted, orderStatus);
			} else {
				processOrder();
			}
		} else if (!mActivity.isFinishing()) {
            new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.error_dialog_title)
                    .setMessage(R.string.error_contacting_server)
                    .setPositiveButton(R.string.btn_retry, (dialog, which) -> {
                        if (isCommandExecuted.value) {
                            return;
                        }
						isCommandExecuted.value = true;
                        if (!mActivity.isFinishing()) {
                            dialog.dismiss();
                            // confirmOrder returns early while mProcessing is true, so it has to
                            // be cleared before the retry call.
                            mProcessing = false;
                            confirmOrder();
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                        if (isCommandExecuted.value) {
                            return;
                        }
                        isCommandExecuted.value = true;
                        if (!mActivity.isFinishing()) {
                            dialog.dismiss();
                            mProcessing = false;
                            callOnOrderComplete(false);
                        }
                    })
                    .show();
        }
    }

	/**
	 * One-shot delivery: the listener is nulled after use, so later calls, such as a second dialog
	 * callback, do nothing.
	 */
	private void callOnOrderComplete(boolean result) {
		if (mOnOrderCompleteListener != null) {
			mOnOrderCompleteListener.onOrderComplete(result);
			mOnOrderCompleteListener = null;
		}
	}

	/**
	 * Overridable hook. The base version treats any status that is not an active subscription as
	 * inactive.
	 */
	protected boolean checkInactiveSubscription(UserSubscriptionStatus orderStatus) {
		return !orderStatus.isActiveSubscription();
	}

    /**
     * Chooses how to present an inactive subscription. A behaviour profile id on the status opens
     * the smart popup. Otherwise a configured web update URL opens in the external viewer.
     * Otherwise an OK dialog appears. Only the OK dialog clears mProcessing and reports false.
     */
    protected void handleInactiveSubscription(final NDWrapper<Boolean> isCommandExecuted, UserSubscriptionStatus orderStatus) { // runs on UI thread
		if (!mActivity.isFinishing()) {
			if (!TextUtils.isEmpty(orderStatus.getBehaviourProfileId())) {
                handleInvalidSubscriptionBehaviourProfileId(orderStatus.getBehaviourProfileId());
            } else  {
                String url = mAppConfiguration.getOemParams().getWebUpdateSubscriptionUrl();
                if (!url.isEmpty()) {
                    ServiceLocator.getInstance().getNavigationController().launchExternalWebViewer(mActivity, url);
                } else {
                    new AlertDialog.Builder(mActivity)
                            .setTitle(mActivity.getString(R.string.account_status))
                            .setMessage(mActivity.getString(R.string.dlg_inactive_subscription))
                            .setPositiveButton(mActivity.getString(R.string.btn_ok), (dialog, which) -> {
                                if (isCommandExecuted.value) {
                                    return;
                                }
                                isCommandExecuted.value = true;
                                if (!mActivity.isFinishing()) {
                                    dialog.dismiss();
                                    mProcessing = false;
                                    callOnOrderComplete(false);
                                }
                            })
                            .show();
                }
			}
		}
	}

	/**
	 * Callers check isFinishing before calling this. The OK button reports false through the
	 * one-shot listener.
	 */
	protected void orderCompleteError(final String error) { // runs on UI thread
		new AlertDialog.Builder(mActivity)
				.setTitle(mActivity.getString(R.string.error_dialog_title))
				.setMessage(error)
				.setPositiveButton(mActivity.getString(R.string.btn_ok), (dialog, which) -> {
                    dialog.dismiss();
                    callOnOrderComplete(false);
                })
				.show();
	}

    /**
     * Requests the issue on an io thread and hands the response to onProcessOrderComplete on the
     * main thread. With no selected date the callable returns null, which RxJava 2 signals as an
     * error. That reaches onProcessOrderComplete(null, null), which shows the generic ordering
     * error.
     */
    protected void processOrder() {
    	Single order = Single.fromCallable(() -> {
			if (mResult.getSelectedDate() == null) {
            	return null;
        	}
        	GetIssuesResponse response = IssueService.requestIssue(mResult.getCid(),
        	        mResult.getSelectedDate().date,
        	        mResult.isIncludeSupplements(),
        	        mResult.getService(),
        	        mIapData,
					mResult.isSkipDownload());
        	response.setOpenOnReady(mOpenOnReady);

        	// Start downloading
        	if ("0".equals(response.getResponseInfo().get("result"))) {
				mMyLibraryCatalog.getMessages(mResult.getService());
				MyLibraryItem item = mMyLibraryCatalog.findItem(mResult.getCid(),
						mResult.mSelectedDate.date);
				if (item != null) {
					item.manualDownload();
				}
				// Polls every 250 ms for up to 5000 ms, which is 20 checks. The loop stops early
				// when the item becomes semi-ready or the thread is interrupted. Without a
				// matching item it does not wait at all.
				long waiting = 5000;
				while (!Thread.currentThread().isInterrupted() && item != null) {
					if (item.isSemiReady() || waiting <= 0)
						break;
					Thread.sleep(250);
					waiting -= 250;
				}
			} else {
				Newspaper np = mNewspaperProvider.getNewspaper(mResult.getService(), mResult.getCid());
				// For other result codes, the newspaper title (or "") is stored under
				// "issue-title" in the response info for later screens.
				response.getResponseInfo().put("issue-title", np != null ? np.getTitle() : "");
			}
        	return response;
		});

    	// doOnSuccess sits upstream of observeOn, so this check runs on the io thread that
    	// produced the response. It posts SubscriptionChangedEvent only when the primary service's
    	// premium product id equals the purchased SKU.
    	mCompositeDisposable.add(order.doOnSuccess(result -> {
			if (mIapData != null) {
				// Resolves a service the same way confirmOrder does when none has been set yet.
				if (mResult.getService() == null) {
					Newspaper np = mNewspaperProvider.getNewspaper( mResult.getCid());
					Service service = np.getServices().size() == 1 ? np.getServices().get(0) : null;
					fillServices(np, service, new ArrayList<>(), mResult);
				}
				Service primaryService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
				Resource<UserSubscriptionStatus> userSubscriptionStatus = ServiceLocator.getInstance().getSubscriptionRepository().subscription(primaryService);
				if (userSubscriptionStatus != null
						&& userSubscriptionStatus.data() != null
						&& userSubscriptionStatus.data().getPremiumProductId() != null
						&& userSubscriptionStatus.data().getPremiumProductId().equals(mIapData.getSku())) {
					RxBus.getDefault().postEvent(new SubscriptionChangedEvent(mResult.getService()));
				}

			}
		})
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(new RxProgressDialog(mActivity, R.string.dlg_opening))
        .subscribe((result) -> {
			// Skips handling once the activity is finishing. The listener is then left without a
			// result.
			if (mActivity.isFinishing())
				return;
			onProcessOrderComplete((GetIssuesResponse) result, null);
        }, (e) -> {
			// Only a ResponseException is forwarded, and its message becomes the dialog text. Any
			// other failure falls back to the generic ordering error.
			if (e instanceof ResponseException) {
				onProcessOrderComplete(null, (ResponseException) e);
			} else {
				onProcessOrderComplete(null, null);
			}
        }));
    }

	/**
	 * Asks the user to confirm a paid purchase of the issue. Without a service, or for a device
	 * account, the end-of-trial flow is shown instead. Confirm runs processAdditionalPurchase;
	 * Cancel clears mProcessing and reports false.
	 */
	protected void showPurchaseConfirmationRequiredDialog(String message, GetIssuesResponse response) {

		if (mResult.getService() == null || mResult.getService().isDeviceAccount()) {
			showEndOfTrialDialog(response);
			return;
		}

		final NDWrapper<Boolean> isCommandExecuted = new NDWrapper<>(false);
		if (!mActivity.isFinishing()) {
			new AlertDialog.Builder(mActivity)
					.setTitle(mActivity.getString(R.string.confirmation))
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(mActivity.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (isCommandExecuted.value || mActivity.isFinishing()) {
								return;
							}
							isCommandExecuted.value = true;
							dialog.dismiss();
							processAdditionalPurchase();
						}
					})
					.setNegativeButton(mActivity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (isCommandExecuted.value || mActivity.isFinishing()) {
								return;
							}
							isCommandExecuted.value = true;
							dialog.dismiss();
							mProcessing = false;
							callOnOrderComplete(false);
						}
					})
					.show();
		}
	}

	/**
	 * Tells the user the issue needs an account or purchase. Outside smart-edition mode, or when
	 * IAP and bundles are enabled without a web update URL, the guard is cleared. If adding
	 * accounts is allowed, the payment flow opens instead of this dialog. The buttons then depend
	 * on the SDK settings: sign in/sign up, install the full version, or just cancel.
	 */
	private void showEndOfTrialDialog(GetIssuesResponse issuesResponse) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}

		if (!mAppConfiguration.getAppMode().isSmartEdition() ||
				(mAppConfiguration.getFeatures().isIapAllowed() &&
					isBundlesSupport() &&
					mAppConfiguration.getOemParams()
						.getWebUpdateSubscriptionUrl()
						.isEmpty())) {
			mProcessing = false;
			if (mAppConfiguration.getSdkSettings().getAllowAddAccount()) {
				startPaymentFlow(issuesResponse, false);
				return;
			}
		}

		final NDWrapper<Boolean> isCommandExecuted = new NDWrapper<>(false);
		String appName = mActivity.getString(R.string.smart_edition_name);
		// When the smart-edition name resource is empty, the current service's display name is
		// shown instead.
		if (appName.isEmpty() && mResult.mService != null) {
			appName = mResult.mService.getDisplayName();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setTitle(mActivity.getString(R.string.account_status))
				.setMessage(Html
						.fromHtml(mActivity
								.getString(R.string.authorization_text, appName)))
				.setCancelable(true)
				.setOnCancelListener(dialog -> {
					if (isCommandExecuted.value) {
						return;
					}
					isCommandExecuted.value = true;
					dialog.dismiss();
					callOnOrderComplete(false);
				});

		if (mAppConfiguration.getSdkSettings().getAllowAddAccount()) {
			builder.setPositiveButton(R.string.sing_in, (dialog, which) -> {
				if (isCommandExecuted.value) {
					return;
				}
				isCommandExecuted.value = true;
				dialog.dismiss();
				// The order listener gets false before the authorization listener is told to sign
				// in, so the order is closed first.
				callOnOrderComplete(false);
				if (mOnAuthorizationListener != null) {
					mOnAuthorizationListener.onAuthorize(issuesResponse);
				}
			});

			if (!mAppConfiguration.getFeatures().isHideRegister()) {
				builder.setNegativeButton(R.string.sign_up, (dialog, which) -> {
					if (isCommandExecuted.value) {
						return;
					}
					isCommandExecuted.value = true;
					dialog.dismiss();
					callOnOrderComplete(false);
					if (mOnAuthorizationListener != null) {
						mOnAuthorizationListener.onRegister(issuesResponse);
					}
				});
			}
		} else if (!mAppConfiguration.getSdkSettings().getDisableSuggestInstallPressReader()) {
			// Opening the market neither sets the shared flag nor reports to the listener, so a
			// later cancel can still close the order.
			builder.setPositiveButton(R.string.install_fullversion, (dialog, which) -> {
				if (mActivity.isFinishing()) {
					return;
				}
				dialog.dismiss();
				mNavigationController.openMarket(mActivity);
			}).setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
				if (isCommandExecuted.value) {
					return;
				}
				isCommandExecuted.value = true;
				dialog.dismiss();
				callOnOrderComplete(false);
			});
		} else {
			builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
				if (isCommandExecuted.value) {
					return;
				}
				isCommandExecuted.value = true;
				dialog.dismiss();
				callOnOrderComplete(false);
			});
		}

		if (!mActivity.isFinishing()) {
			builder.show();
		}
	}

	/**
	 * Starts the payment screen in the dialog router, with the response and the caller's context
	 * flags in a Bundle. The bus subscription is made first, so an OrderCompleteEvent from the
	 * payment flow reaches onOrderCompletedEvent. Each call adds another subscription to
	 * mCompositeDisposable.
	 */
	private void startPaymentFlow(GetIssuesResponse issuesResponse, Boolean notAllowBuyingSingleIssueValue) {
		subscribeForOrderCompletedEvent();

		Bundle args = new Bundle();
		args.putParcelable("get_issues_result", issuesResponse);
		args.putBoolean("is_long", isLongPaymentFlow);
		args.putParcelable("newspaper_info", mNewspaperInfo);
		args.putBoolean("process_after_sign_in", processAfterSignIn);
		args.putBoolean("show_single_issue_as_latest", isFromSubscribeToRead);
		args.putBoolean("not_allow_buying_single_issue",
				notAllowBuyingSingleIssueValue);
		// The premium confirmation is suppressed for radio, article and smart-popup page-view
		// entry points. For example, isFromArticle = true gives false.
		boolean showPremiumConfirmation = !isFromRadio && !isFromArticle && !isFromSmartPopupPageView;
		args.putBoolean("PaymentViewModelPremiumConfirmationKey",
				showPremiumConfirmation);

		mNavigationController.startPaymentFlow(getDialogRouter(), args);
	}

	/**
	 * Delivers bus events on the main thread. The subscription lives until clear() is called.
	 */
	private void subscribeForOrderCompletedEvent() {
		mCompositeDisposable.add(RxBus.getDefault().observerFor(OrderCompleteEvent.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onOrderCompletedEvent));
	}

	private Router getDialogRouter() {
		return NavigationController.getConductorDialogRouter(mActivity);
	}

	/**
	 * Refreshes library messages so findItem can locate the purchased issue, then starts its
	 * manual download. Without a selected date or a matching item, nothing is downloaded.
	 */
	private void downloadOnSuccess() {
		mMyLibraryCatalog.getMessages(mResult.getService());
		MyLibraryItem item = null;
		if (mResult.mSelectedDate != null) {
			item = mMyLibraryCatalog.findItem(mResult.getCid(), mResult.mSelectedDate.date);
		}
		if (item != null) {
			item.manualDownload();
		}
	}

	/**
	 * Buys the issue after confirmation. The io-thread callable catches every failure, records it
	 * and returns a default response, so the chain itself does not error. A pending 3-D Secure
	 * response opens the confirmation dialog and waits for the first Confirm3DSCompleted event on
	 * the bus. The final boolean reports the outcome; on false, handleAdditionalPurchaseError
	 * shows why.
	 */
	public void processAdditionalPurchase() {
		// Default error text. It is passed into requestConfirmedBackIssue, which may replace it
		// with a server message before it is shown.
		final NDWrapper<String> updateCCErrorMessage = new NDWrapper<>(mActivity
				.getString(R.string.error_cannot_process_purchase));
		// Dismiss failures are ignored, because the dialog's window can already be gone when this
		// runs.
		Runnable hideProgress = () -> {
			try {
				if (mActivity != null && !mActivity.isFinishing() && mProgressBar != null && mProgressBar.isShowing()) {
					mProgressBar.dismiss();
				}
			} catch (Throwable e) {

			}
		};
		mCompositeDisposable.add(Single.fromCallable(() -> {
			DqResponseWithOptional3ds<Boolean> result = new DqResponseWithOptional3ds<>(false,
					false, null, null, null, true);
			try {
				DqResponseWithOptional3ds<Boolean> dqResponse = requestConfirmedBackIssues(updateCCErrorMessage);
				// A confirmed purchase downloads at once. A pending 3-D Secure purchase downloads
				// only after the confirmation event reports success.
				if (dqResponse.getResponse() && !dqResponse.isPending3ds()) {
					downloadOnSuccess();
				}
				result = dqResponse;
			} catch (NotValidCCException e) {
				// A card rejection marks that a card update is needed. The error is kept for
				// handleAdditionalPurchaseError.
				mUpdateCCRequired = true;
				mProcessAdditionalPurchaseError = e;
			} catch (Throwable e) {
				e.printStackTrace();
				mProcessAdditionalPurchaseError = e;
			}
			return result;
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.flatMap(dqResponseWithOptional3ds -> {
			if (dqResponseWithOptional3ds.isPending3ds()) {
				Bundle args = dqResponseWithOptional3ds.toBundle();
				NavigationController navigationController = ServiceLocator.getInstance().getNavigationController();
				navigationController.open3DSConfirmation(NavigationController.getConductorDialogRouter(mActivity), args);
				// firstOrError takes the next Confirm3DSCompleted posted on the bus, whichever
				// order it belongs to.
				return RxBus.getDefault().observerFor(Confirm3DSCompleted.class)
						.firstOrError()
						.map(dqResponse -> {
							boolean result = dqResponse.isSuccess();
							if (result) {
								downloadOnSuccess();
							}
							return result;
						})
						.subscribeOn(Schedulers.io());
			} else {
				return Single.just(dqResponseWithOptional3ds.getResponse());
			}
		})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(disposable -> {
					if (mActivity != null && !mActivity.isFinishing()) {
						mProgressBar = mUserNotification.showProgressDialog(mActivity,
								mActivity.getText(R.string.dlg_opening),
								dialog -> {
									try {
										disposable.dispose();
									} catch (Throwable e) {

									}
									mProcessing = false;
									hideProgress.run();
								});
						mProgressBar.show();
					}
				})
			.subscribe(
				(result) -> {
					mProcessing = false;
					hideProgress.run();
					// Failure feedback is shown only while the activity is alive.
					if (!result) {
						if (mActivity != null && !mActivity.isFinishing()) {
							handleAdditionalPurchaseError(mProcessAdditionalPurchaseError, updateCCErrorMessage.value, mUpdateCCRequired);
						}
					}
					// Tracking and the listener call happen only while a listener is still set. A
					// listener already consumed by an earlier dialog gets nothing.
					if (mOnOrderCompleteListener != null && (mActivity != null && !mActivity.isFinishing())) {
						trackDownload();
						callOnOrderComplete(result);
					}
				}
			));
	}

	/**
	 * Rebuilds the 12-character issue key (cid + yyyyMMdd) that setIssue(String) splits, and
	 * reports it as a download.
	 */
	private void trackDownload() {
		if (mResult.getSelectedDate() != null) {
			String issue = mResult.mCid
					+ new SimpleDateFormat("yyyyMMdd", Locale.US).format(mResult.getSelectedDate().date);
			mCustomAnalytics.get().download(new Issue(issue, ""));
		}
	}

	/**
	 * Overridable hook. Without a selected date it returns the same default response used for
	 * caught failures and sends no request.
	 */
	protected DqResponseWithOptional3ds<Boolean> requestConfirmedBackIssues(NDWrapper<String> updateCCErrorMessage) {
		if (mResult.getSelectedDate() == null) {
        	return new DqResponseWithOptional3ds<>(false,
					false, null, null, null, true);
        }

		return IssueService.requestConfirmedBackIssue(mResult.getCid(),
        		mResult.getSelectedDate().date, mResult.isIncludeSupplements(),
				updateCCErrorMessage, mResult.getService(), mResult.isSkipDownload());
	}

	/**
	 * With no recorded exception, the service-supplied or default message is shown. Any recorded
	 * exception shows the generic "contact server, retry" text instead. The OK buttons only close
	 * the dialog.
	 */
	protected void handleAdditionalPurchaseError(Throwable providerError, String message, boolean ccUpdateRequired) {
		if (providerError == null) {
			new AlertDialog.Builder(mActivity)
					.setTitle(R.string.error_dialog_title)
					.setMessage(message)
					.setPositiveButton(R.string.btn_ok, null)
					.show();

		} else {
			new AlertDialog.Builder(mActivity)
					.setTitle(R.string.error_dialog_title)
					.setMessage(R.string.error_contacting_server_retry)
					.setPositiveButton(R.string.btn_ok, null)
					.show();
		}
	}

	/**
	 * Routes the issue response by its "result" entry. A branch that returns early hands control
	 * to another dialog or flow. A branch that falls through with mProcessing cleared ends in
	 * orderCompleteError(unknownError). The success branch leaves mProcessing set and reports true
	 * itself, directly or through an info dialog.
	 */
	protected void onProcessOrderComplete(GetIssuesResponse response, ResponseException error) { // runs on UI thread
    	HashMap<String, String> responseInfo = (response == null ? null : response.getResponseInfo());
    	boolean hasAlert = false;
		String alertText = "";
    	MyLibraryItem item = null;
    	Service serviceToDownload = mResult.getService();    	
		String unknownError = mActivity.getString(R.string.error_ordering_issue);

        // A transport-level ResponseException without a response uses the exception message as the
        // error text.
        if (responseInfo == null && error != null) {
			unknownError = error.getMessage();
			mProcessing = false;
        } else if (responseInfo == null || responseInfo.get("result") == null) {
			Timber.e(TAG, "Unable to retrieve issue " + mResult.getCid() + " " + mResult.getSelectedDate());
			mProcessing = false;
		} else if (responseInfo.get("result").equals("10")) {
			if (!TextUtils.isEmpty(responseInfo.get("external-service-response"))) {
				new AlertDialog.Builder(mActivity)
						.setTitle(mActivity.getString(R.string.account_status))
						.setMessage(responseInfo.get("external-service-response"))
						.setPositiveButton(R.string.btn_ok, (dialog1, which) -> {
							dialog1.dismiss();
                            updateSubscriptions(response);
                        })
                .show();
                return;
            }

			// Without a service, or for a device account, IAP products decide between the payment
			// flow and the end-of-trial dialog.
			if (serviceToDownload == null || serviceToDownload.isDeviceAccount()) {
				if (response.getIapProducts().isEmpty()) {
					showEndOfTrialDialog(response);
				} else {
                    startPaymentFlow(response, false);
                }
				return;
			}

            // In smart-edition mode, bundle support opens the payment flow directly. Without it, a
            // formatted price leads to the purchase confirmation, and a missing price to the
            // inactive-subscription dialog.
            if (mAppConfiguration.getAppMode().isSmartEdition()) {
                if (isBundlesSupport()) {
                	updateSubscriptions(response);
                } else {
                    String price = responseInfo.get("price-formatted");
                    if (price == null) {
                        new AlertDialog.Builder(mActivity)
                                .setTitle(mActivity.getString(R.string.account_status))
                                .setMessage(mActivity.getString(R.string.dlg_inactive_subscription))
                                .setPositiveButton(mActivity.getString(R.string.btn_ok), (dialog, which) -> {
                                    if (!mActivity.isFinishing()) {
                                        dialog.dismiss();
                                        mProcessing = false;
										callOnOrderComplete(false);
									}
								})
								.show();
                    } else {
                        showPurchaseConfirmationRequiredDialog(
                                mActivity.getString(R.string.dlg_confirm_issue_purchase, price), response);
                    }

                }
                return;
            }

			// Otherwise a behaviour profile takes priority over a library profile. With neither,
			// the status's plan id is attached and the payment flow starts.
			if (!TextUtils.isEmpty(responseInfo.get("subscription-behaviour"))) {
				handleInvalidSubscriptionBehaviourProfileId(responseInfo.get("subscription-behaviour"));
            } else if (mResult.getLibraryProfile() != null && !mResult.getLibraryProfile().isEmpty()) {
                handleInvalidSubscriptionLibraryProfile(mResult.getLibraryProfile());
			} else {
				response.setSubscriptionPlanId(mResult.getStatus() != null ? mResult.getStatus().getSubscriptionPlanId() : "");
				mProcessing = false;
				startPaymentFlow(response, false);
			}
			return;
		} else if (responseInfo.get("result").equals("3")) {
			if (isBundlesSupport()) {
				updateSubscriptions(response);
				return;
			}

			if (responseInfo.get("price") != null) {
				mProcessing = false;
				if (!mAppConfiguration.getSdkSettings().getAllowAddAccount()
						|| !mAppConfiguration.getFeatures().isIapAllowed()) {
					showEndOfTrialDialog(response);
				} else {
                    startPaymentFlow(response, false);
				}
                return;
            } else {
                mProcessing = false;
            }
        } else if (responseInfo.get("result").equals("7") || responseInfo.get("result").equals("6")) {
			if (mResult.getService().isDeviceAccount()) {
				showEndOfTrialDialog(response);
				return;
			}

			String resultString = responseInfo.get("request-access-result");
			if (resultString == null) {
				Timber.e(TAG, "Unable to get request-access-result for " + mResult.getCid() + " " + mResult.getSelectedDate());
				mProcessing = false;
				String result = responseInfo.get("result-description");
				// Without an access result, "SubscriptionNotValid" with bundle support opens
				// payment. Any other description ends in the generic error.
				if (isBundlesSupport() && "SubscriptionNotValid".equals(result)) {
					updateSubscriptions(response);
					return;
				}
			} else if (resultString.equals("102")) {
				mProcessing = false;
				unknownError = mActivity.getString(R.string.error_request_access_result_102);
			} else {
				if (resultString.equals("202") && isBundlesSupport()) {
					updateSubscriptions(response);
					return;
				}
                if (resultString.equals("103")) {
                    if (responseInfo.get("price") != null) {
						String price = responseInfo.get("price-formatted");
						if (price == null) {
							// Falls back to the raw price with two decimals in the default locale.
							// For example, "4.5" becomes "4.50", or "4,50" in locales with a
							// decimal comma.
							price = String.format(Locale.getDefault(), "%.2f", Float.parseFloat(responseInfo.get("price")));
                        }
                        showPurchaseConfirmationRequiredDialog(
                                mActivity.getString(R.string.dlg_confirm_archived_issue_purchase, price), response);
                        return;
                    } else {
                        mProcessing = false;
                    }
                } else {
                	Timber.e( TAG, "Request-access-result " + resultString + " when retrieving " + mResult.getCid() + " " + mResult.getSelectedDate());
                    mProcessing = false;
                    // The server's full description replaces the default text, and the known
                    // access-result codes below override it again with local strings.
                    if (responseInfo.containsKey("result-full-description")) {
                        unknownError = responseInfo.get("result-full-description");
                    }
                    if (resultString.equals("401")) {
                        unknownError = mActivity.getString(R.string.error_request_access_result_401);
                    } else if (resultString.equals("203")) {
                        unknownError = mActivity.getString(R.string.dlg_inactive_subscription);
                    } else if (resultString.equals("410")) {
                        unknownError = mActivity.getString(R.string.error_request_access_result_410);
                    } else if (resultString.equals("411")) {
                        unknownError = mActivity.getString(R.string.error_request_access_result_411);
                    } else if (resultString.equals("420")) {
                        unknownError = mActivity.getString(R.string.error_request_access_result_420);
                    } else if (resultString.equals("450")) {
                        unknownError = mActivity.getString(R.string.error_request_access_result_450);
                    } else if (resultString.equals("451")) {
                        unknownError = mActivity.getString(R.string.error_request_access_result_451);
                    }
                }
            }
        } else if (isFromSubscribeToRead && serviceToDownload != null && !serviceToDownload.isDeviceAccount() && mAppConfiguration.getAppMode().isSmartEdition() && isBundlesSupport()) {
			startPaymentFlow(response, responseInfo.get("result").equals("0"));
			return;
		} else { // success
        	
        	// Success: the download is tracked before any alert is shown.
        	trackDownload();
        	
        	// Check alert service command
        	if (HttpRequestHelper.hasCommand(HttpRequestHelper.NDCommand.Type.Alert)) {
        		HttpRequestHelper.NDCommand alert = null;
        		for (HttpRequestHelper.NDCommand c : HttpRequestHelper.getCommands()) {
        			if (HttpRequestHelper.NDCommand.Type.Alert.equals(c.getName())) {
        				if (!mActivity.isFinishing()) {
							alertText = c.getData();
        				}
        				hasAlert = true;
        				alert = c;
        				break;
        			}
        		}
        		if (alert != null) {        			
        			HttpRequestHelper.removeCommand(alert);
        		}
        	}

        	if (mResult.mSelectedDate != null) {
        		item = mMyLibraryCatalog.findItem( mResult.getCid(), mResult.mSelectedDate.date);
        	}
        	
        	// Time-limited issues append their expiry, formatted as "MMM dd yyyy HH:mm" in the US
        	// locale, when the setting enables that dialog. An empty alert text gets no blank-line
        	// separator.
        	if (item != null && item.isLimitedPublication() && !mResult.getService().isOffline() && ServiceLocator.getInstance().getAppConfiguration().getSettingsOptions().getShowTimeLimitedLicenseDialog()) {
        		hasAlert = true;
        		
        		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy HH:mm", Locale.US);
        		if (alertText != null && !alertText.isEmpty()) {
        			alertText += "\n\n";
        		}
        		alertText += String.format(mActivity.getString(R.string.limited_publications_dialog_message), sdf.format((item.getExpirationDate())));
        	}
        	
        	if (hasAlert && alertText != null && !alertText.isEmpty()) {
	        	// Both OK and cancel report true. The order is treated as successful once the
	        	// dialog closes.
	        	new AlertDialog.Builder(mActivity, R.style.Theme_Pressreader_Info_Dialog_Alert)
					.setMessage(alertText)
					.setCancelable(true)
					.setOnCancelListener(dialog -> callOnOrderComplete(true))
					.setPositiveButton(mActivity.getString(R.string.btn_ok), (dialog, which) -> callOnOrderComplete(true))
                    .show();
        	}
        	
        	// Without an alert, success is reported immediately.
        	if (!hasAlert) {
        		callOnOrderComplete(true);
			}            
        }
        
        // Every branch that cleared mProcessing and fell through ends here with the message chosen
        // above.
        if (!mProcessing && !mActivity.isFinishing()) {
        	orderCompleteError(unknownError);
        }
    }

	/**
	 * Read from the OEM parameters each time, so configuration changes take effect on the next
	 * check.
	 */
	private boolean isBundlesSupport() {
		return mAppConfiguration.getOemParams().getBundlesSupported();
    }

	/**
	 * Overridable hook. The base version always opens the payment flow, without the single-issue
	 * restriction.
	 */
	protected void updateSubscriptions(GetIssuesResponse response) {
			startPaymentFlow(response, false);
	}

	
	/**
	 * Same as setIncludeSupplements, but not chainable.
	 */
	public void includeSupplements(boolean includeSupplements) {
		mResult.setIncludeSupplements(includeSupplements);
	}

	public Result getResult() {
		return mResult;
	}

	/**
	 * CompositeDisposable.clear disposes current subscriptions but keeps the container usable, so
	 * this helper can start new orders afterwards. The listener is dropped without being called.
	 */
	public void clear() {
		mCompositeDisposable.clear();
		if (mOnOrderCompleteListener != null) {
			mOnOrderCompleteListener = null;
		}
	}

	public void setSkipDownload(boolean skipDownload) {
		mResult.setSkipDownload(skipDownload);
	}

	/**
	 * Posted on the RxBus, where startPaymentFlow's subscription receives it. The cid decides
	 * whether it completes this helper's order.
	 */
	public static class OrderCompleteEvent {
		public String cid;
		public boolean result;
    	public Service service;
		
		public OrderCompleteEvent(Service service, String cid, boolean result) {
			this.cid = cid;
			this.result = result;
    		this.service = service;
		}
	}

    /**
     * Handles an OrderCompleteEvent received from the bus.
     */
	public synchronized void onOrderCompletedEvent(OrderCompleteEvent event) {
    	// equals is called on the event's service, so a null current service counts as a change.
    	if (mServiceChangedListener != null && !event.service.equals(mResult.mService)) {
    		mServiceChangedListener.onChanged(event.service);
		}

        // Events for other cids are ignored. A matching one reports true through the one-shot
        // listener.
        if (mResult.getCid().equals(event.cid)) {
            callOnOrderComplete(true);
        }
    }

	/**
	 * Shows the HTML invalid-subscription popup for the current service and profile id. It does
	 * not clear mProcessing or notify the order listener.
	 */
	private void handleInvalidSubscriptionBehaviourProfileId(String subscriptionProfileId) { // runs on UI thread
		SmartPopupBuilder smartPopupBuilder = new SmartPopupBuilder(mActivity);
		smartPopupBuilder
				.useHtml(true)
				.setService(mResult.mService).build()
				.showInvalidSubscriptionDialog(subscriptionProfileId);
	}

    /**
     * Signs the user in through the "library" provider, passing the profile's external id and the
     * primary service. After a dismiss or a successful sign-in, the library profile is cleared and
     * the order is requested again. Clearing it matters: a "10" result with a non-empty profile
     * would route back here otherwise. A lookup failure does the same, while a sign-in error only
     * shows an alert.
     */
    private void handleInvalidSubscriptionLibraryProfile(SubscriptionService.LibraryProfile libraryProfile) { // runs on UI thread
        mCompositeDisposable.add(mSocialSignInManager.get().get("library")
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((provider) -> {
                    String providerId = provider.getId();
                    Service primaryService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
					provider.requestLogin(mActivity, primaryService, true, libraryProfile.externalId, new SocialSingInProvider.ExtendedSocialSingInProviderCallback() {
                        @Override
                        public void onDialogDismissed(boolean isCanceled) {
							mResult.setLibraryProfile(null);
                            processOrder();
                        }

                        @Override
                        public void onAuthorized(String token, boolean newAccount) {
                            // The login is recorded for the provider id captured before the
                            // request and the current primary service.
                            mAnalyticsTracker.login(providerId,
                                    ServiceLocator.getInstance().getServiceManager().getPrimaryService());
							mResult.setLibraryProfile(null);
                            processOrder();
                        }

                        @Override
                        public void onError(String error) {
                            if (!mActivity.isFinishing()) {
                                mUserNotification.createAlertDialog(mActivity, mActivity
                                                .getString(R.string.error_dialog_title),
                                        TextUtils.isEmpty(error)
                                                ? mActivity
                                                .getString(R.string.error_user_authorization)
                                                : error)
                                        .show();
                            }
                        }
                    });
                }, (e) -> {
					mResult.setLibraryProfile(null);
                    processOrder();
                }));
    }

    /**
     * Only one listener is kept. A later call replaces it, and null disables notifications.
     */
    public void setOnServiceChanged(OnOnServiceChangedListener listener) {
    	mServiceChangedListener = listener;
	}

	public interface OnOnServiceChangedListener {
    	void onChanged(Service service);
	}
}
