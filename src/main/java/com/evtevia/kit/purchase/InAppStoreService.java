/*
 * Declares four store operations: fetching products by id, buying one product, validating a
 * purchase by product id and restoring past purchases. Each one delivers its result as observable
 * state data.
 */
package com.evtevia.kit.purchase;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface InAppStoreService {
    SCRATCHObservable<SCRATCHStateData<List<InAppProduct>>> fetchInAppProducts(List<String> productIds);
    SCRATCHObservable<SCRATCHStateData<InAppPurchaseReceipt>> purchaseInAppProduct(InAppProduct inAppProduct);
    SCRATCHObservable<SCRATCHStateData<InAppPurchaseReceipt>> validatePurchasedInAppProduct(String productId);
    SCRATCHObservable<SCRATCHStateData<List<InAppPurchaseReceipt>>> restorePurchases();
}
