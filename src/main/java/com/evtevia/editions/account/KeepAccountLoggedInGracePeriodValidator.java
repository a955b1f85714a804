package com.evtevia.editions.account;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;

import java.util.concurrent.TimeUnit;

/**
 * Keeps a signed-in account (and its stored subscription) usable while it cannot be checked with
 * the server, for a limited time. The window opens at the first check that could not reach the
 * server and is kept across launches; a successful check, a sign-in or a sign-out clears it, so
 * the next failure opens a new window.
 */
public class KeepAccountLoggedInGracePeriodValidator {
    static final String GRACE_PERIOD_START_KEY = "KEEP_ACCOUNT_LOGGED_IN_GRACE_PERIOD_START";
    public static final long GRACE_PERIOD_MILLIS = TimeUnit.DAYS.toMillis(7);
    private static final long NOT_STARTED = -1L;

    private final SCRATCHKeyValueStorage keyValueStorage;
    private final SCRATCHDateProvider dateProvider;

    public KeepAccountLoggedInGracePeriodValidator(SCRATCHKeyValueStorage keyValueStorage, SCRATCHDateProvider dateProvider) {
        this.keyValueStorage = keyValueStorage;
        this.dateProvider = dateProvider;
    }

    /**
     * Called when the account could not be checked. Opens the window on the first call, then tells
     * whether the account may still be used: true until GRACE_PERIOD_MILLIS have passed since the
     * window opened. A clock set back before the window's start ends it.
     */
    public synchronized boolean canContinue() {
        long now = dateProvider.now().getTime();
        long start = keyValueStorage.getLong(GRACE_PERIOD_START_KEY, NOT_STARTED);
        if (start == NOT_STARTED) {
            keyValueStorage.putLong(GRACE_PERIOD_START_KEY, now);
            return true;
        }
        long elapsed = now - start;
        return elapsed >= 0 && elapsed < GRACE_PERIOD_MILLIS;
    }

    /**
     * Closes the window, after a check that reached the server or a change of account.
     */
    public synchronized void clearState() {
        keyValueStorage.remove(GRACE_PERIOD_START_KEY);
    }
}
