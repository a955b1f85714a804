/*
 * Tracks whether the user holds a newspaper subscription by reacting to in-app purchases and
 * restorations, checking them with the purchase service, and storing the matched subscription type
 * and product id in key-value storage. start() hooks two purchase streams: a new purchase updates
 * the stored subscription and is then registered over HTTP, while restored purchases are validated
 * first and only the first receipt that maps to a configured type is handled. validateSubscription
 * resolves either from the grace validator when offline or from the purchase service when online.
 * Every failed validation clears the stored subscription before emitting its error.
 */
package com.evtevia.editions.ledevoir.subscription;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.logging.SCRATCHLogger;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.editions.account.KeepAccountLoggedInGracePeriodValidator;
import com.evtevia.editions.ledevoir.LeDevoirHttpService;
import com.evtevia.editions.ledevoir.LeDevoirRegisterPurchaseInfoImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.purchase.InAppPurchaseReceipt;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.BaseSubscriptionService;
import com.evtevia.kit.subscription.SubscriptionType;
import com.evtevia.temp.service.device.DeviceService;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

public class LeDevoirSubscriptionService extends BaseSubscriptionService {
    private static final String TAG = "LeDevoirSubscriptionService";
    /**
     * Storage key for the product id of the current subscription, read back by
     * validateSubscription() so the last saved product can be revalidated.
     */
    protected static final String SUBSCRIPTION_PRODUCT_ID = "subscriptionProductId";

    private final LeDevoirHttpService httpService;
    private final PurchaseService purchaseService;
    private final DeviceService deviceService;
    private final StringService stringService;
    private final SCRATCHConnectivityService connectivityService;
    private final MessageService messageService;
    /**
     * Decides whether validation may still succeed without a connection; its state is cleared
     * whenever validation runs online and in clearSubscription().
     */
    private final KeepAccountLoggedInGracePeriodValidator noInternetValidator;
    private final KITApplicationConfig applicationConfig;

    public LeDevoirSubscriptionService(LeDevoirHttpService httpService,
                                       PurchaseService purchaseService,
                                       DeviceService deviceService,
                                       StringService stringService,
                                       SCRATCHConnectivityService connectivityService,
                                       MessageService messageService,
                                       KeepAccountLoggedInGracePeriodValidator noInternetValidator,
                                       SCRATCHKeyValueStorage keyValueStorage,
                                       KITApplicationConfig applicationConfig) {
        // The base class receives the storage; the inherited keyValueStorage field is what every
        // read and write below uses.
        super(keyValueStorage);

        this.httpService = httpService;
        this.purchaseService = purchaseService;
        this.deviceService = deviceService;
        this.stringService = stringService;
        this.connectivityService = connectivityService;
        this.messageService = messageService;
        this.noInternetValidator = noInternetValidator;
        this.applicationConfig = applicationConfig;
    }

    @Override
    public void start() {
        // The base start runs first, then both purchase streams are observed for the life of
        // subscriptionManager.
        super.start();

        observePurchases();
        observeRestoredPurchases();
    }

