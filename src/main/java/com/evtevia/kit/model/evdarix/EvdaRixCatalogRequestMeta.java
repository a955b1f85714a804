/*
 * Declares the four catalog request properties for the SCRATCH model framework and passes them in
 * order, together with both flags, to the base meta constructor for the given
 * EvdaRixCatalogRequestImpl.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EvdaRixCatalogRequestMeta extends SCRATCHBaseModelMeta<EvdaRixCatalogRequestImpl> {
    /**
     * The setter strings here match the setters in EvdaRixCatalogRequestImpl; keep them in step
     * when renaming those methods.
     */
    public static final SCRATCHModelProperty<EvdaRixCatalogRequestParams> params = new SCRATCHModelProperty<>("params", "params", "setParams", EvdaRixCatalogRequestParams.class);
    public static final SCRATCHModelProperty<String> jsonrpc = new SCRATCHModelProperty<>("jsonrpc", "jsonrpc", "setJsonrpc", String.class);
    public static final SCRATCHModelProperty<String> id = new SCRATCHModelProperty<>("id", "id", "setId", String.class);
    public static final SCRATCHModelProperty<String> method = new SCRATCHModelProperty<>("method", "method", "setMethod", String.class);
    
    /**
     * The order is params, jsonrpc, id, method, the same as the Impl's fields, equals and
     * hashCode; the list is wrapped as unmodifiable so no meta instance can change the shared
     * static list.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(new SCRATCHModelProperty[]{params, jsonrpc, id, method}));
    
    public EvdaRixCatalogRequestMeta(EvdaRixCatalogRequestImpl object, boolean enableSubChangeNotifications, boolean allowPartiallyLoadedObjects) {
        super(object, enableSubChangeNotifications, allowPartiallyLoadedObjects, propertyFields);
    }
}
