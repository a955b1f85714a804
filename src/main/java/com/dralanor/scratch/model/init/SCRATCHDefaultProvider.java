package com.dralanor.scratch.model.init;

import java.util.Map;

/**
 * Gives the default value of a model field that is still null when defaults are applied. The
 * context holds the arguments written for the field, such as its "value".
 */
public interface SCRATCHDefaultProvider<T> {
    String VALUE = "value";

    <U extends T> T provide(Class<U> type, Map<String, Object> context);
}
