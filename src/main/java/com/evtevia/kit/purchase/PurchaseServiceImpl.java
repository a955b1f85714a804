/*
 * Wraps an InAppStoreService. It forwards purchase, validation and restore requests to the store
 * and, on success, republishes the results on its own observables and hands the receipts to the
 * offline helper. Subscription product ids come from the application config; they are fetched on
 * start and again each time the application state changes to FOREGROUND. Every store callback is
 * registered on one subscription manager, which start creates and cancel or stop tears down. The
 * methods that subscribe therefore need start to have run first, and the constructor runs start
 * only when in-app purchasing is enabled.
 */
package com.evtevia.kit.purchase;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.service.KITApplicationStateCallback;

import java.util.List;

class PurchaseServiceImpl implements PurchaseService {
    private final InAppStoreService inAppStoreService;
    private final KITApplicationConfig applicationConfig;
    private final SCRATCHApplicationState applicationState;
    private final PurchaseOfflineSupportHelper offlineSupportHelper;

    private final SCRATCHObservableImpl<List<InAppProduct>> inAppProductsSubscriptionObservable = new SCRATCHObservableImpl<>(true);
    private final SCRATCHObservableImpl<InAppPurchaseReceipt> purchasedInAppProductObservable = new SCRATCHObservableImpl<>(false);
    private final SCRATCHObservableImpl<List<InAppPurchaseReceipt>> restoredPurchasesObservable = new SCRATCHObservableImpl<>(true);

    private final SCRATCHObservableImpl<List<InAppProduct>> inAppSinglePurchaseProductsObservable = new SCRATCHObservableImpl<>(true);

    /**
     * Null until start runs. It is replaced on each start, and every subscription in this class is
     * registered on it, so one cancel ends them all.
     */
    private SCRATCHSubscriptionManager subscriptionManager;

    public PurchaseServiceImpl(
            InAppStoreService inAppStoreService,
            KITApplicationConfig ApplicationConfig,
            SCRATCHApplicationState applicationState,
            PurchaseOfflineSupportHelper offlineSupportHelper) {
        this.inAppStoreService = inAppStoreService;
        this.applicationConfig = ApplicationConfig;
        this.applicationState = applicationState;
        this.offlineSupportHelper = offlineSupportHelper;

        // When in-app purchasing is disabled, start is not run and subscriptionManager stays null
        // until a caller starts the service.
        if (ApplicationConfig.inAppEnabled()) {
            start();
        }
    }

    @Override
    public void cancel() {
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
    }

    @Override
    public void start() {
        subscriptionManager = new SCRATCHSubscriptionManager();
        // The products are fetched once here; observeApplicationState then repeats this fetch on
        // each return to FOREGROUND.
        fetchInAppSubscriptionProducts();
        observeApplicationState();
    }

    @Override
    public void stop() {
        cancel();
    }

    @Override
    public SCRATCHObservable<List<InAppProduct>> inAppSubscriptionProducts() {
        return inAppProductsSubscriptionObservable;
    }

    @Override
    public SCRATCHObservable<List<InAppProduct>> availableSinglePurchaseProducts() {
        return inAppSinglePurchaseProductsObservable;
    }

