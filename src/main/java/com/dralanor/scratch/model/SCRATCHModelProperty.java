package com.dralanor.scratch.model;

/**
 * Describes one property of a generated model: its name and its value type. For generic value
 * types the type is the erasure, such as List.class. The generated tables also name the
 * property's accessors.
 */
public class SCRATCHModelProperty<T> {
    private final String name;
    private final Class<?> type;

    public SCRATCHModelProperty(String name, String getterName, String setterName, Class<?> type) {
        this.name = name;
        this.type = type;
    }

    public String name() {
        return name;
    }

    public Class<?> type() {
        return type;
    }
}
