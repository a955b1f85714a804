/*
 * Unit-tests the access-level providers that the factory makes for each release, with both
 * subscription sources faked. The account side is an anonymous account service whose
 * subscriptionType returns an observable owned by the test. The in-app side is a subclass whose
 * subscribe pushes a type into the inherited observable. Each provider is added to a shared
 * subscription manager that is cancelled after every test, and last reads a provider's current
 * level through a one-time subscription. Releases start at noon on a given day and carry one
 * Android price, either a paid product id or the configured free one.
 */
package com.evtevia.editions.ledevoir.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.editions.AndroidPhoneDevice;
import com.evtevia.editions.ledevoir.account.LeDevoirAccountService;
import com.evtevia.kit.model.KITApplicationConfigImpl;
import com.evtevia.kit.model.issue.IssueImpl;
import com.evtevia.kit.model.issue.IssueType;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseImpl;
import com.evtevia.kit.subscription.EditionAccessLevel;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.temp.service.device.Platform;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * ledevoir access: a free edition is always readable; otherwise the subscription (the account's,
 * else the in-app one) must include the weekday of the release.
 */
public class LeDevoirEditionAccessLevelProviderTest {
    private static final String FREE_PRODUCT = "ledevoir.edition.free";

    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * The account's type as the test sets it; nothing is pushed until a test does so, and the
     * no-subscription test relies on that.
     */
    private final SCRATCHObservableImpl<LeDevoirSubscriptionType> accountType = new SCRATCHObservableImpl<>(true);
    private final InAppSubscriptionService inAppService = new InAppSubscriptionService();
    private final LeDevoirEditionAccessLevelProviderFactory factory = new LeDevoirEditionAccessLevelProviderFactory(
            new AndroidPhoneDevice(),
            KITApplicationConfigImpl.builder().freeInAppProductId(FREE_PRODUCT).build(),
            new LeDevoirAccountService(null, null, null, null, null, null, null, null, null) {
                @Override
                public SCRATCHObservable<LeDevoirSubscriptionType> subscriptionType() {
                    return accountType;
                }
            },
            inAppService);

    @After
    public void tearDown() {
        // Cancels every provider that provider() added, so no provider outlives its test.
        subscriptionManager.cancel();
    }

    @Test
    public void subscriptionGivesTheEditionsOfItsWeekdaysOnly() {
        // The type is pushed before the providers are made, and each new provider reads it at
        // once.
        accountType.notifyEvent(LeDevoirSubscriptionType.SATURDAY_ONLY);
        // Each of the three types pairs a day that it includes with a day that it leaves out.
        assertFull(level(release(2024, Calendar.JUNE, 1, "p")), EditionAccessLevel.Reason.SUBSCRIBED);      // Saturday
        assertNotIncluded(level(release(2024, Calendar.JUNE, 3, "p")));                                     // Monday

        accountType.notifyEvent(LeDevoirSubscriptionType.MONDAY_TO_FRIDAY);
        assertFull(level(release(2024, Calendar.MAY, 31, "p")), EditionAccessLevel.Reason.SUBSCRIBED);      // Friday
        assertNotIncluded(level(release(2024, Calendar.JUNE, 1, "p")));                                     // Saturday

        accountType.notifyEvent(LeDevoirSubscriptionType.MONDAY_TO_SATURDAY);
        assertFull(level(release(2024, Calendar.JUNE, 1, "p")), EditionAccessLevel.Reason.SUBSCRIBED);      // Saturday
        assertNotIncluded(level(release(2024, Calendar.JUNE, 2, "p")));                                     // Sunday
    }

