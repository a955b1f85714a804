/*
 * Checks when the offline grace window of a signed-in account lets the user continue, using the
 * app's shared preferences under a Robolectric application. A fake clock reads a one-element
 * array, so each test moves time by writing to it. A validator built on the same storage sees the
 * window that an earlier instance opened. The tests expect the window to start at the first
 * canContinue call and close once GRACE_PERIOD_MILLIS has passed. It then stays closed until
 * clearState, and it also closes if the clock runs back before its start.
 */
package com.evtevia.editions.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.core.storage.SharedPreferencesKeyValueStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The offline grace window of a signed-in account, kept in the app's shared preferences as the
 * bootstrapper sets them up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeepAccountLoggedInGracePeriodValidatorTest {
    /**
     * A fixed start instant for the fake clock; every time the tests set is an offset from it,
     * never the real time.
     */
    private static final long START = 1_700_000_000_000L;

    /**
     * An array rather than a long, so the clock lambda can capture it while the tests reassign its
     * single element.
     */
    private final long[] now = {START};
    private final SCRATCHDateProvider clock = () -> new Date(now[0]);
    private SCRATCHKeyValueStorage storage;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        storage = new SharedPreferencesKeyValueStorage(context.getSharedPreferences("GCM_PREFS", Context.MODE_PRIVATE));
    }

    @Test
    public void windowOpensAtFirstFailureAndEndsAfterGracePeriod_acrossLaunches() {
        assertTrue(new KeepAccountLoggedInGracePeriodValidator(storage, clock).canContinue());

        // One millisecond before the end (START + GRACE − 1) still counts as inside the window.
        now[0] = START + KeepAccountLoggedInGracePeriodValidator.GRACE_PERIOD_MILLIS - 1;
        // A new instance (next launch) reads the window opened before.
        assertTrue(new KeepAccountLoggedInGracePeriodValidator(storage, clock).canContinue());

        // Exactly START + GRACE is already outside, so the window's end is exclusive.
        now[0] = START + KeepAccountLoggedInGracePeriodValidator.GRACE_PERIOD_MILLIS;
        assertFalse(new KeepAccountLoggedInGracePeriodValidator(storage, clock).canContinue());
        // Failing again later does not reopen it.
        now[0] += TimeUnit.DAYS.toMillis(30);
        assertFalse(new KeepAccountLoggedInGracePeriodValidator(storage, clock).canContinue());
    }

    @Test
    public void clearStateStartsANewWindowAtTheNextFailure() {
        KeepAccountLoggedInGracePeriodValidator validator = new KeepAccountLoggedInGracePeriodValidator(storage, clock);
        validator.canContinue();
        now[0] = START + KeepAccountLoggedInGracePeriodValidator.GRACE_PERIOD_MILLIS + 1;
        assertFalse(validator.canContinue());

        validator.clearState();

        // The first call after clearState opens a new window at START + GRACE + 1, so it lasts
        // until START + 2·GRACE + 1. The next step moves to START + 2·GRACE, one millisecond short
        // of that end.
        assertTrue(validator.canContinue());
        now[0] += KeepAccountLoggedInGracePeriodValidator.GRACE_PERIOD_MILLIS - 1;
        assertTrue(validator.canContinue());
    }

    @Test
    public void clockSetBackBeforeTheWindowEndsIt() {
        KeepAccountLoggedInGracePeriodValidator validator = new KeepAccountLoggedInGracePeriodValidator(storage, clock);
        validator.canContinue();

        // A day before START: a time earlier than the stored start counts as outside the window.
        now[0] = START - TimeUnit.DAYS.toMillis(1);

        assertFalse(validator.canContinue());
    }
}
