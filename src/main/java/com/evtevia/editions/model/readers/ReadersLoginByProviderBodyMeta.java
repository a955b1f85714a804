/*
 * Lists the token and clientKey properties, each with its accessor name, setter name and String
 * type. It hands that list to the base meta with the instance and the weak-reference and tracking
 * flags given to the constructor.
 */
package com.evtevia.editions.model.readers;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReadersLoginByProviderBodyMeta extends SCRATCHBaseModelMeta<ReadersLoginByProviderBodyImpl> {
    public final static SCRATCHModelProperty<String> token = new SCRATCHModelProperty<>("token", "token", "setToken", String.class);
    public final static SCRATCHModelProperty<String> clientKey = new SCRATCHModelProperty<>("clientKey", "clientKey", "setClientKey", String.class);
    /**
     * Static and unmodifiable, so every meta instance shares it.
     */
    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
        token,
        clientKey
    ));


    public ReadersLoginByProviderBodyMeta(ReadersLoginByProviderBodyImpl instance, boolean useWeakRef, boolean trackingEnabled) {
        super(instance, useWeakRef, trackingEnabled, propertyFields);
    }
}
