/*
 * Describes the five properties of LeDevoirRegisterPurchaseInfoImpl for the model-meta base class.
 * Each property records its name, the names of its getter and setter, and its Java type; date is
 * typed Date and the other four String. The constructor passes propertyFields to the base together
 * with the instance and the two flags.
 */
package com.evtevia.editions.ledevoir;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LeDevoirRegisterPurchaseInfoMeta extends SCRATCHBaseModelMeta<LeDevoirRegisterPurchaseInfoImpl> {
    public final static SCRATCHModelProperty<Date> date = new SCRATCHModelProperty<>("date", "date", "setDate", Date.class);
    public final static SCRATCHModelProperty<String> productId = new SCRATCHModelProperty<>("productId", "productId", "setProductId", String.class);
    public final static SCRATCHModelProperty<String> receipt = new SCRATCHModelProperty<>("receipt", "receipt", "setReceipt", String.class);
    public final static SCRATCHModelProperty<String> email = new SCRATCHModelProperty<>("email", "email", "setEmail", String.class);
    public final static SCRATCHModelProperty<String> deviceId = new SCRATCHModelProperty<>("deviceId", "deviceId", "setDeviceId", String.class);

    /**
     * Holds the properties in the order the Impl declares its fields, as a read-only list.
     */
    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(date, productId, receipt, email, deviceId));

    public LeDevoirRegisterPurchaseInfoMeta(LeDevoirRegisterPurchaseInfoImpl instance, boolean isMapped, boolean isInsideCollection) {
        super(instance, isMapped, isInsideCollection, propertyFields);
    }
}
