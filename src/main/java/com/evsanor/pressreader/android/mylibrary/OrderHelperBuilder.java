/*
 * Sets up an issue order on an injected OrderHelper and decides when the caller hears that the
 * order is complete. Callers fill in the issue id, date, service, purchase and flags through
 * chained setters or an Options bundle, then call orderNewspaper. While the deep-linking radiant
 * access flag is set, orderNewspaper first waits on a background thread; it then copies the
 * builder state into the OrderHelper, attaches authorization and completion listeners, and starts
 * either an additional purchase or an order confirmation. On success with waitForReady set, the
 * caller is told only once a DownloadEvent shows the matching library item semi-ready, and a
 * progress dialog is shown meanwhile. clear disposes the subscriptions, drops the held listener
 * and dismisses any dialog.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.OrderHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.UserNotification;
import com.evsanor.pressreader.android.core.events.DownloadEvent;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.deeplinking.DeepLinking;
import com.evsanor.pressreader.android.iap.IapData;
import com.evsanor.pressreader.android.navigation.NavigationController;

import dagger.Lazy;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public final class OrderHelperBuilder {

    private final BaseActivity mContext;
    private final OrderHelper mOrderHelper;
    private final NavigationController mNavigationController;
    private final Lazy<UserNotification> mUserNotification;
    private final Lazy<MyLibraryCatalog> myLibraryCatalog;

    /**
     * One dialog field serves both the wait for radiant access and the wait for a download, so
     * whichever was shown last is the one that dismissProgressDialog and clear close.
     */
    private ProgressDialog mProgressBar;
    /**
     * When set, the purchase's first SKU and token are passed on as IapData, and its presence also
     * forces confirmOrder over processAdditionalPurchase.
     */
    private Purchase iapData;
    private String cid;
    private Date date;
    private Service service;

    private boolean includeSupplements;
    private boolean waitForReady;
    private boolean isLongPaymentFlow;
    private boolean isSkipDownload;
    private boolean isFromSubscribeToRead;
    private boolean isFromRadio;
    private boolean isFromSmartPopupPageView;
    private boolean processAfterSignIn;
    private NewspaperInfo mNewspaperInfo;
    /**
     * Only setConfirmedPayment changes this flag, because applyOptions does not touch it.
     */
    private boolean isConfirmedPayment;
    /**
     * Stays null until orderNewspaper gets past the radiant-access wait, which is why clear checks
     * it before calling clear on it.
     */
    private OrderHelper orderHelper;
    /**
     * Holds the radiant-access polling job; after clear disposes it, RxJava's CompositeDisposable
     * disposes anything added later at once, so a later orderNewspaper that has to wait never
     * resumes.
     */
    private CompositeDisposable mRxSubscription = new CompositeDisposable();

    public OrderHelperBuilder(BaseActivity context,
                              OrderHelper orderHelper,
                              NavigationController navigationController,
                              Lazy<UserNotification> userNotification,
                              Lazy<MyLibraryCatalog> myLibraryCatalog) {
        mContext = context;
        mOrderHelper = orderHelper;
        mNavigationController = navigationController;
        mUserNotification = userNotification;
        this.myLibraryCatalog = myLibraryCatalog;
    }

    /**
     * Overwrites the newspaper info and all eight flags but leaves cid, date, service, purchase
     * and isConfirmedPayment alone; calls to applyOptions and the single setters are applied in
     * order, so the last one wins.
     */
    public OrderHelperBuilder applyOptions(Options options) {
        this.mNewspaperInfo = options.newspaperInfo;
        this.waitForReady = options.waitForReady;
        this.isLongPaymentFlow = options.isLongPaymentFlow;
        this.includeSupplements = options.includeSupplements;
        this.isFromSubscribeToRead = options.isFromSubscribeToRead;
        this.isSkipDownload = options.isSkipDownload;
        this.isFromRadio = options.isFromRadio;
        this.isFromSmartPopupPageView = options.isFromSmartPopupPageView;
        this.processAfterSignIn = options.processAfterSignIn;
        return this;
    }

    public OrderHelperBuilder setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public OrderHelperBuilder setDate(Date date) {
        this.date = date;
        return this;
    }

    public OrderHelperBuilder setIapData(Purchase iapData) {
        this.iapData = iapData;
        return this;
    }

    public OrderHelperBuilder setService(Service service) {
        this.service = service;
        return this;
    }

    public OrderHelperBuilder setIncludeSupplements(boolean includeSupplements) {
        this.includeSupplements = includeSupplements;
        return this;
    }

    public OrderHelperBuilder setWaitForReady(boolean waitForReady) {
        this.waitForReady = waitForReady;
        return this;
    }

    public OrderHelperBuilder setLongPaymentFlow(boolean longPaymentFlow) {
        isLongPaymentFlow = longPaymentFlow;
        return this;
    }

    public OrderHelperBuilder setNewspaperInfo(NewspaperInfo newspaperInfo) {
        mNewspaperInfo = newspaperInfo;
        return this;
    }

    public OrderHelperBuilder setConfirmedPayment(boolean confirmedPayment) {
        isConfirmedPayment = confirmedPayment;
        return this;
    }

    public OrderHelperBuilder setSkipDownload(boolean skipDownload) {
        isSkipDownload = skipDownload;
        return this;
    }

    /**
     * The listener is only kept here; proceedOnComplete receives it and decides whether to call it
     * now or after the download.
     */
    public OrderHelperBuilder setOnOrderCompleteListener(OrderHelper.OnOrderCompleteListener onOrderCompleteListener) {
        this.onOrderCompleteListener = onOrderCompleteListener;
        return this;
    }

    private OrderHelper.OnOrderCompleteListener onOrderCompleteListener;


    /**
     * Must run on the main thread, since it shows dialogs and, after waiting, calls itself again
     * through AndroidSchedulers.mainThread.
     */
    public void orderNewspaper() {
        if (DeepLinking.radiantAccessIsRunning) { // wait until the running radiant access has finished
            mProgressBar = mUserNotification.get().showProgressDialog(mContext, mContext.getText(R.string.dlg_opening));
            mProgressBar.show();

            // Polls the static flag every 250 ms on the computation scheduler, then calls
            // orderNewspaper again on the main thread; with the flag cleared, that second call
            // goes past this branch and closes the dialog.
            mRxSubscription.add(Completable.fromAction(() -> {
                while (DeepLinking.radiantAccessIsRunning) {
                    try {
                        Thread.sleep(250);
                    } catch (Throwable ignore) {
                        //no worries
                    }
                }
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::orderNewspaper)
            );

            return;
        }

        // Closes the "opening" dialog shown by the waiting branch; a direct call with no earlier
        // wait finds it null.
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }

        // Saving the injected helper in this field is what lets clear reach it later.
        orderHelper = mOrderHelper;
        orderHelper.setIssue(cid, date, service);
        orderHelper.includeSupplements(includeSupplements);
        orderHelper.setOpenOnReady(waitForReady);
        orderHelper.setLongPaymentFlow(isLongPaymentFlow);
        orderHelper.setNewspaperInfo(mNewspaperInfo);
        orderHelper.setSkipDownload(isSkipDownload);
        orderHelper.setFromSubscribeToRead(isFromSubscribeToRead);
        orderHelper.setFromRadio(isFromRadio);
        orderHelper.setFromSmartPopupPageView(isFromSmartPopupPageView);
        orderHelper.setProcessAfterSignIn(processAfterSignIn);

        if (iapData != null) {
            // Only the first SKU of the purchase is used, and the third IapData argument is null.
            orderHelper.setIapData(new IapData(iapData.getSkus().get(0), iapData.getPurchaseToken(), null));
        }
        // Registration opens through the Conductor dialog router, while authorization opens
        // against the activity itself.
        OrderHelper.OnAuthorizationListener mOnAuthorizeListener = new OrderHelper.OnAuthorizationListener() {

            @Override
            public void onRegister(GetIssuesResponse result) {
                mNavigationController.openRegistration(getDialogRouter(), result, false);
            }

            @Override
            public void onAuthorize(GetIssuesResponse result) {
                mNavigationController.openAuthorization(mContext, result);
            }
        };

        orderHelper.setAuthorizationListener(mOnAuthorizeListener);

        orderHelper.setOrderCompleteListener(success -> {
            if (success) {
                // The library item for cid and date goes to the large-file dialog together with
                // the continuation that runs the network check and then proceedOnComplete.
                mContext.showLargeFileDownloadDialog(() -> {
                    boolean delayOrderComplete = waitForReady;
                    // When network settings require a pause, an item that allows mobile downloads
                    // is paused and resumed again; any other item stays paused and
                    // delayOrderComplete becomes false, so the caller is told at once instead of
                    // waiting for a download that is on hold.
                    if (NetworkConnectionManager.needPauseItemDueNetworkSettings()) {
                        MyLibraryItem item = myLibraryCatalog.get().findItem(cid, date);
                        if (item != null) {
                            if (item.isAllowMobileInternetDownload()) {
                                item.pauseDownloading();
                                item.resumeDownloading();
                            } else {
                                item.pauseDownloading();
                                delayOrderComplete = false;
                            }
                        }
                    }
                    proceedOnComplete(mContext, onOrderCompleteListener, success, delayOrderComplete, orderHelper.getResult());
                }, myLibraryCatalog.get().findItem(cid, date));
            } else {
                proceedOnComplete(mContext, onOrderCompleteListener, success, waitForReady, orderHelper.getResult());
            }
        });

        // Takes the additional-purchase path only when payment is confirmed and no Purchase is
        // attached; for example, setConfirmedPayment(true) together with setIapData(p) still goes
        // to confirmOrder.
        if (isConfirmedPayment && iapData == null) {
            orderHelper.processAdditionalPurchase();
        } else {
            orderHelper.confirmOrder();
        }
    }

    /**
     * Either calls the listener at once or subscribes to download events and keeps the listener
     * and result so onDownloadComplete can call it later.
     */
    private void proceedOnComplete(BaseActivity context, OrderHelper.OnOrderCompleteListener listener, boolean success, boolean delayOrderComplete, OrderHelper.Result result) {
        if (delayOrderComplete && success) {
            // The item is looked up by the cid and selected date from the order result, not by the
            // builder's own cid and date, and with a null date when no date was selected.
            MyLibraryItem item = myLibraryCatalog.get().findItem(result.getCid(), result.getSelectedDate() != null ? result.getSelectedDate().date : null);
            // A missing item or one that is already ready skips the wait and falls through to the
            // immediate listener call.
            if (item != null && !item.isReady()) {
                // A paused item gets no progress dialog, but its download events are still
                // watched.
                if (!item.isPaused()) {
                    // Cancelling this dialog disposes the download subscription, so in that case
                    // the listener is never called.
                    mProgressBar = mUserNotification.get().showProgressDialog(context, context.getText(R.string.dlg_processing), dialog -> {
                        if (mDownloadEventSubscription != null) {
                            mDownloadEventSubscription.dispose();
                        }
                    });
                    mProgressBar.show();
                }
                //wait until download is complete
                mDownloadEventSubscription = DownloadEvent.createDownloadEventObs()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onDownloadComplete, e -> {
                                    // On a stream error the dialog closes and the listener still
                                    // gets the original success value, unless the activity is
                                    // finishing.
                                    dismissProgressDialog();
                                    e.printStackTrace();
                                    if (listener != null && !context.isFinishing()) {
                                        listener.onOrderComplete(success);
                                    }
                                });

                // onDownloadComplete reads these two fields; clear nulls the listener so that a
                // late event does not call it.
                mOnOrderCompleteListener = listener;
                mResult = result;
                return;
            }
        }
        if (listener != null) {
            listener.onOrderComplete(success);
        }
    }

    private OrderHelper.Result mResult;

    //region OrderComplete listener logic
    private Disposable mDownloadEventSubscription;
    private OrderHelper.OnOrderCompleteListener mOnOrderCompleteListener;

    public void clear() {
        if (mDownloadEventSubscription != null) {
            mDownloadEventSubscription.dispose();
        }
        mOnOrderCompleteListener = null;
        if (orderHelper != null) {
            orderHelper.clear();
        }
        if (mRxSubscription != null) {
            mRxSubscription.dispose();
        }
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (mProgressBar != null && mProgressBar.isShowing()) {
            try {
                mProgressBar.dismiss();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Synchronized and run on the main thread through observeOn, and it ignores events until the
     * item is semi-ready.
     */
    private synchronized void onDownloadComplete(DownloadEvent event) {
        if (!event.item.isSemiReady()) {
            return;
        }
        // Matches on both cid and issue date; for example, a result for cid "abc" ignores a
        // semi-ready item with cid "abc" but another issue date, and keeps waiting.
        if (mResult == null || TextUtils.isEmpty(mResult.getCid())
                || mResult.getSelectedDate() == null
                || mResult.getSelectedDate().date == null
                || !mResult.getCid().equals(event.item.getCid())
                || !event.item.getIssueDate().equals(mResult.getSelectedDate().date)) {
            return;
        }
        // The listener is null after clear, in which case the dialog is left for clear to close.
        if (mOnOrderCompleteListener != null) {

            mOnOrderCompleteListener.onOrderComplete(true);
            dismissProgressDialog();
        }

        // Disposing after the first match makes later events for the same item do nothing.
        if (mDownloadEventSubscription != null) {
            mDownloadEventSubscription.dispose();
            mDownloadEventSubscription = null;
        }
    }
//endregion

    public static final class Options {
        /**
         * All flags default to false, so only the fields a caller sets through the chained setters
         * differ from a plain order.
         */
        public boolean waitForReady = false;
        public boolean isLongPaymentFlow = false;
        public boolean includeSupplements = false;
        public boolean isFromSubscribeToRead = false;
        public boolean isFromRadio = false;
        public boolean isFromSmartPopupPageView = false;
        public boolean isSkipDownload = false;
        public boolean processAfterSignIn = false;
        public NewspaperInfo newspaperInfo;

        /**
         * The newspaper info is the only required value; applyOptions copies it over the builder's
         * own, including a null one.
         */
        public Options(NewspaperInfo newspaperInfo) {
            this.newspaperInfo = newspaperInfo;
        }

        public Options setIsSkipDownload(boolean skipDownload) {
            isSkipDownload = skipDownload;
            return this;
        }

        public Options setWaitForReady(boolean waitForReady) {
            this.waitForReady = waitForReady;
            return this;
        }

        public Options setLongPaymentFlow(boolean longPaymentFlow) {
            isLongPaymentFlow = longPaymentFlow;
            return this;
        }

        public Options setIncludeSupplements(boolean includeSupplements) {
            this.includeSupplements = includeSupplements;
            return this;
        }

        public Options setFromSubscribeToRead(boolean fromSubscribeToRead) {
            isFromSubscribeToRead = fromSubscribeToRead;
            return this;
        }

        public Options setFromRadio(boolean fromRadio) {
            isFromRadio = fromRadio;
            return this;
        }

        public Options setFromSmartPopupPageView(boolean fromSmartPopupPageView) {
            isFromSmartPopupPageView = fromSmartPopupPageView;
            return this;
        }

        public Options setProcessAfterSignIn(boolean processAfterSignIn) {
            this.processAfterSignIn = processAfterSignIn;
            return this;
        }
    }

    /**
     * Looked up each time registration opens, using the activity held by the builder.
     */
    private Router getDialogRouter() {
        return NavigationController.getConductorDialogRouter(mContext);
    }
}
