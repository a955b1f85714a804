package com.dralanor.scratch.model.init;

import java.util.Map;

/**
 * The constant of an enum type named by the context's "value", null when there is none.
 */
@SuppressWarnings("rawtypes")
public class SCRATCHDefaultProviderEnum<E extends Enum<E>> {
    /**
     * Static, so it returns the requested enum type both when the provider is created with its
     * type argument and when it is created raw, as generated models do. Takes any map as context.
     */
    public static <F extends Enum<F>> F provide(Class<F> type, Map context) {
        Object value = context.get(SCRATCHDefaultProvider.VALUE);
        if (value == null) {
            return null;
        }
        return type.isInstance(value) ? type.cast(value) : Enum.valueOf(type, value.toString());
    }
}
