/*
 * Checks CheckLicenseHelper's expiry against an item's expiration date. It also checks that a
 * stored last-used time later than now makes the clock count as compromised, which expires even an
 * item dated a day ahead. Snapshotting the current time must not clear that state.
 */
package com.evsanor.pressreader.android.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckLicenseHelperTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void licenceExpiresWithItsDate() {
        MyLibraryItem item = new MyLibraryItem();
        // Dated one day back, the item is expired; moved one day ahead, it is not.
        item.setExpirationDate(new Date(System.currentTimeMillis() - DAY));
        assertTrue(CheckLicenseHelper.INSTANCE.isExpired(item, context));

        item.setExpirationDate(new Date(System.currentTimeMillis() + DAY));
        assertFalse(CheckLicenseHelper.INSTANCE.isExpired(item, context));
    }

    @Test
    public void clockSetBackExpiresEveryLicence() {
        MyLibraryItem item = new MyLibraryItem();
        item.setExpirationDate(new Date(System.currentTimeMillis() + DAY));
        // The app was last used "tomorrow": the device clock was moved back.
        context.getSharedPreferences("lasttime", Context.MODE_PRIVATE).edit()
                .putLong("_", System.currentTimeMillis() + DAY).commit();

        // The stored time is one day after now, so the clock is compromised, and isExpired answers
        // true even though the expiration date is still a day away.
        assertTrue(CheckLicenseHelper.isClockCompromised(context));
        assertTrue(CheckLicenseHelper.INSTANCE.isExpired(item, context));

        // Snapshotting never moves the mark back to the (earlier) current time.
        CheckLicenseHelper.snapshotlastTimeUsed(context);
        assertTrue(CheckLicenseHelper.isClockCompromised(context));
    }
}
