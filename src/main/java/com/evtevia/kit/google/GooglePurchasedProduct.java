package com.evtevia.kit.google;

import javax.annotation.Nullable;

public interface GooglePurchasedProduct
{
    /**
     * Only two states are modelled. Other numeric states deserialize to null.
     */
    enum PurchaseState
    {
        PURCHASED, CANCELED,
    }

    /**
     * The purchase state of the order.
     *
     * <ul>
     * <li><b>Node name:</b> {@code purchaseState}</li>
     * </ul>
     */
    @Nullable
    PurchaseState purchaseState();

}
