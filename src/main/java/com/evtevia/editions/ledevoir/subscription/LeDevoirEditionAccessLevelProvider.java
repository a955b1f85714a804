/*
 * Publishes, as an observable access level, whether one release may be read, based on the
 * edition's in-app product id and the reader's subscription. The constructor marks the edition
 * free when its platform product id equals the configured free id, publishes a first level at
 * once, and then starts. start subscribes to the account and in-app subscription types unless the
 * edition is free. Each update stores the latest type from its source and recomputes the level by
 * checking the release's weekday against the days the subscription covers. stop and cancel drop
 * both subscriptions through the shared subscription manager.
 */
package com.evtevia.editions.ledevoir.subscription;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.editions.ledevoir.account.LeDevoirAccountService;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.service.Startable;
import com.evtevia.kit.subscription.EditionAccessLevel;
import com.evtevia.kit.subscription.EditionAccessLevelImpl;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.kit.subscription.SubscriptionType;
import com.evtevia.temp.service.device.DeviceService;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class LeDevoirEditionAccessLevelProvider implements EditionAccessLevelProvider, Startable, SCRATCHCancelable {
    private final SCRATCHObservableImpl<EditionAccessLevel> editionAccessLevelObservable = new SCRATCHObservableImpl<>(true);
    private final KITRelease release;
    private final LeDevoirAccountService accountService;
    private final LeDevoirSubscriptionService subscriptionService;
    private final boolean isEditionFree;

    /**
     * Created by start only for editions that are not free, and shared by both subscriptions, so
     * cancelling it ends both.
     */
    private SCRATCHSubscriptionManager subscriptionManager;

    /**
     * Latest values from the two sources, null until one arrives; updateEditionAccessLevelStatus
     * reads both.
     */
    private LeDevoirSubscriptionType accountSubscriptionType = null;
    private LeDevoirSubscriptionType inAppSubscriptionType = null;

    public LeDevoirEditionAccessLevelProvider(final KITRelease release,
                                              final DeviceService deviceService,
                                              final KITApplicationConfig applicationConfig,
                                              final LeDevoirAccountService accountService,
                                              final LeDevoirSubscriptionService subscriptionService) {
        this.release = release;
        this.accountService = accountService;
        this.subscriptionService = subscriptionService;

        final String productId = release.issue().productInfoForPlatform(deviceService.getPlatform());
        isEditionFree = productId != null && Objects.equals(productId, applicationConfig.freeInAppProductId());
        // Runs before start so the observable already holds a level before any subscription value
        // arrives: NOT_SUBSCRIBED with no access, or FULL for a free edition.
        updateEditionAccessLevelStatus();

        start();
    }

    @Override
    public SCRATCHObservable<EditionAccessLevel> editionAccessLevel() {
        return editionAccessLevelObservable;
    }

    @Override
    public void cancel() {
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
    }

    @Override
    public void start() {
        if (isEditionFree) {
            return; // NOOP if this is the free edition
        }

        subscriptionManager = new SCRATCHSubscriptionManager();
        observeSubscriptionStatus();
    }

    @Override
    public void stop() {
        cancel();
    }

    private void observeSubscriptionStatus() {
        accountService.subscriptionType().subscribe(subscriptionManager, this, (LeDevoirSubscriptionType subscriptionType, LeDevoirEditionAccessLevelProvider editionAccessLevelProvider) -> {
            editionAccessLevelProvider.accountSubscriptionType = subscriptionType;
            editionAccessLevelProvider.updateEditionAccessLevelStatus();
        });

        subscriptionService.subscriptionType().subscribe(subscriptionManager, this, (SubscriptionType type, LeDevoirEditionAccessLevelProvider editionAccessLevelProvider) -> {
            // In-app types that are not LeDevoirSubscriptionType leave the stored value and the
            // published level unchanged.
            if (type instanceof LeDevoirSubscriptionType) {
                editionAccessLevelProvider.inAppSubscriptionType = (LeDevoirSubscriptionType) type;
                editionAccessLevelProvider.updateEditionAccessLevelStatus();
            }
        });
    }

    private void updateEditionAccessLevelStatus() {
        // The account's type wins whenever it is set; the in-app type is used only when the
        // account has none.
        LeDevoirSubscriptionType subscriptionType = (accountSubscriptionType != null) ? accountSubscriptionType : inAppSubscriptionType;
        EditionAccessLevel.Scope scope = EditionAccessLevel.Scope.NO_ACCESS;
        EditionAccessLevel.Reason reason = EditionAccessLevel.Reason.NOT_SUBSCRIBED;

        if (isEditionFree) {
            scope = EditionAccessLevel.Scope.FULL;
            reason = EditionAccessLevel.Reason.FREE_EDITION;
        } else if(subscriptionType != null) {
            boolean isIncludedInSubscription = canReadEdition(release, subscriptionType);

            if(isIncludedInSubscription) {
                scope = EditionAccessLevel.Scope.FULL;
            } else {
                scope = EditionAccessLevel.Scope.NO_ACCESS;
            }

            reason = (isIncludedInSubscription) ? EditionAccessLevel.Reason.SUBSCRIBED : EditionAccessLevel.Reason.NOT_INCLUDED_IN_SUBSCRIPTION;
        }

        EditionAccessLevelImpl editionAccessLevel = EditionAccessLevelImpl.builder()
                .scope(scope)
                .reason(reason)
                .subscriptionAvailable((scope == EditionAccessLevel.Scope.NO_ACCESS) && (reason == EditionAccessLevel.Reason.NOT_SUBSCRIBED))
                .build();

        editionAccessLevelObservable.notifyEventIfChanged(editionAccessLevel);
    }

    private boolean canReadEdition(KITRelease release, LeDevoirSubscriptionType productInfo) {
        Calendar releaseCal = Calendar.getInstance();
        Date startsAt = release.startsAt();
        // A release with no start date is judged by the current date, in the default time zone
        // used by Calendar.getInstance.
        releaseCal.setTime(startsAt != null ? startsAt : new Date());

        // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to SATURDAY (7), so a release starting on a
        // Saturday gives 7 and is readable only if getDaysOfWeek contains 7.
        int day = releaseCal.get(Calendar.DAY_OF_WEEK);
        return productInfo.getDaysOfWeek().contains(day);
    }
}
