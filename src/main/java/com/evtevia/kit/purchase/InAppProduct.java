/*
 * Abstract, serializable description of a purchasable item, typed as PRODUCT or SUBSCRIPTION with
 * a MONTH or YEAR period, exposed only through accessors.
 */
package com.evtevia.kit.purchase;

import java.io.Serializable;

public abstract  class InAppProduct implements Serializable {

    public enum Type {
        PRODUCT,
        SUBSCRIPTION
    }

    public enum Period {
        MONTH,
        YEAR
    }

    public abstract String productId();

    public abstract String title();

    public abstract String description();

    public abstract Double price();

    public abstract String formattedPrice();

    public abstract Type type();

    public abstract Period period();

}
