package com.dralanor.itch.core.type;

/**
 * The type a binding is registered under and a lookup asks for. Bindings are keyed by the raw
 * class.
 */
public abstract class ItchType<T> {
    /**
     * Lets Kotlin-style callers write ItchType.Companion.of(...); it does the same as of(...).
     */
    public static final Companion Companion = new Companion();

    ItchType() {
    }

    public static <T> ItchClassType<T> of(Class<T> type) {
        return new ItchClassType<>(type);
    }

    public abstract Class<T> getRawClass();

    /**
     * A type given by a class literal.
     */
    public static final class ItchClassType<T> extends ItchType<T> {
        private final Class<T> rawClass;

        ItchClassType(Class<T> rawClass) {
            this.rawClass = rawClass;
        }

        @Override
        public Class<T> getRawClass() {
            return rawClass;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public <T> ItchClassType<T> of(Class<T> type) {
            return ItchType.of(type);
        }
    }
}
