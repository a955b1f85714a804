package com.dralanor.itch.core.property;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Properties that can be added or changed while the application runs. The given map is copied.
 */
public class ItchDynamicPropertyResolver implements ItchPropertyResolver {
    private final Map<String, Object> properties;

    public ItchDynamicPropertyResolver(Map<String, ?> properties) {
        this.properties = new HashMap<>(properties);
    }

    /**
     * A null value removes the property's value, so the name no longer resolves.
     */
    public synchronized void put(String name, @Nullable Object value) {
        properties.put(name, value);
    }

    @Override
    public synchronized boolean contains(String name) {
        return properties.get(name) != null;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String name) {
        return (T) properties.get(name);
    }
}
