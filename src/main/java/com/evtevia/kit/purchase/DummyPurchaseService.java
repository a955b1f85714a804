/*
 * Simulates in-app purchasing with no store behind it: products and receipts are generated in
 * memory and pushed to subscribers through SCRATCH observables. Subscription products come from
 * the application config's product ids, and single-purchase products come from a fixed numbered id
 * pattern. Every purchase is kept in one shared receipt list that restore, validate and
 * savedPurchases all read. start creates a subscription manager, publishes subscription products
 * and the saved list, and listens for the app returning to the foreground to publish products
 * again; stop cancels that manager.
 */
package com.evtevia.kit.purchase;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.service.KITApplicationStateCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DummyPurchaseService  implements PurchaseService {

    // Per subscription product index: how many days ago each simulated purchase happened
    private static final int[][] USER_SUBSCRIPTIONS = {{}, {}};
    /**
     * Single-purchase ids run from com.evtevia.single.0 to com.evtevia.single.19. Only these can
     * match setAvailableSinglePurchaseProducts.
     */
    private static final int NUMBER_OF_SINGLE_PURCHASE_PRODUCTS = 20;
    /**
     * Restored single purchases reuse the first two ids, com.evtevia.single.0 and
     * com.evtevia.single.1.
     */
    private static final int NUMBER_OF_PURCHASED_PRODUCTS = 2;

    private static final String SINGLE_PURCHASE_PRODUCT_ID_PATTERN = "com.evtevia.single.%d";
    /**
     * Shared by single and subscription prices; the number is formatted with the Canada French
     * locale, so 5 gives "5 $".
     */
    private static final String SINGLE_PURCHASE_PRODUCT_PRICE_FORMAT = "%d $";

    /**
     * Null until start runs; each start replaces it with a new manager, and cancel acts on
     * whichever one is current.
     */
    private SCRATCHSubscriptionManager subscriptionManager;

    private final SCRATCHObservableImpl<List<InAppProduct>> inAppProductsSubscriptionObservable = new SCRATCHObservableImpl<>(true);
    private final SCRATCHObservableImpl<InAppPurchaseReceipt> purchasedInAppProductObservable = new SCRATCHObservableImpl<>(false);
    private final SCRATCHObservableImpl<List<InAppPurchaseReceipt>> restoredPurchasesObservable = new SCRATCHObservableImpl<>(true);
    private final SCRATCHObservableImpl<List<InAppProduct>> inAppSinglePurchaseProductsObservable = new SCRATCHObservableImpl<>(true);
    /**
     * The one receipt list for the service: purchases append to it and restorePurchases may fill
     * it. savedPurchases and the restore observable hand out this same list rather than a copy.
     */
    private final List<InAppPurchaseReceipt> allInAppPurchases = new ArrayList<>();

    private final Random random;
    private final KITApplicationConfig applicationConfig;
    private final SCRATCHApplicationState applicationState;

    public DummyPurchaseService(KITApplicationConfig applicationConfig, SCRATCHApplicationState applicationState) {
        this.applicationConfig = applicationConfig;
        this.applicationState = applicationState;
        this.random = new Random();

        // When in-app is disabled, nothing is published and no state listener exists until start
        // is called explicitly.
        if(applicationConfig.inAppEnabled()) {
            start();
        }
    }

    @Override
    public SCRATCHObservable<List<InAppPurchaseReceipt>> restoredPurchases() {
        return restoredPurchasesObservable;
    }

    @Override
    public List<InAppPurchaseReceipt> savedPurchases() {
        return allInAppPurchases;
    }

    @Override
    public SCRATCHObservable<InAppPurchaseReceipt> purchasedInAppProduct() {
        return purchasedInAppProductObservable;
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
    public void setAvailableSinglePurchaseProducts(List<String> productIds) {
        // A null or empty id list leaves the currently available products unchanged.
        if(SCRATCHCollectionUtils.isNullOrEmpty(productIds)) {
            return;
        }

        // Builds all twenty candidates and keeps those whose id is in the request, in candidate
        // order. For example, ids [com.evtevia.single.3, other] yield one product priced (3 + 10)
        // / 2 = 6, shown as "6 $".
        List<InAppProduct> singlePurchaseProducts = generateSinglePurchaseProducts();
        List<InAppProduct> availablePurchaseProducts = new ArrayList<>();

        for(InAppProduct inAppProduct : singlePurchaseProducts) {
            if(productIds.contains(inAppProduct.productId())) {
                availablePurchaseProducts.add(inAppProduct);
            }
        }

        // No event is sent when nothing matched, so subscribers keep the last list.
        if(!availablePurchaseProducts.isEmpty()) {
            inAppSinglePurchaseProductsObservable.notifyEvent(availablePurchaseProducts);
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<InAppPurchaseReceipt>> purchaseInAppProduct(InAppProduct inAppProduct) {
        // Each call gets its own state observable; the purchase completes synchronously and always
        // reports success.
        SCRATCHObservableStateImpl<InAppPurchaseReceipt> inAppPurchaseReceiptStateObservable = new SCRATCHObservableStateImpl<>();

        InAppPurchaseReceiptImpl inAppPurchaseReceipt =  InAppPurchaseReceiptImpl
                .builder()
                .productId(inAppProduct.productId())
                .purchaseTime(new Date().getTime())
                .build();

        // Subscribers to purchasedInAppProduct are notified before the receipt is added, so
        // reading savedPurchases inside that callback does not yet include it.
        purchasedInAppProductObservable.notifyEvent(inAppPurchaseReceipt);
        allInAppPurchases.add(inAppPurchaseReceipt);

        inAppPurchaseReceiptStateObservable.notifyEvent(SCRATCHStateData.createSuccess(inAppPurchaseReceipt));

        return inAppPurchaseReceiptStateObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<InAppPurchaseReceipt>> validatePurchasedInAppProduct(String productId) {
        SCRATCHObservableStateImpl<InAppPurchaseReceipt> inAppPurchaseReceiptStateObservable = new SCRATCHObservableStateImpl<>();

        // Returns the first receipt with an equal product id, checking receipts in the order they
        // were added.
        for(InAppPurchaseReceipt inAppPurchaseReceipt : allInAppPurchases) {
            if(inAppPurchaseReceipt.productId().equals(productId)) {
                inAppPurchaseReceiptStateObservable.notifyEvent(SCRATCHStateData.createSuccess(inAppPurchaseReceipt));
                return inAppPurchaseReceiptStateObservable;
            }
        }

        // When no receipt matches the id, the caller gets an error state with code 200 and no
        // data.
        inAppPurchaseReceiptStateObservable.notifyEvent(SCRATCHStateData.createWithError(new SCRATCHError(200, "Something is Wrong"), null));

        return inAppPurchaseReceiptStateObservable;

    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<InAppPurchaseReceipt>>> restorePurchases() {
        SCRATCHObservableStateImpl<List<InAppPurchaseReceipt>> inAppPurchaseReceiptsStateObservable = new SCRATCHObservableStateImpl<>();

        // Sample receipts are generated only while the list is empty. Once a purchase or an
        // earlier restore has added receipts, restore republishes just what is there.
        if(allInAppPurchases.isEmpty()) {
            allInAppPurchases.addAll(generateSinglePurchaseReceipts());
            allInAppPurchases.addAll(generateSubscriptionPurchases());
        }

        // The same list goes to the shared restore observable and to this call's own state
        // observable.
        restoredPurchasesObservable.notifyEvent(allInAppPurchases);
        inAppPurchaseReceiptsStateObservable.notifyEvent(SCRATCHStateData.createSuccess(allInAppPurchases));

        return inAppPurchaseReceiptsStateObservable;
    }

    @Override
    public void cancel() {
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
    }

    @Override
    public void start() {
        // Must run before observeApplicationState, which hands this manager to the state callback.
        subscriptionManager = new SCRATCHSubscriptionManager();
        fetchInAppSubscriptionProducts();
        notifySavedPurchases();
        observeApplicationState();
    }

    private void observeApplicationState() {
        applicationState.getStateChangedObservable().subscribe(new ApplicationStateCallback(subscriptionManager, this));
    }

    private void notifySavedPurchases() {
        // Published on start even when the list is empty, so restore subscribers receive the
        // current list.
        restoredPurchasesObservable.notifyEvent(allInAppPurchases);
    }

    @Override
    public void stop() {
        cancel();
    }

    private void fetchInAppSubscriptionProducts() {
        // Regenerates the list from config on every call and hands it to notifyEventIfChanged.
        // When the config ids are unchanged, the new products are field-equal to the old ones,
        // because InAppProductImpl.equals compares fields, not identity.
        inAppProductsSubscriptionObservable.notifyEventIfChanged(generateInAppSubscriptionProducts());
    }

    private List<InAppProduct> generateSinglePurchaseProducts() {
        List<InAppProduct> inAppPurchaseProductImpls = new ArrayList<>();

        // Prices use integer division: i = 0 and 1 give 5, i = 2 gives 6, and i = 19 gives 14.
        for(int i = 0; i < NUMBER_OF_SINGLE_PURCHASE_PRODUCTS ; i++) {
            InAppProductImpl inAppProduct = InAppProductImpl
                    .builder()
                    .type(InAppProduct.Type.PRODUCT)
                    .productId(String.format(Locale.CANADA_FRENCH, SINGLE_PURCHASE_PRODUCT_ID_PATTERN, i))
                    .formattedPrice(String.format(Locale.CANADA_FRENCH, SINGLE_PURCHASE_PRODUCT_PRICE_FORMAT, (i + 10) / 2))
                    .build();

            inAppPurchaseProductImpls.add(inAppProduct);
        }

        return inAppPurchaseProductImpls;
    }

    private List<InAppPurchaseReceipt> generateSinglePurchaseReceipts() {
        List<InAppPurchaseReceipt> inAppPurchaseReceiptImpls = new ArrayList<>();

        // Produces receipts for com.evtevia.single.0 and com.evtevia.single.1, each with its own
        // random time within the last two years.
        for(int i = 0; i < NUMBER_OF_PURCHASED_PRODUCTS; i++) {
            InAppPurchaseReceiptImpl inAppPurchaseReceipt =  InAppPurchaseReceiptImpl
                    .builder()
                    .purchaseTime(randomPurchaseTime())
                    .productId(String.format(Locale.CANADA_FRENCH, SINGLE_PURCHASE_PRODUCT_ID_PATTERN, i))
                    .build();
            inAppPurchaseReceiptImpls.add(inAppPurchaseReceipt);
        }

        return inAppPurchaseReceiptImpls;
    }

    private List<InAppProduct> generateInAppSubscriptionProducts() {
        List<InAppProduct> inAppSubscriptionProductImpls = new ArrayList<>();
        // Subscription product ids and their order come only from the application config.
        List<String> inAppPurchaseProductIds = applicationConfig.inAppProductIds();

        if(SCRATCHCollectionUtils.isNullOrEmpty(inAppPurchaseProductIds)) {
             return inAppSubscriptionProductImpls;
        }

        for(int i = 0; i < inAppPurchaseProductIds.size(); i++) {
            InAppProductImpl inAppProduct = InAppProductImpl
                    .builder()
                    .type(InAppProduct.Type.SUBSCRIPTION)
                    .productId(inAppPurchaseProductIds.get(i))
                    .formattedPrice(String.format(Locale.CANADA_FRENCH, SINGLE_PURCHASE_PRODUCT_PRICE_FORMAT, (i + 1) * 10))
                    .build();

            inAppSubscriptionProductImpls.add(inAppProduct);
        }
        return inAppSubscriptionProductImpls;
    }

    private List<InAppPurchaseReceipt> generateSubscriptionPurchases() {
        List<InAppPurchaseReceipt> inAppSubscriptionReceiptImpls = new ArrayList<>();
        List<String> inAppPurchaseProductIds = applicationConfig.inAppProductIds();

        if(SCRATCHCollectionUtils.isNullOrEmpty(inAppPurchaseProductIds)) {
            return inAppSubscriptionReceiptImpls;
        }

        Date now = new Date();

        for(int i = 0; i < inAppPurchaseProductIds.size(); i++) {
            // Only config ids at positions covered by USER_SUBSCRIPTIONS (two) get receipts, one
            // per days-ago entry. With the current empty rows, no subscription receipt is
            // produced.
            if(i < USER_SUBSCRIPTIONS.length) {
                String productId = inAppPurchaseProductIds.get(i);
                int[] daysAgoArray = USER_SUBSCRIPTIONS[i];
                for (int aDaysAgoArray : daysAgoArray) {
                    // Days are negated to move back in time; an entry of 30 would date the receipt
                    // 30 days before now.
                    Date restoredDate = SCRATCHDateUtils.addDays(now, aDaysAgoArray * -1);
                    InAppPurchaseReceiptImpl inAppPurchaseReceipt = InAppPurchaseReceiptImpl.builder()
                            .productId(productId).purchaseTime(restoredDate.getTime()).build();
                    inAppSubscriptionReceiptImpls.add(inAppPurchaseReceipt);
                }
            }
        }

        return inAppSubscriptionReceiptImpls;
    }

    private long randomPurchaseTime() {
        // nextInt(730) returns 0 to 729, so after negation the purchase lands between 729 days ago
        // and today.
        int daysAgo = random.nextInt(365 * 2) * -1;
        return SCRATCHDateUtils.addDays(new Date(), daysAgo).getTime();
    }

    /**
     * Static, so the callback has no implicit reference to the service; the service and the
     * manager are passed to KITApplicationStateCallback explicitly.
     */
    private static class ApplicationStateCallback  extends KITApplicationStateCallback<DummyPurchaseService> {
        ApplicationStateCallback(SCRATCHSubscriptionManager subscriptionManager, DummyPurchaseService instance) {
            super(subscriptionManager, instance);
        }

        @Override
        protected void onStateChanged(SCRATCHApplicationState.State state, DummyPurchaseService action) {

            // Only a return to the foreground refreshes subscription products; other states are
            // ignored.
            if(state == SCRATCHApplicationState.State.FOREGROUND) {
                action.fetchInAppSubscriptionProducts();
            }

        }
    }
}
