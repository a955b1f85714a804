/*
 * Builds one access level provider per release, giving each the same device, configuration,
 * account, purchase, edition and date services that it was constructed with. Every provider made
 * here begins observing purchases in its own constructor, so it stays active until the caller
 * stops or cancels it.
 */
package com.evtevia.editions.protegezvous.subscription;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.evtevia.editions.protegezvous.account.ProtegezVousAccountService;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.EditionsService;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.kit.subscription.EditionAccessLevelProviderFactory;
import com.evtevia.temp.service.device.DeviceService;

public class ProtegezVousEditionAccessLevelProviderFactory implements EditionAccessLevelProviderFactory {
    private final DeviceService deviceService;
    private final KITApplicationConfig applicationConfig;
    private final ProtegezVousAccountService accountService;
    private final PurchaseService purchaseService;
    private final EditionsService editionsService;
    private final SCRATCHDateProvider dateProvider;

    public ProtegezVousEditionAccessLevelProviderFactory(DeviceService deviceService,
                                                         KITApplicationConfig applicationConfig,
                                                         ProtegezVousAccountService accountService,
                                                         PurchaseService purchaseService,
                                                         EditionsService editionsService,
                                                         SCRATCHDateProvider dateProvider) {
        this.deviceService = deviceService;
        this.applicationConfig = applicationConfig;
        this.accountService = accountService;
        this.purchaseService = purchaseService;
        this.editionsService = editionsService;
        this.dateProvider = dateProvider;
    }

    @Override
    public EditionAccessLevelProvider makeEditionAccessLevelProvider(KITRelease release) {
        return new ProtegezVousEditionAccessLevelProvider(release, deviceService, applicationConfig, accountService, purchaseService,
                editionsService, dateProvider);
    }
}
