package com.dralanor.scratch.analytics;

/**
 * A measured duration, in milliseconds, under a category, a name and an optional label.
 */
public class SCRATCHTiming {
    private final String category;
    private final String name;
    private final long value;
    private final String label;

    public SCRATCHTiming(String category, String name, long value, String label) {
        this.category = category;
        this.name = name;
        this.value = value;
        this.label = label;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
