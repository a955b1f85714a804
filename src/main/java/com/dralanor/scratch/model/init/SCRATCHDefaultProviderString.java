package com.dralanor.scratch.model.init;

import java.util.Map;

/**
 * The context's "value" as a string.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SCRATCHDefaultProviderString implements SCRATCHDefaultProvider<String> {
    /**
     * Takes any map as context; the generated models build it with various key and value types.
     */
    @Override
    public String provide(Class type, Map context) {
        Object value = context.get(VALUE);
        return value != null ? value.toString() : null;
    }
}
