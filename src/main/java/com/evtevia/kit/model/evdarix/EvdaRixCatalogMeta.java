/*
 * Declares the catalog's single issues property for the SCRATCH model framework and passes that
 * property list, together with both flags, to the base meta constructor for the given
 * EvdaRixCatalogImpl.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EvdaRixCatalogMeta extends SCRATCHBaseModelMeta<EvdaRixCatalogImpl> {
    /**
     * "setIssues" matches the setter in EvdaRixCatalogImpl; keep the two in step when renaming.
     */
    public static final SCRATCHModelProperty<List<EvdaRixIssue>> issues = new SCRATCHModelProperty<>("issues", "issues", "setIssues", List.class);
    
    /**
     * Wrapped as unmodifiable so no meta instance can change the shared static list.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(new SCRATCHModelProperty[]{issues}));
    
    public EvdaRixCatalogMeta(EvdaRixCatalogImpl object, boolean enableSubChangeNotifications, boolean allowPartiallyLoadedObjects) {
        super(object, enableSubChangeNotifications, allowPartiallyLoadedObjects, propertyFields);
    }
}
