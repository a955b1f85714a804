/*
 * Describes the id and summary properties for the SCRATCH model metadata base class. Each property
 * gives a name, the Impl's accessor and setter names, and a value type. The constructor passes the
 * target object, both operator flags and the fixed list to the base class.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProtegezVousAuthenticationInfoMeta extends SCRATCHBaseModelMeta<ProtegezVousAuthenticationInfoImpl> {
    /**
     * The int id is typed as Integer because a generic type argument cannot be primitive.
     */
    public static final SCRATCHModelProperty<Integer> userId = new SCRATCHModelProperty<>("userId", "userId", "setUserId", Integer.class);
    public static final SCRATCHModelProperty<ProtegezVousAuthenticationInfoSummary> customerSummary = new SCRATCHModelProperty<>("customerSummary", "customerSummary", "setCustomerSummary", ProtegezVousAuthenticationInfoSummary.class);
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(userId, customerSummary));

    public ProtegezVousAuthenticationInfoMeta(ProtegezVousAuthenticationInfoImpl obj,
                                              boolean nullOperatorEnabled,
                                              boolean nonnullOperatorEnabled) {
        super(obj, nullOperatorEnabled, nonnullOperatorEnabled, propertyFields);
    }
}
