/*
 * Lets the Itch scope build the access level provider factory. Each of the factory's six
 * constructor dependencies is resolved from the scope by its type with empty qualifiers, and get()
 * constructs a new factory every time it is called.
 */
package com.evtevia.editions.protegezvous.subscription;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.evtevia.editions.protegezvous.account.ProtegezVousAccountService;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.EditionsService;
import com.evtevia.temp.service.device.DeviceService;

public final class ProtegezVousEditionAccessLevelProviderFactory_ItchProvider extends ItchNewInstanceProvider<ProtegezVousEditionAccessLevelProviderFactory> {
  @Override
  public ProtegezVousEditionAccessLevelProviderFactory get() {
    return new ProtegezVousEditionAccessLevelProviderFactory(scope.get(ItchType.of(DeviceService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(KITApplicationConfig.class), ItchQualifierValues.empty()), scope.get(ItchType.of(ProtegezVousAccountService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(PurchaseService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(EditionsService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHDateProvider.class), ItchQualifierValues.empty()));
  }
}
