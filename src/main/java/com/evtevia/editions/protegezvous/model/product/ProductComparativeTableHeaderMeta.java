/*
 * Lists the two column-title properties of ProductComparativeTableHeaderImpl as
 * SCRATCHModelProperty constants. It passes them to SCRATCHBaseModelMeta with the model and two
 * flags.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProductComparativeTableHeaderMeta extends SCRATCHBaseModelMeta<ProductComparativeTableHeaderImpl> {

    /**
     * Each constant carries the field's string name twice, the setter name on the impl, and String
     * as its value type.
     */
    public final static SCRATCHModelProperty<String> firstColumnTitle = new SCRATCHModelProperty<String>("firstColumnTitle", "firstColumnTitle", "setFirstColumnTitle", String.class);
    public final static SCRATCHModelProperty<String> lastColumnTitle = new SCRATCHModelProperty<String>("lastColumnTitle", "lastColumnTitle", "setLastColumnTitle", String.class);

    /**
     * The order is firstColumnTitle, then lastColumnTitle; this unmodifiable list is shared by
     * every instance.
     */
    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(firstColumnTitle,lastColumnTitle));

    public ProductComparativeTableHeaderMeta(ProductComparativeTableHeaderImpl model, boolean isNullEnabled, boolean isScrubEnabled) {
        super(model, isNullEnabled, isScrubEnabled, propertyFields);
    }
}
