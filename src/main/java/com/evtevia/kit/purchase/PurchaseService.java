/*
 * Declares the in-app purchase contract. Product lists, purchases, validation and restoration are
 * exposed as observables, while start and cancel come from the extended Startable and
 * SCRATCHCancelable interfaces.
 */
package com.evtevia.kit.purchase;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.evtevia.kit.service.Startable;

import java.util.List;

public interface PurchaseService extends Startable, SCRATCHCancelable {
    /**
     * Takes store product ids rather than products; PurchaseServiceImpl fetches them and publishes
     * the results on availableSinglePurchaseProducts.
     */
    void setAvailableSinglePurchaseProducts(List<String> availablePurchaseProductIds);

    SCRATCHObservable<List<InAppProduct>> inAppSubscriptionProducts();

    SCRATCHObservable<List<InAppProduct>> availableSinglePurchaseProducts();

    SCRATCHObservable<SCRATCHStateData<InAppPurchaseReceipt>> purchaseInAppProduct(InAppProduct product);

    SCRATCHObservable<InAppPurchaseReceipt> purchasedInAppProduct();

    SCRATCHObservable<SCRATCHStateData<InAppPurchaseReceipt>> validatePurchasedInAppProduct(String productId);

    SCRATCHObservable<SCRATCHStateData<List<InAppPurchaseReceipt>>> restorePurchases();

    SCRATCHObservable<List<InAppPurchaseReceipt>> restoredPurchases();

    List<InAppPurchaseReceipt> savedPurchases();
}
