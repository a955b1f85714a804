/*
 * Holds one process-wide Configurator in a volatile static field and forwards each getter to it.
 * configure must run before any getter; until then, or after configure(null), every getter throws
 * IllegalStateException. A later configure call replaces the earlier configurator, and getter
 * calls made after that see the new one.
 */
package com.dralanor.scratch;

import com.dralanor.scratch.core.date.SCRATCHDateFormatterFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.timer.SCRATCHTimer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The platform pieces of the framework (JSON, timers, date formatting), set once at start-up by
 * {@link #configure(Configurator)} and read everywhere through the static getters.
 */
public final class SCRATCHConfiguration {

    /**
     * Supplies the platform pieces; see {@code com.dralanor.scratch.android.SCRATCHConfiguratorAndroid}.
     */
    public interface Configurator {
        @Nonnull
        SCRATCHJsonFactory jsonFactory();

        @Nonnull
        SCRATCHJsonParser createNewJsonParser();

        @Nonnull
        SCRATCHTimer.Factory timerFactory();

        @Nonnull
        SCRATCHDateFormatterFactory createDateFormatterFactory();
    }

    /**
     * Volatile, so a configurator set on one thread is seen by getters on other threads without
     * locking; null until configure is called.
     */
    @Nullable
    private static volatile Configurator configurator;

    private SCRATCHConfiguration() {
    }

    public static void configure(Configurator newConfigurator) {
        configurator = newConfigurator;
    }

    @Nonnull
    public static SCRATCHJsonFactory jsonFactory() {
        return configurator().jsonFactory();
    }

    @Nonnull
    public static SCRATCHJsonParser createNewJsonParser() {
        return configurator().createNewJsonParser();
    }

    @Nonnull
    public static SCRATCHTimer.Factory timerFactory() {
        return configurator().timerFactory();
    }

    @Nonnull
    public static SCRATCHDateFormatterFactory createDateFormatterFactory() {
        return configurator().createDateFormatterFactory();
    }

    private static Configurator configurator() {
        // Reads the field once into a local so that the null check and the returned value refer to
        // the same configurator even if configure runs concurrently.
        Configurator current = configurator;
        if (current == null) {
            throw new IllegalStateException("SCRATCHConfiguration.configure() has not been called");
        }
        return current;
    }
}