    @Test
    public void withoutSubscriptionOnlyTheFreeEditionIsReadable() {
        EditionAccessLevel paid = level(release(2024, Calendar.JUNE, 1, "p"));
        assertEquals(EditionAccessLevel.Scope.NO_ACCESS, paid.scope());
        assertEquals(EditionAccessLevel.Reason.NOT_SUBSCRIBED, paid.reason());
        // A reader without a subscription is offered one; assertNotIncluded checks the opposite
        // for a subscriber whose plan lacks the day.
        assertTrue(paid.subscriptionAvailable());

        // The free product opens even a Monday release when there is no subscription at all.
        assertFull(level(release(2024, Calendar.JUNE, 3, FREE_PRODUCT)), EditionAccessLevel.Reason.FREE_EDITION);
    }

    @Test
    public void inAppSubscriptionCountsUntilTheAccountTellsItsOwn() {
        EditionAccessLevelProvider monday = provider(release(2024, Calendar.JUNE, 3, "p"));

        // The account observable has no value yet, so the in-app type decides the level.
        inAppService.subscribe(LeDevoirSubscriptionType.MONDAY_TO_SATURDAY);
        assertFull(last(monday), EditionAccessLevel.Reason.SUBSCRIBED);

        // The account's membership takes precedence over the in-app purchase.
        accountType.notifyEvent(LeDevoirSubscriptionType.SATURDAY_ONLY);
        // The same provider is read again: the account's new type overrides the in-app type, and
        // Saturday-only leaves out Monday.
        assertNotIncluded(last(monday));
    }

    private EditionAccessLevel level(KITRelease release) {
        return last(provider(release));
    }

    private EditionAccessLevelProvider provider(KITRelease release) {
        EditionAccessLevelProvider provider = factory.makeEditionAccessLevelProvider(release);
        // The cast requires the factory to return this concrete provider type. Adding the provider
        // lets tearDown cancel its subscriptions.
        subscriptionManager.add((LeDevoirEditionAccessLevelProvider) provider);
        return provider;
    }

    private EditionAccessLevel last(EditionAccessLevelProvider provider) {
        // An array, so that the lambda can store the value.
        final EditionAccessLevel[] last = {null};
        SCRATCHSubscriptionManager once = new SCRATCHSubscriptionManager();
        // The manager is cancelled right after subscribe, so a level is returned only if it is
        // delivered during subscribe; otherwise the result is null.
        provider.editionAccessLevel().subscribe(once, level -> last[0] = level);
        once.cancel();
        return last[0];
    }

    private static void assertFull(EditionAccessLevel level, EditionAccessLevel.Reason reason) {
        assertEquals(EditionAccessLevel.Scope.FULL, level.scope());
        assertEquals(reason, level.reason());
    }

    private static void assertNotIncluded(EditionAccessLevel level) {
        assertEquals(EditionAccessLevel.Scope.NO_ACCESS, level.scope());
        assertEquals(EditionAccessLevel.Reason.NOT_INCLUDED_IN_SUBSCRIPTION, level.reason());
        // A subscriber refused for the weekday is not offered a subscription.
        assertFalse(level.subscriptionAvailable());
    }

    private static KITRelease release(int year, int month, int day, String productId) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 12, 0);
        Date startsAt = calendar.getTime();
        return KITReleaseImpl.builder()
                .id("release-" + year + month + day)
                .startsAt(startsAt)
                .issue(IssueImpl.builder()
                        .id("issue-" + year + month + day)
                        .type(IssueType.REGULAR)
                        .locales(Collections.emptyMap())
                        .prices(Collections.singletonMap(Platform.ANDROID.getKey(), productId))
                        .build())
                .build();
    }

    /** The in-app side, with its subscription type set by the test. */
    private static class InAppSubscriptionService extends LeDevoirSubscriptionService {
        InAppSubscriptionService() {
            // Every dependency is null; subscribe touches only the observable inherited from the
            // base class.
            super(null, null, null, null, null, null, null, null, null);
        }

        void subscribe(LeDevoirSubscriptionType type) {
            // The observable belongs to the base class and is pushed here directly.
            subscriptionTypeObservable.notifyEvent(type);
        }
    }
}
