/*
 * Builds operation errors from a PurchaseError, using its ordinal code and a message looked up
 * through StringService.
 */
package com.evtevia.kit.purchase;

import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.evtevia.kit.service.StringService;

public class PurchaseErrorHelper {
    private final StringService stringService;

    public PurchaseErrorHelper(StringService stringService) {
        this.stringService = stringService;
    }

    public SCRATCHOperationError createError(PurchaseError purchaseError) {
        return new SCRATCHError(purchaseError.getCode(),
            stringService.source().get(purchaseError.getLocalizedString()));
    }

    public SCRATCHOperationError createError(PurchaseError purchaseError, InAppProduct inAppProduct) {
        // This overload passes the product title as an extra argument to the string lookup, for
        // messages that name the product; calling title() means inAppProduct cannot be null.
        return new SCRATCHError(purchaseError.getCode(),
            stringService.source().get(purchaseError.getLocalizedString(), inAppProduct.title()));
    }
}
