package com.dralanor.scratch.model.init;

import java.util.Map;

/**
 * The context's "value" as an Integer, 0 when there is none.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SCRATCHDefaultProviderInteger implements SCRATCHDefaultProvider<Integer> {
    /**
     * Takes any map as context; the generated models build it with various key and value types.
     */
    @Override
    public Integer provide(Class type, Map context) {
        Object value = context.get(VALUE);
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.valueOf(value.toString());
    }
}
