/*
 * Supplies the access level provider factory to the Itch scope, looking up its four dependencies
 * there.
 */
package com.evtevia.editions.ledevoir.subscription;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

public final class LeDevoirEditionAccessLevelProviderFactory_ItchProvider extends ItchNewInstanceProvider<LeDevoirEditionAccessLevelProviderFactory> {
  @Override()
  public LeDevoirEditionAccessLevelProviderFactory get() {
    // Each get builds a new factory. Dependencies are fetched by class with empty qualifier
    // values, in the constructor's order of device service, application config, account service
    // and subscription service, so reordering the constructor parameters means reordering these
    // lookups.
    return new LeDevoirEditionAccessLevelProviderFactory(scope.<com.evtevia.temp.service.device.DeviceService>get(ItchType.of(com.evtevia.temp.service.device.DeviceService.class),  ItchQualifierValues.<com.evtevia.temp.service.device.DeviceService>empty()),
        scope.<com.evtevia.kit.model.KITApplicationConfig>get(ItchType.of(com.evtevia.kit.model.KITApplicationConfig.class),  ItchQualifierValues.<com.evtevia.kit.model.KITApplicationConfig>empty()),
        scope.<com.evtevia.editions.ledevoir.account.LeDevoirAccountService>get(ItchType.of(com.evtevia.editions.ledevoir.account.LeDevoirAccountService.class),  ItchQualifierValues.<com.evtevia.editions.ledevoir.account.LeDevoirAccountService>empty()),
        scope.<com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionService>get(ItchType.of(com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionService.class),  ItchQualifierValues.<com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionService>empty()));
  }
}
