/*
 * Lists the kinds of purchase failure, each tied to the LocalizedString used for its message.
 */
package com.evtevia.kit.purchase;

import com.evtevia.kit.LocalizedString;

public enum PurchaseError {
    IN_APP_PURCHASE_CANCELLED(LocalizedString.IN_APP_PURCHASE_CANCELLED_ERROR),
    IN_APP_PURCHASE_GENERIC(LocalizedString.IN_APP_PURCHASE_GENERIC_ERROR),
    IN_APP_PURCHASE_INVALID(LocalizedString.IN_APP_PURCHASE_INVALID_ERROR),
    IN_APP_PURCHASE_NOT_ALLOWED(LocalizedString.IN_APP_PURCHASE_NOT_ALLOWED_ERROR),
    IN_APP_PURCHASE_NOT_AVAILABLE(LocalizedString.IN_APP_PURCHASE_NOT_AVAILABLE_ERROR),
    IN_APP_PURCHASE_VALIDATION(LocalizedString.IN_APP_PURCHASE_VALIDATION_ERROR);

    private final LocalizedString localizedString;

    PurchaseError(LocalizedString localizedString) {
        this.localizedString = localizedString;
    }

    public LocalizedString getLocalizedString() {
        return localizedString;
    }

    /**
     * The code is the constant's position, so IN_APP_PURCHASE_CANCELLED is 0 and
     * IN_APP_PURCHASE_VALIDATION is 5; inserting or reordering constants changes the codes.
     */
    public int getCode() {
        return this.ordinal();
    }
}
