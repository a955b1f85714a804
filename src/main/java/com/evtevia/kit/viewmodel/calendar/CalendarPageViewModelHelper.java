/*
 * Builds a calendar provider for the page content and subscribes to it, sending each calendar that
 * differs from the last one to the Callback. The first calendar also asks the page cache validator
 * for a verdict, and a negative verdict calls refresh() on the same provider, whose new data comes
 * back through the same subscription. The validator, the provider and every subscription share one
 * subscription manager, so cancel() stops them all together.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.evtevia.kit.cache.PageCacheValidator;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.model.KITCalendar;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;

import java.util.Objects;

/**
 * Loads the calendar of a calendar page and hands it to the page through its callback. The first
 * calendar received triggers a cache check; a stale cache is reloaded through the same provider.
 * An error is reported only while no calendar has been shown.
 */
public class CalendarPageViewModelHelper implements SCRATCHCancelable {
    public interface Callback {
        void setCalendar(KITCalendar calendar);

        void displayError();
    }

    /**
     * Owns the validator, the provider and every subscription made here, so cancel() releases all
     * of them in one call.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final Content content;
    private final KITProviderFactory providerFactory;
    private final PageCacheValidator cacheValidator;
    private final Callback callback;

    private KITProvider<KITCalendar> calendarProvider;
    private KITCalendar calendar;

    public CalendarPageViewModelHelper(Content content, KITProviderFactory providerFactory, CacheValidatorFactory cacheValidatorFactory, Callback callback) {
        this.content = content;
        this.providerFactory = providerFactory;
        this.callback = callback;
        // The validator has to exist before observeCalendar() runs, because the first calendar
        // received calls validateCalendar().
        this.cacheValidator = cacheValidatorFactory.pageCacheValidator(content);
        subscriptionManager.add(cacheValidator);

        observeCalendar();
    }

    /**
     * Called by both observeCalendar() and refresh(); the null check under the lock creates and
     * registers at most one provider.
     */
    private synchronized void createCalendarProvider() {
        if (calendarProvider == null) {
            calendarProvider = providerFactory.calendarProvider(content);
            subscriptionManager.add(calendarProvider);
        }
    }

    private void observeCalendar() {
        createCalendarProvider();

        calendarProvider.observable().subscribe(new SCRATCHObservableStateDataWithWeakParent<KITCalendar, CalendarPageViewModelHelper>(subscriptionManager, this) {
            @Override
            protected void onData(KITCalendar data, CalendarPageViewModelHelper helper) {
                helper.updateCalendar(data);
            }

            @Override
            protected void onError(SCRATCHOperationError error, CalendarPageViewModelHelper helper) {
                // Once a calendar has been handed to the callback, later errors are ignored and
                // the page keeps showing it.
                if (helper.calendar == null) {
                    helper.callback.displayError();
                }
            }
        });
    }

    private void updateCalendar(KITCalendar calendar) {
        // Objects.equals also matches null with null, so a null emission before any calendar is
        // dropped and never reaches the callback.
        if (Objects.equals(this.calendar, calendar)) {
            return;
        }

        // Checked before the assignment below, because afterwards this.calendar is non-null; so
        // validation runs only for the first calendar accepted.
        if (this.calendar == null) {
            validateCalendar();
        }

        this.calendar = calendar;
        callback.setCalendar(calendar);
    }

    private void validateCalendar() {
        // The validation result arrives through the shared subscription manager; false triggers a
        // reload whose data returns through onData.
        cacheValidator.validate().subscribe(subscriptionManager, this, (isValid, helper) -> {
            if (!isValid) {
                helper.refresh();
            }
        });
    }

    /**
     * Can be called from outside at any time; it creates the provider first if none exists yet.
     */
    public void refresh() {
        createCalendarProvider();
        calendarProvider.refresh();
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }
}