    @Override
    protected SubscriptionType getSubscriptionType() {
        // Null when nothing is stored; a stored name that matches no LeDevoirSubscriptionType
        // constant makes valueOf throw IllegalArgumentException.
        String subscriptionTypeValue = keyValueStorage.getString("subscriptionType", null);
        return subscriptionTypeValue != null
                ? LeDevoirSubscriptionType.valueOf(subscriptionTypeValue)
                : null;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SubscriptionType>> validateSubscription() {
        // Revalidates the product id saved by the last successful updateSubscription; with nothing
        // stored, both the online and offline paths end in an error and a cleared subscription.
        return validateSubscription(getSubscriptionProductId());
    }

    @Override
    public void clearSubscription() {
        // The grace state and both stored values are reset first so updateIsSubscribed, called
        // last, works from the cleared values.
        noInternetValidator.clearState();
        saveSubscriptionProductId(null);
        saveSubscriptionType(null);
        updateIsSubscribed();
    }

    // Purchase Observers --------------------------------------------------------------------------

    private void observePurchases() {
        // The stored subscription is updated before the purchase is registered, so the outcome of
        // registration, which is only logged, never affects the local state.
        purchaseService.purchasedInAppProduct().subscribe(subscriptionManager, this, (inAppPurchaseReceipt, service) -> {
            service.updateSubscription(inAppPurchaseReceipt);
            service.registerPurchase(inAppPurchaseReceipt);
        });
    }

    private void observeRestoredPurchases() {
        purchaseService.restoredPurchases().subscribe(subscriptionManager, this, (inAppPurchaseReceipts, service) -> {
            // The break stops at the first receipt whose product id maps to a configured type; any
            // later matching receipts are ignored.
            for (InAppPurchaseReceipt purchaseReceipt : inAppPurchaseReceipts) {
                if (service.getSubscriptionType(purchaseReceipt.productId()) != null) {
                    service.handleRestoredPurchase(purchaseReceipt);
                    break;
                }
            }
        });
    }

    private void handleRestoredPurchase(@Nonnull InAppPurchaseReceipt purchaseReceipt) {
        // The restored product id is validated again rather than stored directly.
        SCRATCHObservable<SCRATCHStateData<SubscriptionType>> observable = validateSubscription(purchaseReceipt.productId());

        observable.subscribe(subscriptionManager, this, (stateData, service) -> {
            // Only a success carrying a type updates storage; on error the subscription has
            // already been cleared by stopValidatingWithError, and the first error's message is
            // shown in a dialog.
            if (stateData.isSuccess() && stateData.getData() != null) {
                service.updateSubscription(purchaseReceipt);
            } else if (stateData.hasErrors()) {
                String title = service.stringService.source().get(LocalizedString.ACCOUNT_VALIDATION_ERROR_TITLE);
                String message = stateData.getErrors().get(0).getMessage();
                service.messageService.showMessageDialog(title, message);
            }
        });
    }

    // Subscription Helpers ------------------------------------------------------------------------

    private void updateSubscription(InAppPurchaseReceipt receipt) {
        String productId = receipt.productId();
        SubscriptionType subscriptionType = getSubscriptionType(productId);

        if (subscriptionType != null) {
            SCRATCHLogger.i(TAG, "Subscribed to subscriptionType \"" + subscriptionType.toString() + "\"");
            saveSubscriptionType(subscriptionType);
            saveSubscriptionProductId(productId);
            updateIsSubscribed();
        }
    }

    // The subscription type is matched by the product id's position in the configured in-app product ids
    private SubscriptionType getSubscriptionType(String productId) {
        List<String> inAppProductIds = applicationConfig.inAppProductIds();
        // A null or empty configured list, or a product id not in it, gives null; the contains
        // check also guarantees indexOf below is not negative.
        if (SCRATCHCollectionUtils.isNotEmpty(inAppProductIds) && inAppProductIds.contains(productId)) {
            List<LeDevoirSubscriptionType> subscriptionTypes = Arrays.asList(LeDevoirSubscriptionType.values());
            int index = inAppProductIds.indexOf(productId);
            // values() follows declaration order, so with configured ids [a, b, c] product b maps
            // to the second constant; an id whose position is past the last constant, such as a
            // fourth id with three constants, gives null.
            if (index < subscriptionTypes.size()) {
                return subscriptionTypes.get(index);
            }
        }
        return null;
    }

    private void saveSubscriptionProductId(String productId) {
        keyValueStorage.putString(SUBSCRIPTION_PRODUCT_ID, productId);
    }

    private String getSubscriptionProductId() {
        return keyValueStorage.getString(SUBSCRIPTION_PRODUCT_ID, null);
    }

    // Purchase Registration -----------------------------------------------------------------------

    private void registerPurchase(InAppPurchaseReceipt receipt) {
        String productId = receipt.productId();

        // The date is the moment of registration, not the purchase time in the receipt.
        final LeDevoirRegisterPurchaseInfoImpl.Builder builder = LeDevoirRegisterPurchaseInfoImpl.builder()
                .date(new Date())
                .productId(productId)
                .receipt(receipt.receipt());

        // iOS sends the device id, Android sends the stored user email (empty when none is
        // stored), and any other platform sends neither.
        switch (deviceService.getPlatform()) {
            case IOS:
                builder.deviceId(deviceService.getDeviceId());
                break;
            case ANDROID:
                builder.email(keyValueStorage.getString("userEmail", ""));
                break;
            default:
                break;
        }

        SCRATCHOperation<Void> operation = httpService.registerPurchase(builder.build());

        // The registration result is only logged; neither success nor failure changes the stored
        // subscription.
        operation.didFinishEvent().subscribe(subscriptionManager, this, (stateData, service) -> {
            if (stateData.isSuccess()) {
                SCRATCHLogger.i(TAG, "Successfully registered purchase " + productId);
            } else if (stateData.hasErrors()) {
                SCRATCHLogger.i(TAG, "Errors while registering purchase " + productId + " -> " + stateData.getErrors().toString());
            }
        });

        subscriptionManager.add(operation);
        operation.start();
    }

    // Validation Helpers ---------------------------------------------------------------------------

    private SCRATCHObservable<SCRATCHStateData<SubscriptionType>> validateSubscription(String productId) {
        // The offline and null-product-id paths notify before this observable is returned; the
        // online path notifies later from the purchase service callback.
        SCRATCHObservableStateImpl<SubscriptionType> observable = new SCRATCHObservableStateImpl<>();

        SCRATCHConnectivityService.ConnectionType connectionType = connectivityService.getConnectionType();
        // Offline, the grace validator decides first; if allowed, the result comes only from
        // mapping the product id through the configured ids, without contacting the store.
        if (connectionType == SCRATCHConnectivityService.ConnectionType.NO_INTERNET) {
            if (noInternetValidator.canContinue()) {
                SubscriptionType subscriptionType = getSubscriptionType(productId);
                if (subscriptionType != null) {
                    observable.notifySuccess(subscriptionType);
                } else {
                    String error = stringService.source().get(LocalizedString.SUBSCRIPTION_VALIDATION_GENERIC_ERROR);
                    stopValidatingWithError(error, observable);
                }
            } else {
                String error = stringService.source().get(LocalizedString.SUBSCRIPTION_VALIDATION_NO_INTERNET_MAX_ALLOWED_ERROR);
                stopValidatingWithError(error, observable);
            }
        } else {
            // Any connection other than NO_INTERNET resets the grace validator before validating
            // online.
            noInternetValidator.clearState();

            if (productId != null) {
                startValidatingPurchasedInAppProduct(productId, observable);
            } else {
                String error = stringService.source().get(LocalizedString.SUBSCRIPTION_VALIDATION_GENERIC_ERROR);
                stopValidatingWithError(error, observable);
            }
        }

        return observable;
    }

    private void stopValidatingWithError(String error, SCRATCHObservableStateImpl<SubscriptionType> observable) {
        // Clearing here means any failed validation, including going past the offline limit,
        // removes the stored subscription; the error is sent with code 0.
        clearSubscription();
        observable.notifyError(new SCRATCHError(0, error));
    }

    private void startValidatingPurchasedInAppProduct(String productId, SCRATCHObservableStateImpl<SubscriptionType> observable) {
        purchaseService.validatePurchasedInAppProduct(productId).subscribe(subscriptionManager, this, (purchaseReceiptSCRATCHStateData, service) -> {
            // A successful store check still needs the product id to map to a configured type;
            // otherwise it is treated as a generic failure.
            if (purchaseReceiptSCRATCHStateData.isSuccess()) {
                SubscriptionType subscriptionType = service.getSubscriptionType(productId);
                if (subscriptionType != null) {
                    observable.notifySuccess(subscriptionType);
                } else {
                    String error = service.stringService.source().get(LocalizedString.SUBSCRIPTION_VALIDATION_GENERIC_ERROR);
                    service.stopValidatingWithError(error, observable);
                }
            } else {
                String error;
                // The first error message from the purchase service is passed on when present,
                // otherwise the generic localized message is used.
                if (SCRATCHCollectionUtils.isNotEmpty(purchaseReceiptSCRATCHStateData.getErrors())) {
                    error = purchaseReceiptSCRATCHStateData.getErrors().get(0).getMessage();
                } else {
                    error = service.stringService.source().get(LocalizedString.SUBSCRIPTION_VALIDATION_GENERIC_ERROR);
                }
                service.stopValidatingWithError(error, observable);
            }
        });
    }

}
