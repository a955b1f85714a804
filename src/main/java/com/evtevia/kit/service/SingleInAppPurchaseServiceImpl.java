/*
 * Keeps the purchase service's list of single-purchase product identifiers in step with the
 * on-sale regular and special editions. The constructor subscribes to app state for the object's
 * lifetime. Every switch to foreground calls start(), which drops the previous edition
 * subscription and combines both edition lists again. Each combined emission is turned into
 * product identifiers for the current platform and handed to the purchase service. Product listing
 * and purchasing simply delegate to the purchase service.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.model.release.KITReleaseExcerpt;
import com.evtevia.kit.purchase.InAppProduct;
import com.evtevia.kit.purchase.InAppPurchaseReceipt;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.temp.service.device.DeviceService;
import com.evtevia.temp.service.device.Platform;

import java.util.ArrayList;
import java.util.List;

public class SingleInAppPurchaseServiceImpl implements SingleInAppPurchaseService {

    /**
     * Holds the edition subscription and is replaced on each stop(). The stateSubscriptionManager
     * below is ended only by cancel().
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final SCRATCHSubscriptionManager stateSubscriptionManager = new SCRATCHSubscriptionManager();

    private final EditionsService editionsService;
    private final SpecialEditionsService specialEditionService;
    private final DeviceService deviceService;
    private final PurchaseService purchaseService;
    private final SCRATCHApplicationState applicationState;

    public SingleInAppPurchaseServiceImpl(EditionsService editionsService, SpecialEditionsService specialEditionService, DeviceService deviceService, PurchaseService purchaseService, SCRATCHApplicationState applicationState) {
        this.editionsService = editionsService;
        this.specialEditionService = specialEditionService;
        this.deviceService = deviceService;
        this.purchaseService = purchaseService;
        this.applicationState = applicationState;

        // Subscribed here rather than in start(), so the foreground trigger survives stop() and
        // can restart the service.
        this.observeApplicationState();
    }

    @Override
    public void start() {
        this.stop();
        this.fetchEditions();
    }

    @Override
    public void stop() {
        // A new manager follows the cancel so that fetchEditions can subscribe again after a
        // restart.
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManager();
    }

    @Override
    public void cancel() {
        // Unlike stop(), this also ends the app-state subscription, so returning to foreground no
        // longer restarts the service. subscriptionManager is not replaced here.
        subscriptionManager.cancel();
        stateSubscriptionManager.cancel();
    }

    @Override
    public SCRATCHObservable<List<InAppProduct>> availableInAppProducts() {
        return purchaseService.availableSinglePurchaseProducts();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<InAppPurchaseReceipt>> purchaseInAppProduct(InAppProduct product) {
        return purchaseService.purchaseInAppProduct(product);
    }

    private void observeApplicationState() {
        applicationState.getStateChangedObservable().subscribe(new ApplicationStateCallback(stateSubscriptionManager, this));
    }

    private void fetchEditions() {
        new SCRATCHObservableCombinePair<>(editionsService.allEditions(), specialEditionService.allEditions())
                .subscribe(subscriptionManager, this, (value, impl) -> {
                    // Regular editions come first, then special ones; the list is rebuilt from
                    // both latest lists on every emission.
                    List<KITReleaseExcerpt> allEditions = new ArrayList<>();
                    allEditions.addAll(value.first());
                    allEditions.addAll(value.second());
                    impl.handleEditionsUpdate(allEditions);
                });
    }

    private void handleEditionsUpdate(List<KITReleaseExcerpt> onSaleEditions) {
        Platform platform = deviceService.getPlatform();

        List<String> productIdentifiers = new ArrayList<>();
        for (KITReleaseExcerpt editionExcerpt : onSaleEditions) {
            String productIdentifier = editionExcerpt.issue().productInfoForPlatform(platform);
            // Editions without a product for this platform are skipped. For example, three
            // editions where one returns null give two identifiers.
            if (productIdentifier != null) productIdentifiers.add(productIdentifier);
        }

        // When no edition has a product for this platform, the purchase service is not updated at
        // all.
        if (SCRATCHCollectionUtils.isNullOrEmpty(productIdentifiers)) return;
        this.purchaseService.setAvailableSinglePurchaseProducts(productIdentifiers);
    }

    /**
     * Static, so it holds no hidden outer reference; the service is passed in as the processor
     * instead.
     */
    private static class ApplicationStateCallback extends KITApplicationStateCallback<SingleInAppPurchaseServiceImpl> {
        ApplicationStateCallback(SCRATCHSubscriptionManager subscriptionManager, SingleInAppPurchaseServiceImpl processor) {
            super(subscriptionManager, processor);
        }

        @Override
        protected void onStateChanged(SCRATCHApplicationState.State newState, SingleInAppPurchaseServiceImpl processor) {
            // Only FOREGROUND restarts the service; other states are ignored.
            if (newState == SCRATCHApplicationState.State.FOREGROUND) {
                processor.start();
            }
        }
    }
}
