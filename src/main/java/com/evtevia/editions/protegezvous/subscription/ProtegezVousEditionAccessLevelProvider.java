/*
 * Works out how much of one release a reader may open (free, purchased, subscribed, preview or no
 * access) and publishes it as an observable access level. The constructor derives the edition's
 * product id for the device platform and then starts observing. Saved, restored and newly made
 * in-app purchases set the in-app flags, web purchases from the account service set the web flags,
 * and the store's product list supplies the product. After each of these changes,
 * updateEditionAccessLevelStatus rebuilds the level from all flags together. Observation stops
 * through stop or cancel.
 */
package com.evtevia.editions.protegezvous.subscription;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.editions.protegezvous.account.ProtegezVousAccountService;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousWebPurchase;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.purchase.InAppProduct;
import com.evtevia.kit.purchase.InAppPurchaseReceipt;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.EditionsService;
import com.evtevia.kit.service.Startable;
import com.evtevia.kit.subscription.EditionAccessLevel;
import com.evtevia.kit.subscription.EditionAccessLevelImpl;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.temp.service.device.DeviceService;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ProtegezVousEditionAccessLevelProvider implements EditionAccessLevelProvider, Startable, SCRATCHCancelable {

    private final SCRATCHObservableImpl<EditionAccessLevel> editionAccessLevelObservable = new SCRATCHObservableImpl<>(true);

    private final KITRelease release;
    private final ProtegezVousAccountService accountService;
    private final PurchaseService purchaseService;
    private final EditionsService editionsService;
    private final KITApplicationConfig applicationConfig;

    private final SCRATCHDateProvider dateProvider;

    /**
     * Null when the issue has no product for this platform; a null id turns off store product
     * lookup and direct-purchase matching, though a subscription can still cover the edition.
     */
    private final String editionProductId;
    private final boolean isEditionFree;

    /**
     * Set only when the store lists the edition's product and never cleared afterwards; a non-null
     * value is what makes purchaseAvailable true.
     */
    private InAppProduct editionProduct = null;
    /**
     * In-app flags: a full receipt list resets both before scanning, while a single new receipt
     * can only set them, so one new purchase never revokes access.
     */
    private boolean isEditionPurchased = false;
    /**
     * Web flags: each web purchase list resets both before scanning.
     */
    private boolean isEditionPurchasedOnTheWeb = false;
    private boolean isEditionIncludedInWebSubscription = false;
    private boolean isEditionIncludedInAppSubscription = false;

    private SCRATCHSubscriptionManager subscriptionManager;

    public ProtegezVousEditionAccessLevelProvider(KITRelease release,
                                                  DeviceService deviceService,
                                                  KITApplicationConfig applicationConfig,
                                                  ProtegezVousAccountService accountService,
                                                  PurchaseService purchaseService,
                                                  EditionsService editionsService,
                                                  SCRATCHDateProvider dateProvider) {
        this.release = release;
        this.accountService = accountService;
        this.purchaseService = purchaseService;
        this.editionsService = editionsService;
        this.applicationConfig = applicationConfig;
        this.dateProvider = dateProvider;
        this.editionProductId = release.issue().productInfoForPlatform(deviceService.getPlatform());
        // Requires a non-null id, so an issue with no platform product is never treated as free,
        // even if the configured free id is also null.
        this.isEditionFree = editionProductId != null && Objects.equals(editionProductId, applicationConfig.freeInAppProductId());

        // The fields used by the observers must be assigned before start(). The explicit update
        // afterwards still publishes a level when start() returns early for a free edition, and
        // also when no observer has fired yet.
        start();
        updateEditionAccessLevelStatus();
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
        // A free edition needs no purchase data, so nothing is subscribed and the constructor's
        // update publishes FULL / FREE_EDITION.
        if (isEditionFree) {
            return;
        }

        subscriptionManager = new SCRATCHSubscriptionManager();

        // With in-app disabled only web purchases count, and updateEditionAccessLevelStatus later
        // softens NO_ACCESS to PREVIEW.
        if (applicationConfig.inAppEnabled()) {
            updateEditionAccessLevelBasedOnSavedPurchases();
            observeRestoredPurchases();
            observeInAppPurchases();
            observeInAppProducts();
        }

        observeWebPurchases();
    }

    @Override
    public void stop() {
        cancel();
    }

    private void observeInAppProducts() {
        if (editionProductId == null) {
            return;
        }

        // Scans each emitted product list for the first product with the edition's id; a list
        // without it leaves any earlier product in place.
        purchaseService.availableSinglePurchaseProducts().subscribe(subscriptionManager, this, (products, self) -> {
            for (InAppProduct inAppProduct : products) {
                if (editionProductId.equals(inAppProduct.productId())) {
                    // Found the edition product, keep it and refresh the access level
                    self.editionProduct = inAppProduct;
                    self.updateEditionAccessLevelStatus();
                    break;
                }
            }
        });
    }

    private void updateEditionAccessLevelBasedOnSavedPurchases() {
        updateEditionStatusWithPurchaseReceipts(purchaseService.savedPurchases());
    }

    private void observeInAppPurchases() {
        // The single receipt can only grant access, so the flags set by earlier receipts stay as
        // they are.
        purchaseService.purchasedInAppProduct().subscribe(subscriptionManager, this, (receipt, self) -> {
            self.updateEditionStatusWithPurchaseReceipt(receipt);
            self.updateEditionAccessLevelStatus();
        });
    }

    private void observeWebPurchases() {
        accountService.webPurchasesObservable().subscribe(subscriptionManager, this, (webPurchases, self) -> {
            self.isEditionIncludedInWebSubscription = false;
            self.isEditionPurchasedOnTheWeb = false;

            // Stops at the first purchase that either matches the product code or covers the
            // edition. A covering subscription that comes before a direct purchase therefore
            // yields SUBSCRIBED rather than PURCHASED, which both give FULL access.
            for (ProtegezVousWebPurchase webPurchase : webPurchases) {
                if (webPurchase.productCode() != null && Objects.equals(webPurchase.productCode(), self.editionProductId)) {
                    self.isEditionPurchasedOnTheWeb = true;
                    break;
                } else if (self.isSubscriptionCoveringEdition(webPurchase.startDate(), webPurchase.endDate())) {
                    self.isEditionIncludedInWebSubscription = true;
                    break;
                }
            }

            self.updateEditionAccessLevelStatus();
        });
    }

    private void observeRestoredPurchases() {
        purchaseService.restoredPurchases().subscribe(subscriptionManager, this, (receipts, self) -> {
            self.updateEditionStatusWithPurchaseReceipts(receipts);
        });
    }

    private void updateEditionStatusWithPurchaseReceipts(List<InAppPurchaseReceipt> receipts) {
        // Resetting first lets a restored list that no longer contains a purchase withdraw access.
        // The loop stops at the first receipt that grants access.
        isEditionPurchased = false;
        isEditionIncludedInAppSubscription = false;

        for (InAppPurchaseReceipt receipt : receipts) {
            if (updateEditionStatusWithPurchaseReceipt(receipt)) {
                break;
            }
        }

        updateEditionAccessLevelStatus();
    }

    /**
     * Returns true once the receipt grants access, either as the edition's own product or as a
     * subscription covering it. On true, the caller stops scanning.
     */
    private boolean updateEditionStatusWithPurchaseReceipt(InAppPurchaseReceipt receipt) {
        if (editionProductId != null && editionProductId.equals(receipt.productId())) {
            isEditionPurchased = true;
            return true;
        } else if (isSubscriptionCoveringEdition(receipt.purchaseDate(), receipt.expirationDate())) {
            isEditionIncludedInAppSubscription = true;
            return true;
        }
        return false;
    }

    private boolean isSubscriptionCoveringEdition(Date purchaseDate, Date expirationDate) {
        // Special editions can only be bought, so no subscription ever covers them.
        if (release.issue().isSpecialEdition()) {
            return false;
        }

        if (expirationDate == null) {
            return false;
        }

        // Covered if the release starts within the subscription period, inclusive. It is also
        // covered if the release was the latest published one on the purchase date. Example: a
        // release starting on day 1 and a subscription bought on day 10 that runs to day 40 is
        // covered only if this release was still the latest on day 10.
        return SCRATCHDateUtils.isDateBetweenInclusive(release.startsAt(), purchaseDate, expirationDate)
                || editionsService.isEditionLatestPublishedOnGivenDate(release, purchaseDate);
    }

    private void updateEditionAccessLevelStatus() {
        // Start from the defaults, then apply the first matching grant in priority order: free,
        // purchased, subscribed.
        EditionAccessLevel.Scope accessLevelScope = defaultAccessLevelScope();
        EditionAccessLevel.Reason accessLevelReason = defaultAccessLevelReason();

        boolean subscriptionAvailable = false;
        boolean purchaseAvailable = false;

        if (isEditionFree) {
            accessLevelScope = EditionAccessLevel.Scope.FULL;
            accessLevelReason = EditionAccessLevel.Reason.FREE_EDITION;
        } else if (isEditionPurchased || isEditionPurchasedOnTheWeb) {
            accessLevelScope = EditionAccessLevel.Scope.FULL;
            accessLevelReason = EditionAccessLevel.Reason.PURCHASED;
        } else if (isEditionIncludedInWebSubscription || isEditionIncludedInAppSubscription) {
            accessLevelScope = EditionAccessLevel.Scope.FULL;
            accessLevelReason = EditionAccessLevel.Reason.SUBSCRIBED;
        } else {
            // The current issue can be subscribed to, and also bought if the store listed its
            // product.
            if (editionsService.isEditionLatestPublishedOnGivenDate(release, dateProvider.now())) {
                subscriptionAvailable = true;
                purchaseAvailable = editionProduct != null;
                accessLevelReason = EditionAccessLevel.Reason.NOT_SUBSCRIBED;
            } else if (isEditionInThePast()) {
                accessLevelReason = EditionAccessLevel.Reason.NOT_PURCHASED;
                purchaseAvailable = editionProduct != null;
            } else {
                // Any other issue, one starting later than now, can be subscribed to unless it is
                // a special edition.
                subscriptionAvailable = !release.issue().isSpecialEdition();
                purchaseAvailable = editionProduct != null;
            }
        }

        // Only PREVIEW is downgraded here, so a PDF issue, which defaults to NO_ACCESS, keeps its
        // reason. Example: a past non-PDF issue with no store product ends as NO_ACCESS /
        // UNKNOWN_PRODUCT.
        if (accessLevelScope == EditionAccessLevel.Scope.PREVIEW && !subscriptionAvailable && !purchaseAvailable) {
            accessLevelScope = EditionAccessLevel.Scope.NO_ACCESS;
            accessLevelReason = EditionAccessLevel.Reason.UNKNOWN_PRODUCT;
        }

        // Without in-app purchasing, every NO_ACCESS becomes a subscription-only preview. This
        // includes PDF issues: a past PDF issue with no product goes from NO_ACCESS /
        // NOT_PURCHASED to PREVIEW / NOT_SUBSCRIBED.
        if (!applicationConfig.inAppEnabled() && accessLevelScope == EditionAccessLevel.Scope.NO_ACCESS) {
            accessLevelScope = EditionAccessLevel.Scope.PREVIEW;
            accessLevelReason = EditionAccessLevel.Reason.NOT_SUBSCRIBED;
            subscriptionAvailable = true;
            purchaseAvailable = false;
        }

        final EditionAccessLevelImpl editionAccessLevelImpl = EditionAccessLevelImpl.builder()
                .scope(accessLevelScope)
                .reason(accessLevelReason)
                .purchaseAvailable(purchaseAvailable)
                .subscriptionAvailable(subscriptionAvailable)
                .inAppProduct(editionProduct)
                .build();
        editionAccessLevelObservable.notifyEventIfChanged(editionAccessLevelImpl);
    }

    private EditionAccessLevel.Scope defaultAccessLevelScope() {
        // PDF issues have no preview, so they start from NO_ACCESS.
        return release.issue().isPdf() ? EditionAccessLevel.Scope.NO_ACCESS : EditionAccessLevel.Scope.PREVIEW;
    }

    private EditionAccessLevel.Reason defaultAccessLevelReason() {
        return release.issue().isSpecialEdition() ? EditionAccessLevel.Reason.NOT_PURCHASED : EditionAccessLevel.Reason.NOT_SUBSCRIBED;
    }

    private boolean isEditionInThePast() {
        // Compares the release start with the provider's current time, so tests can control "now"
        // through the injected date provider.
        return SCRATCHDateUtils.isInThePast(dateProvider.now(), release.startsAt());
    }


}
