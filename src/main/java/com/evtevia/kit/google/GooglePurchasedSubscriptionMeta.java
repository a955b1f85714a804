/*
 * Describes the subscription model's single property to the model meta base class. It pairs the
 * property name with the names of its getter and setter and with the Date type.
 */
package com.evtevia.kit.google;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GooglePurchasedSubscriptionMeta extends SCRATCHBaseModelMeta<GooglePurchasedSubscriptionImpl>
{
    /**
     * The expiration of the order.
     *
     * <ul>
     * <li><b>Node name:</b> {@code expiryTimeMillis}</li>
     * </ul>
     */
    public static final SCRATCHModelProperty<Date> expirationDate =
        new SCRATCHModelProperty<>("expirationDate", "expirationDate", "setExpirationDate", Date.class);

    /**
     * One unmodifiable list shared by every meta instance. A new model property needs its own
     * entry here as well.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.<SCRATCHModelProperty>asList(
        GooglePurchasedSubscriptionMeta.expirationDate
    ));

    public GooglePurchasedSubscriptionMeta(GooglePurchasedSubscriptionImpl sourceModel, boolean readFromModel, boolean writeToModel)
    {
        // The read and write flags are passed unchanged to the base class along with the property
        // list.
        super(sourceModel, readFromModel, writeToModel, propertyFields);
    }
}
