/*
 * Lists the two section properties, title then products, for the SCRATCH model meta base class.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class ProductComparativeTableSectionMeta extends SCRATCHBaseModelMeta<ProductComparativeTableSectionImpl> {

    public static final SCRATCHModelProperty<String> title = new SCRATCHModelProperty<>("title", "title", "setTitle", String.class);

    /**
     * Uses the raw List.class because a class literal cannot name the ProductSheet element type.
     */
    public static final SCRATCHModelProperty<List<ProductSheet>> products = new SCRATCHModelProperty<>("products", "products", "setProducts", List.class);

    /**
     * Only the properties in this list reach the base constructor, in this order.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(title, products));

    public ProductComparativeTableSectionMeta(ProductComparativeTableSectionImpl instance, boolean producerMode, boolean overridableGettersSetters) {
        super(instance, producerMode, overridableGettersSetters, propertyFields);
    }
}
