/*
 * Tracks the end date of the reader's current subscription, combining web purchases from the
 * account service with in-app purchase receipts. The constructor seeds the in-app date from saved
 * purchases and then subscribes to web purchases, restored purchases and new in-app purchases.
 * Each event recomputes one of the two candidate dates, and the later of the two is then published
 * through a behavior subject that starts empty. "Now" is read only when an event arrives, so an
 * end date that passes later stays published until the next event.
 */
package com.evtevia.editions.protegezvous.subscription;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;
import com.evtevia.editions.protegezvous.account.ProtegezVousAccountService;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousWebPurchase;
import com.evtevia.kit.purchase.InAppPurchaseReceipt;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.subscription.DefaultSubscriptionEndDateProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class ProtegezVousSubscriptionEndDateProvider extends DefaultSubscriptionEndDateProvider {

    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Holds an empty optional whenever there is no current subscription; isCurrentlySubscribed is
     * derived from whether a date is present.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<Date>> currentSubscriptionExpirationDate = SCRATCHObservables.behaviorSubject(SCRATCHOptional.empty());

    @Nullable
    private Date currentWebPurchaseEndDate;
    @Nullable
    private Date currentInAppPurchaseEndDate;

    private final ProtegezVousAccountService accountService;
    private final PurchaseService purchaseService;

    public ProtegezVousSubscriptionEndDateProvider(ProtegezVousAccountService accountService, PurchaseService purchaseService) {
        this.accountService = accountService;
        this.purchaseService = purchaseService;

        // Seeding and notifying before observing means a saved subscription is visible right away,
        // without waiting for any event.
        currentInAppPurchaseEndDate = findCurrentInAppSubscription(purchaseService.savedPurchases());
        notifyCurrentSubscriptionExpirationDateIfNecessary();

        observePurchases();
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Date>> currentSubscriptionEndDate() {
        return currentSubscriptionExpirationDate;
    }

    @Override
    public SCRATCHObservable<Boolean> isCurrentlySubscribed() {
        // True exactly when a current end date is published, so it changes together with the date.
        return currentSubscriptionEndDate().map(SCRATCHOptional::isPresent);
    }

    private void observePurchases() {
        accountService.webPurchasesObservable().subscribe(subscriptionManager, this, (webPurchases, self) -> {
            self.currentWebPurchaseEndDate = self.findCurrentWebPurchaseEndDate(webPurchases);
            self.notifyCurrentSubscriptionExpirationDateIfNecessary();
        });

        // A restored list replaces the in-app date outright, and a list with no current
        // subscription clears it.
        purchaseService.restoredPurchases().subscribe(subscriptionManager, this, (receipts, self) -> {
            self.currentInAppPurchaseEndDate = self.findCurrentInAppSubscription(receipts);
            self.notifyCurrentSubscriptionExpirationDateIfNecessary();
        });

        // A new receipt updates the date only if it is a current subscription, so buying a single
        // issue does not clear an existing subscription date.
        purchaseService.purchasedInAppProduct().subscribe(subscriptionManager, this, (receipt, self) -> {
            Date endDate = self.findCurrentInAppSubscription(Collections.singletonList(receipt));
            if (endDate != null) {
                self.currentInAppPurchaseEndDate = endDate;
                self.notifyCurrentSubscriptionExpirationDateIfNecessary();
            }
        });
    }

    @Nullable
    private Date findCurrentInAppSubscription(List<InAppPurchaseReceipt> receipts) {
        if (SCRATCHCollectionUtils.isNullOrEmpty(receipts)) {
            return null;
        }

        List<InAppPurchaseReceipt> currentReceiptsOnly = filterCurrentSubscriptionsOnly(receipts);
        if (SCRATCHCollectionUtils.isNullOrEmpty(currentReceiptsOnly)) {
            return null;
        }

        // Returns the first current receipt in list order, not necessarily the one that expires
        // last.
        return currentReceiptsOnly.get(0).expirationDate();
    }

    @Nullable
    private Date findCurrentWebPurchaseEndDate(List<ProtegezVousWebPurchase> webPurchases) {
        if (SCRATCHCollectionUtils.isNullOrEmpty(webPurchases)) {
            return null;
        }

        // Returns the end date of the first web purchase whose end has not passed, in list order.
        Date now = new Date();
        for (ProtegezVousWebPurchase webPurchase : webPurchases) {
            if (!SCRATCHDateUtils.isInThePast(now, webPurchase.endDate())) {
                return webPurchase.endDate();
            }
        }

        return null;
    }

    @SuppressWarnings("ConstantConditions")
    private void notifyCurrentSubscriptionExpirationDateIfNecessary() {
        if (currentWebPurchaseEndDate == null && currentInAppPurchaseEndDate == null) {
            currentSubscriptionExpirationDate.notifyEventIfChanged(SCRATCHOptional.empty());
        } else if (currentWebPurchaseEndDate == null) {
            currentSubscriptionExpirationDate.notifyEventIfChanged(SCRATCHOptional.ofNullable(currentInAppPurchaseEndDate));
        } else if (currentInAppPurchaseEndDate == null) {
            currentSubscriptionExpirationDate.notifyEventIfChanged(SCRATCHOptional.ofNullable(currentWebPurchaseEndDate));
        } else if (SCRATCHDateUtils.isInThePast(currentInAppPurchaseEndDate, currentWebPurchaseEndDate)) {
            currentSubscriptionExpirationDate.notifyEventIfChanged(SCRATCHOptional.ofNullable(currentInAppPurchaseEndDate));
        } else {
            currentSubscriptionExpirationDate.notifyEventIfChanged(SCRATCHOptional.ofNullable(currentWebPurchaseEndDate));
        }
    }

    private List<InAppPurchaseReceipt> filterCurrentSubscriptionsOnly(List<InAppPurchaseReceipt> receipts) {
        List<InAppPurchaseReceipt> filteredReceipts = new ArrayList<>();

        Date now = new Date();
        for (InAppPurchaseReceipt receipt : receipts) {
            Date expirationDate = receipt.expirationDate();
            // Receipts without an expiration date, such as single-issue purchases, and expired
            // subscriptions are dropped.
            if (expirationDate == null || SCRATCHDateUtils.isInThePast(now, expirationDate)) {
                continue;
            }
            filteredReceipts.add(receipt);
        }

        return filteredReceipts;
    }

}
