/*
 * Describes the product model's single property to the model meta base class. It pairs the
 * property name with the names of its getter and setter and with its enum type.
 */
package com.evtevia.kit.google;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GooglePurchasedProductMeta extends SCRATCHBaseModelMeta<GooglePurchasedProductImpl>
{
    /**
     * The purchase state of the order.
     *
     * <ul>
     * <li><b>Node name:</b> {@code purchaseState}</li>
     * </ul>
     */
    public static final SCRATCHModelProperty<GooglePurchasedProduct.PurchaseState> purchaseState =
        new SCRATCHModelProperty<>("purchaseState", "purchaseState", "setPurchaseState", GooglePurchasedProduct.PurchaseState.class);

    /**
     * One unmodifiable list shared by every meta instance. A new model property needs its own
     * entry here as well.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.<SCRATCHModelProperty>asList(
        GooglePurchasedProductMeta.purchaseState
    ));

    public GooglePurchasedProductMeta(GooglePurchasedProductImpl sourceModel, boolean readFromModel, boolean writeToModel)
    {
        // The read and write flags are passed unchanged to the base class along with the property
        // list.
        super(sourceModel, readFromModel, writeToModel, propertyFields);
    }
}
