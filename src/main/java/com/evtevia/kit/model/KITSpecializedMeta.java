/*
 * Registers the type and meta properties of KITSpecializedImpl with SCRATCHBaseModelMeta, in that
 * order, and passes the model and the two flags through unchanged.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KITSpecializedMeta extends SCRATCHBaseModelMeta<KITSpecializedImpl> {
    public final static SCRATCHModelProperty<KITSpecialized.SpecializedContentType> type = new SCRATCHModelProperty<>("type", "type", "setType", KITSpecialized.SpecializedContentType.class);
    /**
     * Map.class is a raw class literal, so the nested String map types are erased from this
     * descriptor; the second string, meta, matches the accessor name on KITSpecialized.
     */
    public final static SCRATCHModelProperty<Map<String, Map<String, String>>> meta = new SCRATCHModelProperty<>("meta", "meta", "setMeta", Map.class);

    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            type,
            meta
    ));

    public KITSpecializedMeta(KITSpecializedImpl model, boolean keepClonedLists, boolean preventMoreThanOnce) {
        super(model, keepClonedLists, preventMoreThanOnce, propertyFields);
    }
}
