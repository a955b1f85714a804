/*
 * Registers the single progress property of KITSavedEditionProgressImpl with SCRATCHBaseModelMeta
 * and passes the model and the two flags through unchanged.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITSavedEditionProgressMeta extends SCRATCHBaseModelMeta<KITSavedEditionProgressImpl> {
    /**
     * The second string is getProgress, the accessor name on KITSavedEditionProgress, while the
     * third names setProgress on the implementation.
     */
    public final static SCRATCHModelProperty<Integer> progress = new SCRATCHModelProperty<>("progress", "getProgress", "setProgress", Integer.class);

    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            progress
    ));

    public KITSavedEditionProgressMeta(KITSavedEditionProgressImpl model, boolean keepClonedLists, boolean preventMoreThanOnce) {
        super(model, keepClonedLists, preventMoreThanOnce, propertyFields);
    }
}
