/*
 * Provides the Android implementations behind SCRATCHConfiguration's getters. The JSON factory,
 * timer factory and date formatter factory are created once per configurator and returned on every
 * call, while each createNewJsonParser call builds a fresh parser. Each timer posts to a Handler
 * bound to the main looper, so callbacks run on the main thread whichever thread schedules them.
 * Each date formatter wraps its own SimpleDateFormat and synchronises its methods, because
 * SimpleDateFormat is not thread-safe.
 */
package com.dralanor.scratch.android;

import android.os.Handler;
import android.os.Looper;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.date.SCRATCHDateFormatter;
import com.dralanor.scratch.core.date.SCRATCHDateFormatterFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.json.minimal.MinimalJsonFactory;
import com.dralanor.scratch.core.json.minimal.MinimalJsonParser;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The Android platform pieces: the minimal JSON tree, timers on the main looper and
 * SimpleDateFormat formatters.
 */
public class SCRATCHConfiguratorAndroid implements SCRATCHConfiguration.Configurator {

    private final SCRATCHJsonFactory jsonFactory = new MinimalJsonFactory();
    private final SCRATCHTimer.Factory timerFactory = new SCRATCHTimer.Factory() {
        @Nonnull
        @Override
        public SCRATCHTimer createNew() {
            return new MainLooperTimer();
        }
    };
    private final SCRATCHDateFormatterFactory dateFormatterFactory = new SCRATCHDateFormatterFactory() {
        @Nonnull
        @Override
        public SCRATCHDateFormatter createDateFormatter(String pattern, Locale locale) {
            return new SimpleDateFormatter(pattern, locale);
        }
    };

    @Nonnull
    @Override
    public SCRATCHJsonFactory jsonFactory() {
        return jsonFactory;
    }

    @Nonnull
    @Override
    public SCRATCHJsonParser createNewJsonParser() {
        return new MinimalJsonParser();
    }

    @Nonnull
    @Override
    public SCRATCHTimer.Factory timerFactory() {
        return timerFactory;
    }

    @Nonnull
    @Override
    public SCRATCHDateFormatterFactory createDateFormatterFactory() {
        return dateFormatterFactory;
    }

    /**
     * Runs its callback on the main thread after the delay; scheduling again replaces the pending
     * callback.
     */
    private static final class MainLooperTimer implements SCRATCHTimer {
        /**
         * Bound to the main looper explicitly, so a timer can be created on a thread that has no
         * looper of its own.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * The runnable still waiting to fire, or null; read and written only under the timer's
         * lock.
         */
        @Nullable
        private Runnable pending;

        @Override
        public synchronized void schedule(final SCRATCHTimerCallback callback, long delayInMs) {
            // Removes any earlier callback first, so at most one callback per timer is pending.
            cancel();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (MainLooperTimer.this) {
                        // A runnable that was replaced or cancelled after the handler had already
                        // dequeued it finds it is no longer pending and does nothing.
                        if (pending != this) {
                            return;
                        }
                        pending = null;
                    }
                    // The callback runs after the lock is released, so other threads calling
                    // schedule or cancel are not held up while it runs, and a callback that
                    // schedules again sets a new pending runnable.
                    callback.onTimeCompletion();
                }
            };
            pending = runnable;
            // Negative delays are clamped to zero and run as soon as the main loop reaches them.
            handler.postDelayed(runnable, Math.max(0, delayInMs));
        }

        @Override
        public synchronized void cancel() {
            if (pending != null) {
                handler.removeCallbacks(pending);
                pending = null;
            }
        }
    }

    private static final class SimpleDateFormatter implements SCRATCHDateFormatter {
        private final SimpleDateFormat format;

        SimpleDateFormatter(String pattern, Locale locale) {
            this.format = new SimpleDateFormat(pattern, locale);
        }

        @Nonnull
        @Override
        public synchronized String format(Date date) {
            return format.format(date);
        }

        @Nullable
        @Override
        public synchronized Date parse(String text) {
            try {
                // Text that does not match the pattern gives null instead of an exception; text
                // with extra characters after a match still parses.
                return format.parse(text);
            } catch (ParseException e) {
                return null;
            }
        }
    }
}
