package com.dralanor.scratch.model.init;

import java.util.HashMap;
import java.util.Map;

/**
 * A new empty mutable map.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SCRATCHDefaultProviderEmptyMap implements SCRATCHDefaultProvider<Map> {
    /**
     * Takes any map as context; the generated models build it with various key and value types.
     */
    @Override
    public Map provide(Class type, Map context) {
        return new HashMap();
    }
}
