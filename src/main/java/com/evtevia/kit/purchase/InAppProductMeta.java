/*
 * Describes the seven in-app product properties for the model layer and passes them to
 * SCRATCHBaseModelMeta. Each property pairs a key with the getter and setter names the mapper also
 * uses, plus its value class. The constructor hands the model, its freeze and validate flags and
 * the shared property list to the base class.
 */
package com.evtevia.kit.purchase;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InAppProductMeta extends SCRATCHBaseModelMeta<InAppProductImpl> {
    /**
     * Arguments are property name, getter name, setter name and value type; because the methods
     * are given as text, renaming a method on the product types leaves these strings unchanged.
     */
    public static final SCRATCHModelProperty<String> productId = new SCRATCHModelProperty<>("productId", "productId", "setProductId", String.class);
    public static final SCRATCHModelProperty<String> title = new SCRATCHModelProperty<>("title", "title", "setTitle", String.class);
    public static final SCRATCHModelProperty<String> description = new SCRATCHModelProperty<>("description", "description", "setDescription", String.class);
    public static final SCRATCHModelProperty<Double> price = new SCRATCHModelProperty<>("price", "price", "setPrice", Double.class);
    public static final SCRATCHModelProperty<String> formattedPrice = new SCRATCHModelProperty<>("formattedPrice", "formattedPrice", "setFormattedPrice", String.class);
    public static final SCRATCHModelProperty<InAppProduct.Type> type = new SCRATCHModelProperty<>("type", "type", "setType", InAppProduct.Type.class);
    public static final SCRATCHModelProperty<InAppProduct.Period> period = new SCRATCHModelProperty<>("period", "period", "setPeriod", InAppProduct.Period.class);

    /**
     * Read-only, shared by every meta instance, and in the same order the mapper writes its JSON
     * keys.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(productId, title, description, price, formattedPrice, type, period));

    public InAppProductMeta(InAppProductImpl model, boolean freeze, boolean validate) {
        super(model, freeze, validate, propertyFields);
    }
}
