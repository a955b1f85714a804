/*
 * Describes the two string properties of ProductProfileImpl, title and description, as
 * SCRATCHModelProperty descriptors. It hands them to the SCRATCH base meta together with the model
 * and its two change-tracking flags.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProductProfileMeta extends SCRATCHBaseModelMeta<ProductProfileImpl> {
    public static final SCRATCHModelProperty<String> title = new SCRATCHModelProperty<>("title", "title", "setTitle", String.class);
    public static final SCRATCHModelProperty<String> description = new SCRATCHModelProperty<>("description", "description", "setDescription", String.class);
    /**
     * Fixed, read-only order of descriptors passed to every meta instance, so adding a property
     * means adding a descriptor here too.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            title, description));

    public ProductProfileMeta(final ProductProfileImpl model, final boolean isTrackingChanges, final boolean trackChildrenChanges) {
        super(model, isTrackingChanges, trackChildrenChanges, propertyFields);
    }
}
