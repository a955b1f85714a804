/*
 * These tests build a ProtegezVousEditionAccessLevelProvider for one release with a single web
 * purchase, then read the access level it publishes. The level helper wires the provider with
 * in-app purchases off and an account service whose web purchases come from the shared observable.
 * It also gives an editions service that never calls the release the latest, and a clock fixed at
 * a moment after the release starts. The purchase is published before subscribing, and the level
 * is read right after subscribe returns. The result therefore depends on the provider emitting
 * synchronously; otherwise level returns null.
 */
package com.evtevia.editions.protegezvous.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.editions.AndroidPhoneDevice;
import com.evtevia.editions.protegezvous.account.ProtegezVousAccountService;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousWebPurchase;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousWebPurchaseImpl;
import com.evtevia.kit.model.KITApplicationConfigImpl;
import com.evtevia.kit.model.issue.IssueImpl;
import com.evtevia.kit.model.issue.IssueType;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseExcerpt;
import com.evtevia.kit.model.release.KITReleaseImpl;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.service.EditionsService;
import com.evtevia.kit.subscription.EditionAccessLevel;
import com.evtevia.temp.service.device.Platform;

import org.junit.Test;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Protégez-Vous access from the account's web purchases (in-app store off): a bought edition or a
 * subscription whose dates cover the release opens it; special editions are never covered by a
 * subscription.
 */
public class ProtegezVousEditionAccessLevelProviderTest {
    /**
     * Used both as the release's Android price and as the bought edition's product code, so a
     * purchase with this code matches the release.
     */
    private static final String PRODUCT = "pv.edition.2024.06";

    /**
     * JUnit makes a new test instance per method, so each test gets a fresh observable; the two
     * level calls within one test reuse it, the second purchase replacing the first.
     */
    private final SCRATCHObservableImpl<List<ProtegezVousWebPurchase>> webPurchases = new SCRATCHObservableImpl<>(true);

    @Test
    public void webSubscriptionCoversTheReleasesBetweenItsDates() {
        // The subscription's range contains the release's start, so the release opens fully with
        // the subscribed reason.
        EditionAccessLevel covered = level(IssueType.REGULAR, subscription(date(2024, Calendar.JANUARY, 1), date(2024, Calendar.DECEMBER, 31)));
        assertEquals(EditionAccessLevel.Scope.FULL, covered.scope());
        assertEquals(EditionAccessLevel.Reason.SUBSCRIBED, covered.reason());

        // This subscription ends before the release starts, so only the preview is open and the
        // reason is not subscribed.
        EditionAccessLevel ended = level(IssueType.REGULAR, subscription(date(2024, Calendar.JANUARY, 1), date(2024, Calendar.MAY, 31)));
        assertEquals(EditionAccessLevel.Scope.PREVIEW, ended.scope());
        assertEquals(EditionAccessLevel.Reason.NOT_SUBSCRIBED, ended.reason());
    }

    @Test
    public void boughtEditionOpensEvenASpecialOne_subscriptionDoesNot() {
        // A purchase with only a product code and no dates: matching the release's product is
        // enough, even for a special issue.
        EditionAccessLevel bought = level(IssueType.SPECIAL, ProtegezVousWebPurchaseImpl.builder().productCode(PRODUCT).build());
        assertEquals(EditionAccessLevel.Scope.FULL, bought.scope());
        assertEquals(EditionAccessLevel.Reason.PURCHASED, bought.reason());

        EditionAccessLevel special = level(IssueType.SPECIAL, subscription(date(2024, Calendar.JANUARY, 1), date(2024, Calendar.DECEMBER, 31)));
        // Only the scope is checked here; the reason given for a special issue under a
        // subscription is left open.
        assertNotEquals(EditionAccessLevel.Scope.FULL, special.scope());
    }

    private EditionAccessLevel level(IssueType type, ProtegezVousWebPurchase purchase) {
        // Constructor order: release, device, application config, account service, an unused null
        // argument, editions service, then the clock that supplies "now".
        ProtegezVousEditionAccessLevelProvider provider = new ProtegezVousEditionAccessLevelProvider(
                release(type),
                new AndroidPhoneDevice(),
                KITApplicationConfigImpl.builder().inAppEnabled(false).freeInAppProductId("pv.edition.free").build(),
                new ProtegezVousAccountService(null, null, null, null, null, null, null) {
                    // Only the web purchases are overridden; the test relies on the provider
                    // reaching the account service through this method alone.
                    @Override
                    public SCRATCHObservable<List<ProtegezVousWebPurchase>> webPurchasesObservable() {
                        return webPurchases;
                    }
                },
                null,
                new NoLatestEdition(),
                () -> date(2024, Calendar.JULY, 1));
        // Published before the provider is subscribed to, so the first level the provider computes
        // already sees the purchase.
        webPurchases.notifyEvent(Collections.singletonList(purchase));

        // A one-slot array, because the lambda can only capture effectively final locals; a later
        // emission overwrites an earlier one, so the last value wins.
        final EditionAccessLevel[] last = {null};
        SCRATCHSubscriptionManager once = new SCRATCHSubscriptionManager();
        provider.editionAccessLevel().subscribe(once, level -> last[0] = level);
        // Both the subscription and the provider are cancelled, so no listener from one call
        // outlives it and reacts to the next call's purchase.
        once.cancel();
        provider.cancel();
        return last[0];
    }

    /**
     * A subscription-like purchase: its own product code plus the start and end dates that decide
     * which releases it covers.
     */
    private static ProtegezVousWebPurchase subscription(Date start, Date end) {
        return ProtegezVousWebPurchaseImpl.builder().productCode("pv.subscription.year").startDate(start).endDate(end).build();
    }

    /**
     * The release starts after the clock's "now" minus nothing in particular; what matters is that
     * it lies inside the full-year range and after the short range's end.
     */
    private static KITRelease release(IssueType type) {
        return KITReleaseImpl.builder()
                .id("release")
                .startsAt(date(2024, Calendar.JUNE, 10))
                .issue(IssueImpl.builder()
                        .id("issue")
                        .type(type)
                        .locales(Collections.emptyMap())
                        .prices(Collections.singletonMap(Platform.ANDROID.getKey(), PRODUCT))
                        .build())
                .build();
    }

    /**
     * Builds a date at noon with every other field cleared, so two calls with the same arguments
     * give equal dates; months use the zero-based Calendar constants.
     */
    private static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 12, 0);
        return calendar.getTime();
    }

    /** The release under test is never the latest edition. */
    private static class NoLatestEdition implements EditionsService {
        /**
         * Any call to these throws and fails the test, so the provider may consult only
         * isEditionLatestPublishedOnGivenDate on this path.
         */
        @Override public SCRATCHObservable<List<EditionManager>> homeEditionManagers() { throw new UnsupportedOperationException(); }
        @Override public SCRATCHObservable<List<KITReleaseExcerpt>> allEditions() { throw new UnsupportedOperationException(); }
        @Override public SCRATCHObservable<Integer> totalNumberOfEditions() { throw new UnsupportedOperationException(); }
        @Override public SCRATCHObservable<List<EditionManager>> allEditionManagers() { throw new UnsupportedOperationException(); }
        /**
         * Always false, so the latest-edition rule never opens the release and only the purchase
         * decides.
         */
        @Override public boolean isEditionLatestPublishedOnGivenDate(KITRelease kitRelease, Date date) { return false; }
        @Override public void start() { }
        @Override public void stop() { }
        @Override public void cancel() { }
    }
}
