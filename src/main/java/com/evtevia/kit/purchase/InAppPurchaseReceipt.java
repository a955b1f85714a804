/*
 * Defines a receipt as a product id, receipt text and two millisecond timestamps, and turns those
 * timestamps into Date values.
 */
package com.evtevia.kit.purchase;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.Nullable;

public abstract class InAppPurchaseReceipt implements Serializable {
    public abstract String productId();
    public abstract String receipt();
    public abstract long purchaseTime();
    public abstract long expirationTime();

    public Date purchaseDate() {
        return fromTime(purchaseTime());
    }

    public @Nullable Date expirationDate() {
        // Only -1 means no expiry and yields null; any other value, including 0, becomes a Date.
        return (expirationTime() == -1) ? null : fromTime(expirationTime());
    }

    private Date fromTime(Long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.getTime();
    }
}
