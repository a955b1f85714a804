package com.dralanor.scratch.model.init;

import java.util.Map;

/**
 * The context's "value", false when there is none.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SCRATCHDefaultProviderBoolean implements SCRATCHDefaultProvider<Boolean> {
    /**
     * Takes any map as context; the generated models build it with various key and value types.
     */
    @Override
    public Boolean provide(Class type, Map context) {
        Boolean value = (Boolean) context.get(VALUE);
        return value != null ? value : Boolean.FALSE;
    }
}
