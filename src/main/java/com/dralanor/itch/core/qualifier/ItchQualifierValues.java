package com.dralanor.itch.core.qualifier;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The qualifiers of a binding or of a lookup: for each qualifier annotation, its attribute values
 * by name. Two sets are equal when they hold the same annotations with the same values. The empty
 * set is what unqualified bindings and lookups carry.
 */
public final class ItchQualifierValues {
    private static final String DEFAULT_ATTRIBUTE = "value";

    /**
     * Lets Kotlin-style callers write ItchQualifierValues.Companion.empty(); it does the same as
     * empty().
     */
    public static final Companion Companion = new Companion();

    private static final ItchQualifierValues EMPTY = new ItchQualifierValues(Collections.<Class<? extends Annotation>, Map<String, Object>>emptyMap());

    private final Map<Class<? extends Annotation>, Map<String, Object>> values;

    private ItchQualifierValues(Map<Class<? extends Annotation>, Map<String, Object>> values) {
        this.values = values;
    }

    /**
     * The type parameter only lets generated lookups name the type they resolve.
     */
    public static <T> ItchQualifierValues empty() {
        return EMPTY;
    }

    public static Builder qualifier(Class<? extends Annotation> qualifier) {
        return new Builder().qualifier(qualifier);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public boolean has(Class<? extends Annotation> qualifier) {
        return values.containsKey(qualifier);
    }

    /**
     * The attribute values of the qualifier, or null when it is not part of this set.
     */
    @Nullable
    public Map<String, Object> valuesOf(Class<? extends Annotation> qualifier) {
        return values.get(qualifier);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItchQualifierValues && ((ItchQualifierValues) other).values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    /**
     * Collects the attribute values of a qualifier annotation.
     */
    public static final class Builder {
        private final Map<Class<? extends Annotation>, Map<String, Object>> values = new LinkedHashMap<>();
        private Map<String, Object> current;

        private Builder() {
        }

        private Builder qualifier(Class<? extends Annotation> qualifier) {
            current = values.get(qualifier);
            if (current == null) {
                current = new LinkedHashMap<>();
                values.put(qualifier, current);
            }
            return this;
        }

        public Builder value(String name, @Nullable Object value) {
            current.put(name, value);
            return this;
        }

        /**
         * Sets the attribute named "value", the one a single-valued annotation uses.
         */
        public Builder value(@Nullable Object value) {
            return value(DEFAULT_ATTRIBUTE, value);
        }

        public ItchQualifierValues build() {
            Map<Class<? extends Annotation>, Map<String, Object>> copy = new LinkedHashMap<>();
            for (Map.Entry<Class<? extends Annotation>, Map<String, Object>> entry : values.entrySet()) {
                copy.put(entry.getKey(), Collections.unmodifiableMap(new LinkedHashMap<>(entry.getValue())));
            }
            return new ItchQualifierValues(Collections.unmodifiableMap(copy));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public <T> ItchQualifierValues empty() {
            return ItchQualifierValues.empty();
        }
    }
}
