/*
 * Keeps track of whether the user holds a subscription by storing the purchased product id and its
 * subscription type in key-value storage. start attaches listeners for new and restored purchases,
 * validates any stored product id once, then revalidates on every application state change. A
 * product id maps to a subscription type by position: its index in the configured in-app product
 * id list picks the enum constant at the same index. Offline validation only checks that mapping,
 * while online validation asks the purchase service. Any failure clears the stored state and
 * reports an error on the returned observable. Callbacks reach the service through
 * subscriptionManager as weak parents.
 */
package com.evtevia.editions.protegezvous.subscription;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.logging.SCRATCHLogger;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.purchase.InAppPurchaseReceipt;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.KITApplicationStateCallback;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.BaseSubscriptionService;
import com.evtevia.kit.subscription.SubscriptionType;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

public class ProtegezVousSubscriptionService extends BaseSubscriptionService
{
    private static final String TAG = "ProtegezVousSubscriptionService";
    /**
     * Storage key for the purchased product id. validateSubscription and
     * validateSubscriptionIfNecessary read it, and clearSubscription nulls it.
     */
    private static final String SUBSCRIPTION_PRODUCT_ID = "subscriptionProductId";
    private final PurchaseService purchaseService;
    private final StringService stringService;
    private final SCRATCHConnectivityService connectivityService;
    private final KITApplicationConfig applicationConfig;
    private final SCRATCHApplicationState applicationState;

    /**
     * Only stores dependencies. Nothing is observed until start is called.
     */
    public ProtegezVousSubscriptionService(PurchaseService purchaseService, StringService stringService, SCRATCHConnectivityService connectivityService, SCRATCHKeyValueStorage keyValueStorage, KITApplicationConfig applicationConfig, SCRATCHApplicationState applicationState)
    {
        super(keyValueStorage);
        this.purchaseService = purchaseService;
        this.stringService = stringService;
        this.connectivityService = connectivityService;
        this.applicationConfig = applicationConfig;
        this.applicationState = applicationState;
    }

    @Override
    public void start()
    {
        super.start();

        // The order is: purchase listeners first, then a one-time validation of any stored id,
        // then revalidation on each state change.
        observePurchases();
        observeRestoredPurchases();
        validateSubscriptionIfNecessary();
        observeApplicationState();
    }

