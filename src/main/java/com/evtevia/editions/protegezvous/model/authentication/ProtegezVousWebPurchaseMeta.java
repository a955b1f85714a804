/*
 * Describes the three properties of the purchase model for the generic model-meta base class. Each
 * descriptor gives the property name, the getter name, the setter name and the value type, all
 * matching members of ProtegezVousWebPurchaseImpl. propertyFields lists them in a fixed order and
 * is handed to the base constructor together with a wrapped instance and the two flags.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ProtegezVousWebPurchaseMeta extends SCRATCHBaseModelMeta<ProtegezVousWebPurchaseImpl> {
                public final static SCRATCHModelProperty<String> productCode = new SCRATCHModelProperty<>("productCode", "productCode", "setProductCode", String.class);
                public final static SCRATCHModelProperty<Date> startDate = new SCRATCHModelProperty<>("startDate", "startDate", "setStartDate", Date.class);
                public final static SCRATCHModelProperty<Date> endDate = new SCRATCHModelProperty<>("endDate", "endDate", "setEndDate", Date.class);

     /**
      * Read-only, in the order productCode, startDate, endDate.
      */
     public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(productCode, startDate, endDate));

    public ProtegezVousWebPurchaseMeta(ProtegezVousWebPurchaseImpl instance, boolean includeNulls, boolean expandChildren) {
        super(instance, includeNulls, expandChildren, propertyFields);
    }
}
