package com.dralanor.scratch.model.init;

import java.util.Map;

/**
 * An empty string.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SCRATCHDefaultProviderEmptyString implements SCRATCHDefaultProvider<String> {
    /**
     * Takes any map as context; the generated models build it with various key and value types.
     */
    @Override
    public String provide(Class type, Map context) {
        return "";
    }
}