    @Override
    protected SubscriptionType getSubscriptionType()
    {
        // The type is stored by constant name. valueOf throws IllegalArgumentException if the
        // stored name is not a ProtegezVousSubscriptionType constant.
        String subscriptionTypeName = keyValueStorage.getString("subscriptionType", null);
        return subscriptionTypeName == null ? null : ProtegezVousSubscriptionType.valueOf(subscriptionTypeName);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SubscriptionType>> validateSubscription()
    {
        // This observable is completed synchronously in the offline and no-stored-id branches, and
        // later, from the purchase service callback, otherwise.
        SCRATCHObservableStateImpl<SubscriptionType> validateObservable = new SCRATCHObservableStateImpl<>();
        String subscriptionProductId = getSubscriptionProductId();
        // Offline the store cannot be asked, so a stored id listed in config is accepted as is.
        // For example, an id equal to the second configured id yields ONE_YEAR. A null stored id
        // maps to null and ends in the error branch.
        if (connectivityService.getConnectionType() == SCRATCHConnectivityService.ConnectionType.NO_INTERNET)
        {
            SubscriptionType subscriptionType = getSubscriptionType(subscriptionProductId);
            if (subscriptionType != null)
            {
                validateObservable.notifySuccess(subscriptionType);
            } else
            {
                stopValidatingWithError(stringService.source().get(LocalizedString.SUBSCRIPTION_VALIDATION_GENERIC_ERROR), validateObservable);
            }
        } else if (subscriptionProductId != null)
        {
            startValidatingPurchasedInAppProduct(subscriptionProductId, validateObservable);
        } else
        {
            // Online with no stored id is treated as a failure, which also clears stored state.
            stopValidatingWithError(stringService.source().get(LocalizedString.SUBSCRIPTION_VALIDATION_GENERIC_ERROR), validateObservable);
        }

        return validateObservable;
    }

    @Override
    public void clearSubscription()
    {
        // Both stored values are nulled before updateIsSubscribed runs.
        saveSubscriptionProductId(null);
        saveSubscriptionType(null);
        updateIsSubscribed();
    }

    private void observePurchases()
    {
        // Every new receipt goes to updateSubscription, which ignores product ids the config does
        // not list.
        purchaseService.purchasedInAppProduct()
            .subscribe(new SCRATCHObservableCallbackWithWeakParent<InAppPurchaseReceipt, ProtegezVousSubscriptionService>(subscriptionManager, this)
            {
                @Override
                protected void onEvent(final InAppPurchaseReceipt receipt, @Nonnull final ProtegezVousSubscriptionService service)
                {
                    service.updateSubscription(receipt);
                }
            });
    }

    private void observeRestoredPurchases()
    {
        purchaseService.restoredPurchases()
            .subscribe(new SCRATCHObservableCallbackWithWeakParent<List<InAppPurchaseReceipt>, ProtegezVousSubscriptionService>(subscriptionManager, this)
            {
                @Override
                protected void onEvent(final List<InAppPurchaseReceipt> receipts, @Nonnull final ProtegezVousSubscriptionService service)
                {
                    // Only the first receipt whose product id maps to a type is applied, and break
                    // skips the rest, so list order decides which one wins. An empty list changes
                    // nothing.
                    for (InAppPurchaseReceipt receipt : receipts)
                    {
                        if (service.getSubscriptionType(receipt.productId()) != null)
                        {
                            service.updateSubscription(receipt);
                            break;
                        }
                    }
                }
            });
    }

    private void updateSubscription(final InAppPurchaseReceipt receipt)
    {
        String productId = receipt.productId();
        // An unknown product id leaves the stored type and id untouched.
        SubscriptionType subscriptionType = getSubscriptionType(productId);
        if (subscriptionType != null)
        {
            SCRATCHLogger.i(TAG, "Subscribed to subscriptionType \"" + subscriptionType.toString() + "\"");

            saveSubscriptionType(subscriptionType);
            saveSubscriptionProductId(productId);
            updateIsSubscribed();
        }
    }

    /**
     * Lookup is positional. With config ids [a, b], "b" has index 1 and yields values()[1],
     * ONE_YEAR. A third id "c" at index 2 has no constant and yields null. A null or empty config
     * list also yields null.
     */
    private SubscriptionType getSubscriptionType(final String productId)
    {
        List<String> productIds = applicationConfig.inAppProductIds();
        // values() follows declaration order, so reordering the enum constants changes which
        // product maps to which type.
        List<SubscriptionType> subscriptionTypes = Arrays.<SubscriptionType>asList(ProtegezVousSubscriptionType.values());
        if (SCRATCHCollectionUtils.isNotEmpty(productIds) && productIds.contains(productId))
        {
            // indexOf returns the first match, so a duplicated id maps to its earliest position.
            int productIndex = productIds.indexOf(productId);
            return productIndex < subscriptionTypes.size() ? subscriptionTypes.get(productIndex) : null;
        }
        return null;
    }

    private void saveSubscriptionProductId(final String productId)
    {
        // clearSubscription passes null here to erase the id.
        keyValueStorage.putString(SUBSCRIPTION_PRODUCT_ID, productId);
    }

    private String getSubscriptionProductId()
    {
        return keyValueStorage.getString(SUBSCRIPTION_PRODUCT_ID, null);
    }

    /**
     * Used by every failure path, so a failed validation also ends the local subscription. The
     * error code is always 0.
     */
    private void stopValidatingWithError(final String errorMessage, final SCRATCHObservableStateImpl<SubscriptionType> validateObservable)
    {
        // reset everything
        clearSubscription();

        validateObservable.notifyError(new SCRATCHError(0, errorMessage));
    }

    /**
     * On success the type is recomputed from the captured productId. If config no longer lists
     * that id, validation fails even though the purchase service accepted it.
     */
    private void startValidatingPurchasedInAppProduct(final String productId, final SCRATCHObservableStateImpl<SubscriptionType> validateObservable)
    {
        purchaseService.validatePurchasedInAppProduct(productId)
            .subscribe(new SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<InAppPurchaseReceipt>, ProtegezVousSubscriptionService>(subscriptionManager, this)
            {
                @Override
                protected void onEvent(final SCRATCHStateData<InAppPurchaseReceipt> data, @Nonnull final ProtegezVousSubscriptionService service)
                {
                    if (data.isSuccess())
                    {
                        SubscriptionType subscriptionType = service.getSubscriptionType(productId);
                        if (subscriptionType != null)
                        {
                            validateObservable.notifySuccess(subscriptionType);
                        } else
                        {
                            service.stopValidatingWithError(service.stringService.source().get(LocalizedString.SUBSCRIPTION_VALIDATION_GENERIC_ERROR), validateObservable);
                        }
                    } else
                    {
                        // Uses the first error message from the purchase service when there is
                        // one, otherwise the localized generic message.
                        service.stopValidatingWithError(SCRATCHCollectionUtils.isNotEmpty(data.getErrors()) ?
                            data.getErrors().get(0).getMessage() : service.stringService.source().get(LocalizedString.SUBSCRIPTION_VALIDATION_GENERIC_ERROR), validateObservable);
                    }
                }
            });
    }

    private void validateSubscriptionIfNecessary()
    {
        // Skips validation when no id or an empty id is stored. The observable returned by
        // validateSubscription is not kept, so a result only shows through the state it saves or
        // clears.
        if (SCRATCHStringUtils.isNotEmpty(getSubscriptionProductId()))
        {
            validateSubscription();
        }
    }

    private void observeApplicationState()
    {
        // Reacts to every state change, whatever the new state is.
        applicationState.getStateChangedObservable().subscribe(new ApplicationStateCallback(subscriptionManager, this));
    }

    /**
     * Receives the service from its base class as parent and ignores the state value.
     */
    private static class ApplicationStateCallback extends KITApplicationStateCallback<ProtegezVousSubscriptionService>
    {
        ApplicationStateCallback(final SCRATCHSubscriptionManager subscriptionManager, final ProtegezVousSubscriptionService parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onStateChanged(final SCRATCHApplicationState.State state, final ProtegezVousSubscriptionService parent)
        {
            parent.validateSubscriptionIfNecessary();
        }
    }
}
