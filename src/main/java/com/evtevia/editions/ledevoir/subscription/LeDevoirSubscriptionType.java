package com.evtevia.editions.ledevoir.subscription;

import com.evtevia.kit.subscription.SubscriptionType;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The default variant's print subscriptions, by the days of the week whose editions they
 * include. The account's subscription code names the number of days ("1", "5" or "6").
 *
 * Declaration order matters: the constant at position i pairs with the i-th entry of the
 * in_app_product_ids string-array.
 */
public enum LeDevoirSubscriptionType implements SubscriptionType {
    SATURDAY_ONLY(Calendar.SATURDAY),
    MONDAY_TO_FRIDAY(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY),
    MONDAY_TO_SATURDAY(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY);

    private final List<Integer> daysOfWeek;

    LeDevoirSubscriptionType(Integer... daysOfWeek) {
        this.daysOfWeek = Collections.unmodifiableList(Arrays.asList(daysOfWeek));
    }

    /**
     * The included days, as Calendar.DAY_OF_WEEK numbers (1 = Sunday ... 7 = Saturday).
     */
    public List<Integer> getDaysOfWeek() {
        return daysOfWeek;
    }
}