    @Override
    public void setAvailableSinglePurchaseProducts(List<String> availablePurchaseProductIds) {
        // A null or empty id list returns early, so the single-purchase list published earlier
        // stays as it was.
        if (SCRATCHCollectionUtils.isNullOrEmpty(availablePurchaseProductIds)) {
            return;
        }

        // There is no first() here, so every successful emission of this fetch is republished,
        // while failed results publish nothing.
        inAppStoreService.fetchInAppProducts(availablePurchaseProductIds).subscribe(subscriptionManager, this, (data, self) -> {
            if (data.isSuccess()) {
                inAppSinglePurchaseProductsObservable.notifyEvent(data.getData());
            }
        });
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<InAppPurchaseReceipt>> purchaseInAppProduct(InAppProduct product) {
        SCRATCHObservable<SCRATCHStateData<InAppPurchaseReceipt>> observable = inAppStoreService.purchaseInAppProduct(product);
        // first() limits the side effects to the first emitted state. On success, subscribers of
        // purchasedInAppProduct are notified and the receipt is recorded with the offline helper
        // via addPurchase.
        observable.first().subscribe(subscriptionManager, this, (data, self) -> {
            if (data.isSuccess()) {
                InAppPurchaseReceipt purchasedInAppProduct = data.getData();

                self.updatePurchasedInAppProduct(purchasedInAppProduct);
                self.offlineSupportHelper.addPurchase(purchasedInAppProduct);
            }
        });

        // The store's observable is returned unchanged, so callers still see every state it emits,
        // not only the first one handled above.
        return observable;
    }

    @Override
    public SCRATCHObservable<InAppPurchaseReceipt> purchasedInAppProduct() {
        return purchasedInAppProductObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<InAppPurchaseReceipt>> validatePurchasedInAppProduct(String productId) {
        // Passes straight through to the store; the result is neither published nor saved offline.
        return inAppStoreService.validatePurchasedInAppProduct(productId);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<InAppPurchaseReceipt>>> restorePurchases() {
        SCRATCHObservable<SCRATCHStateData<List<InAppPurchaseReceipt>>> restorePurchasesObservable = inAppStoreService.restorePurchases();
        // Only the first state is handled. On success, the receipt list is published on
        // restoredPurchases and handed to savePurchases.
        restorePurchasesObservable.first().subscribe(subscriptionManager, this, (data, self) -> {
            if (data.isSuccess()) {
                List<InAppPurchaseReceipt> receipts = data.getData();

                self.restoredPurchasesObservable.notifyEvent(receipts);
                self.offlineSupportHelper.savePurchases(receipts);
            }
        });

        return restorePurchasesObservable;
    }

    @Override
    public SCRATCHObservable<List<InAppPurchaseReceipt>> restoredPurchases() {
        return restoredPurchasesObservable;
    }

    @Override
    public List<InAppPurchaseReceipt> savedPurchases() {
        // Reads back what purchaseInAppProduct stored with addPurchase and what restorePurchases
        // stored with savePurchases.
        return offlineSupportHelper.getSavedPurchases();
    }

    private void updatePurchasedInAppProduct(InAppPurchaseReceipt purchasedInAppProduct) {
        purchasedInAppProductObservable.notifyEvent(purchasedInAppProduct);
    }

    private void fetchInAppSubscriptionProducts() {
        // Uses the configured ids and takes one result per call; the foreground callback calls
        // this again for later refreshes.
        inAppStoreService.fetchInAppProducts(applicationConfig.inAppProductIds())
                .first()
                .subscribe(subscriptionManager, this, (data, self) -> {
                    if (data.isSuccess()) {
                        self.updateInAppSubscriptionProducts(data.getData());
                    }
                });
    }

    private void updateInAppSubscriptionProducts(List<InAppProduct> inAppSubscriptionProducts) {
        // Unlike the other publishers here, this uses notifyEventIfChanged, so a foreground
        // refresh that returns the same list is meant not to reach subscribers again.
        inAppProductsSubscriptionObservable.notifyEventIfChanged(inAppSubscriptionProducts);
    }

    private void observeApplicationState() {
        // The callback gets the current manager, so it is bound to the same lifetime as the other
        // subscriptions of this start.
        applicationState.getStateChangedObservable().subscribe(new ApplicationStateCallback(subscriptionManager, this));
    }

    /**
     * A static nested class holds no implicit reference to the outer instance, so the service is
     * passed in and handed back as self.
     */
    private static class ApplicationStateCallback extends KITApplicationStateCallback<PurchaseServiceImpl> {
        ApplicationStateCallback(SCRATCHSubscriptionManager subscriptionManager, PurchaseServiceImpl self) {
            super(subscriptionManager, self);
        }

        @Override
        protected void onStateChanged(SCRATCHApplicationState.State state, PurchaseServiceImpl self) {
            // Refresh the subscription products whenever the app comes back to the foreground
            if (state == SCRATCHApplicationState.State.FOREGROUND) {
                self.fetchInAppSubscriptionProducts();
            }
        }
    }
}
