package com.evsanor.pressreader.android.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The order screen's calendar: opened on a date past the last issue, in the last year with issues,
 * it offers no next month, and its next button steps nowhere.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarViewTest {

    @Test
    public void decemberOfTheLastYearHasNoNextMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarView calendar = new CalendarView(activity, null);
        calendar.setData(date(Calendar.DECEMBER), Arrays.asList(new IssueDateInfo(date(Calendar.MARCH)),
                new IssueDateInfo(date(Calendar.JUNE))), null, true);
        calendar.updateView();

        View next = calendar.findViewById(R.id.order_but_next);
        next.performClick();
        assertEquals(View.INVISIBLE, next.getVisibility());
    }

    private static Date date(int month) {
        return new GregorianCalendar(2026, month, 12).getTime();
    }
}
