/*
 * Describes the two properties of DistributionImpl for the SCRATCH model metadata base class. Each
 * property pairs a name with its getter name, setter name and value type. The constructor passes
 * the fixed property list on, together with the new-model and tracking flags.
 */
package com.evtevia.kit.model.distribution;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.release.KITReleaseExcerpt;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DistributionMeta extends SCRATCHBaseModelMeta<DistributionImpl> {
    /**
     * List.class is the raw class, while the property is typed with the generic List, hence the
     * unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    public static final SCRATCHModelProperty<List<KITReleaseExcerpt>> entries = new SCRATCHModelProperty<List<KITReleaseExcerpt>>("entries", "entries", "setEntries", List.class);
    public static final SCRATCHModelProperty<Integer> limit = new SCRATCHModelProperty<Integer>("limit", "limit", "setLimit", Integer.class);

    /**
     * The list holds entries then limit, in that order, and cannot be modified after class
     * initialization.
     */
    @SuppressWarnings("all")
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(
            Arrays.asList(
                    entries,
                    limit
            )
    );

    public DistributionMeta(DistributionImpl model, boolean newModel, boolean trackingOn) {
        super(model, newModel, trackingOn, propertyFields);
    }
}
