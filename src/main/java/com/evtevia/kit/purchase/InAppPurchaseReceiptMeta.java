/*
 * Declares the four receipt properties, each with its name, getter name, setter name and value
 * class, and passes them with the model and its freeze and validate flags to SCRATCHBaseModelMeta.
 */
package com.evtevia.kit.purchase;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InAppPurchaseReceiptMeta extends SCRATCHBaseModelMeta<InAppPurchaseReceiptImpl> {
    public static final SCRATCHModelProperty<String> productId = new SCRATCHModelProperty<>("productId", "productId", "setProductId", String.class);
    public static final SCRATCHModelProperty<String> receipt = new SCRATCHModelProperty<>("receipt", "receipt", "setReceipt", String.class);
    /**
     * Declared with Long.class, while InAppPurchaseReceiptImpl stores these as primitive long with
     * long getters and setters.
     */
    public static final SCRATCHModelProperty<Long> purchaseTime = new SCRATCHModelProperty<>("purchaseTime", "purchaseTime", "setPurchaseTime", Long.class);
    public static final SCRATCHModelProperty<Long> expirationTime = new SCRATCHModelProperty<>("expirationTime", "expirationTime", "setExpirationTime", Long.class);

    /**
     * Read-only, shared by every instance, and in the order the mapper writes its keys.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(productId, receipt, purchaseTime, expirationTime));

    public InAppPurchaseReceiptMeta(InAppPurchaseReceiptImpl model, boolean freeze, boolean validate) {
        super(model, freeze, validate, propertyFields);
    }
}
