/*
 * Creates one access level provider per release and hands every provider the same device service,
 * application config, account service and subscription service held here.
 */
package com.evtevia.editions.ledevoir.subscription;

import com.evtevia.editions.ledevoir.account.LeDevoirAccountService;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.kit.subscription.EditionAccessLevelProviderFactory;
import com.evtevia.temp.service.device.DeviceService;

public class LeDevoirEditionAccessLevelProviderFactory implements EditionAccessLevelProviderFactory {
    private final DeviceService deviceService;
    private final KITApplicationConfig applicationConfig;
    private final LeDevoirAccountService accountService;
    private final LeDevoirSubscriptionService subscriptionService;

    public LeDevoirEditionAccessLevelProviderFactory(final DeviceService deviceService,
                                                     final KITApplicationConfig applicationConfig,
                                                     final LeDevoirAccountService accountService,
                                                     final LeDevoirSubscriptionService subscriptionService) {
        this.deviceService = deviceService;
        this.applicationConfig = applicationConfig;
        this.accountService = accountService;
        this.subscriptionService = subscriptionService;
    }

    @Override
    public EditionAccessLevelProvider makeEditionAccessLevelProvider(KITRelease release) {
        return new LeDevoirEditionAccessLevelProvider(release, deviceService, applicationConfig, accountService, subscriptionService);
    }
}
