/*
 * Factories convert seconds and minutes to milliseconds with TimeUnit. Two durations are equal
 * exactly when their millisecond counts match, and hashCode is derived from that count alone.
 */
package com.dralanor.scratch.core.date;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * An immutable amount of time, kept in milliseconds.
 */
public final class SCRATCHDuration {

    private final long millis;

    private SCRATCHDuration(long millis) {
        this.millis = millis;
    }

    @Nonnull
    public static SCRATCHDuration ofMillis(long millis) {
        return new SCRATCHDuration(millis);
    }

    @Nonnull
    public static SCRATCHDuration ofSeconds(long seconds) {
        // TimeUnit conversion saturates at Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping;
        // ofSeconds(90) gives 90000 ms.
        return new SCRATCHDuration(TimeUnit.SECONDS.toMillis(seconds));
    }

    @Nonnull
    public static SCRATCHDuration ofMinutes(long minutes) {
        return new SCRATCHDuration(TimeUnit.MINUTES.toMillis(minutes));
    }

    public long toMillis() {
        return millis;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SCRATCHDuration && ((SCRATCHDuration) o).millis == millis;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits onto the low 32 bits, the same result as Long.hashCode for the
        // millisecond count.
        return (int) (millis ^ (millis >>> 32));
    }

    @Override
    public String toString() {
        // Gives text such as "1500ms", which appears in operator names like "debounce(1500ms)".
        return millis + "ms";
    }
}
