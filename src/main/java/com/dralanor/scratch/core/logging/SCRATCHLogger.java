/*
 * Routes all logging through one swappable service: the four static level methods turn null tags
 * and messages into the text "null" and forward them to whatever service is installed at that
 * moment. The default service prints a level letter and the tag before each message, to standard
 * output or, for errors, standard error.
 */
package com.dralanor.scratch.core.logging;

import javax.annotation.Nullable;

/**
 * Static logging front; the messages go to the service set with {@link #setLoggerService}
 * (standard output until one is set).
 */
public final class SCRATCHLogger {

    /**
     * Implementations never receive a null tag or message, because the static methods convert
     * nulls before calling them.
     */
    public interface LoggerService {
        void d(String tag, String message);

        void i(String tag, String message);

        void w(String tag, String message);

        void e(String tag, String message);
    }

    /**
     * Volatile so a service installed on one thread is used by logging calls on every other
     * thread; the default prints lines such as "D/tag: message".
     */
    private static volatile LoggerService loggerService = new LoggerService() {
        @Override
        public void d(String tag, String message) {
            System.out.println("D/" + tag + ": " + message);
        }

        @Override
        public void i(String tag, String message) {
            System.out.println("I/" + tag + ": " + message);
        }

        @Override
        public void w(String tag, String message) {
            System.out.println("W/" + tag + ": " + message);
        }

        @Override
        public void e(String tag, String message) {
            // Only the error level writes to standard error.
            System.err.println("E/" + tag + ": " + message);
        }
    };

    private SCRATCHLogger() {
    }

    public static void setLoggerService(LoggerService service) {
        // Takes effect from the next logging call on; there is no way back to the default except
        // by passing another service.
        loggerService = service;
    }

    public static void d(@Nullable String tag, @Nullable String message) {
        // String.valueOf turns a null tag or message into "null" rather than passing null on.
        loggerService.d(String.valueOf(tag), String.valueOf(message));
    }

    public static void i(@Nullable String tag, @Nullable String message) {
        loggerService.i(String.valueOf(tag), String.valueOf(message));
    }

    public static void w(@Nullable String tag, @Nullable String message) {
        loggerService.w(String.valueOf(tag), String.valueOf(message));
    }

    public static void e(@Nullable String tag, @Nullable String message) {
        loggerService.e(String.valueOf(tag), String.valueOf(message));
    }
}
