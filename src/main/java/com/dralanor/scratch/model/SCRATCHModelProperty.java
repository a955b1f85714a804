package com.dralanor.scratch.model;

/**
 * Describes one property of a generated model: its name, the names of its accessors and its
 * value type. For generic value types the type is the erasure, such as List.class.
 */
public class SCRATCHModelProperty<T> {
    private final String name;
    private final String getterName;
    private final String setterName;
    private final Class<?> type;

    public SCRATCHModelProperty(String name, String getterName, String setterName, Class<?> type) {
        this.name = name;
        this.getterName = getterName;
        this.setterName = setterName;
        this.type = type;
    }

    public String name() {
        return name;
    }

    public String getterName() {
        return getterName;
    }

    public String setterName() {
        return setterName;
    }

    public Class<?> type() {
        return type;
    }

    @Override
    public String toString() {
        return "SCRATCHModelProperty(" + name + ")";
    }
}
