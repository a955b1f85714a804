package com.dralanor.scratch.model.init;

import java.util.Map;

/**
 * The constant of the enum type named by the context's "value", null when there is none.
 */
@SuppressWarnings("rawtypes")
public class SCRATCHDefaultProviderEnum {
    /**
     * Returns the enum type itself, so it is not a SCRATCHDefaultProvider, whose provide()
     * returns the provider's type. Takes any map as context.
     */
    public <E extends Enum<E>> E provide(Class<E> type, Map context) {
        Object value = context.get(SCRATCHDefaultProvider.VALUE);
        if (value == null) {
            return null;
        }
        return type.isInstance(value) ? type.cast(value) : Enum.valueOf(type, value.toString());
    }
}
