/*
 * Declares a startable, cancelable service that lists single-purchase in-app products and starts a
 * purchase of one, reporting the receipt through a state-data observable.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.evtevia.kit.purchase.InAppProduct;
import com.evtevia.kit.purchase.InAppPurchaseReceipt;

import java.util.List;

public interface SingleInAppPurchaseService extends Startable, SCRATCHCancelable {


    SCRATCHObservable<List<InAppProduct>> availableInAppProducts();

    SCRATCHObservable<SCRATCHStateData<InAppPurchaseReceipt>> purchaseInAppProduct(InAppProduct product);
}
