package com.dralanor.scratch.model.init;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A new empty mutable list.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SCRATCHDefaultProviderEmptyList<E> implements SCRATCHDefaultProvider<List<E>> {
    /**
     * Takes any map as context; the generated models build it with various key and value types.
     */
    @Override
    public List<E> provide(Class type, Map context) {
        return new ArrayList<>();
    }
}
