/*
 * Describes the three row properties to the model framework's base meta class, which receives them
 * as the propertyFields list along with the instance and the applyDefaults and validateNonnull
 * flags.
 */
package com.evtevia.kit.model.strips;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StripsHomeConfigRowMeta extends SCRATCHBaseModelMeta<StripsHomeConfigRowImpl> {


    public StripsHomeConfigRowMeta(final StripsHomeConfigRowImpl StripsHomeConfigRowImpl, final boolean applyDefaults,
                                   final boolean validateNonnull) {
        super(StripsHomeConfigRowImpl, applyDefaults, validateNonnull, propertyFields);
    }

    /**
     * Each descriptor gives the property name, the accessor and setter names that the row types
     * expose, and the value class.
     */
    public static final SCRATCHModelProperty<StripsHomeConfigRow.Type> type =
            new SCRATCHModelProperty<StripsHomeConfigRow.Type>("type", "type", "setType",
                    StripsHomeConfigRow.Type.class);
    public static final SCRATCHModelProperty<Integer> maxNumberOfCells =
            new SCRATCHModelProperty<Integer>("maxNumberOfCells", "maxNumberOfCells", "setMaxNumberOfCells",
                    Integer.class);
    public static final SCRATCHModelProperty<String> adUnit =
            new SCRATCHModelProperty<String>("adUnit", "adUnit", "setAdUnit",
                    String.class);

    /**
     * This must stay below the three descriptors because static fields initialize in source order;
     * if it were moved up, the list would hold nulls.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            type,
            maxNumberOfCells,
            adUnit
    ));
}
