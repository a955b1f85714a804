/*
 * Builds a new LeDevoirSubscriptionService on each get() call, resolving each of its nine
 * constructor dependencies from the Itch scope by type with an empty qualifier.
 */
package com.evtevia.editions.ledevoir.subscription;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.editions.account.KeepAccountLoggedInGracePeriodValidator;
import com.evtevia.editions.ledevoir.LeDevoirHttpService;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.StringService;
import com.evtevia.temp.service.device.DeviceService;

public final class LeDevoirSubscriptionService_ItchProvider extends ItchNewInstanceProvider<LeDevoirSubscriptionService> {
  @Override
  public LeDevoirSubscriptionService get() {
    // Arguments must follow the constructor's parameter order exactly; the key-value storage is
    // eighth and the application config ninth, matching the constructor signature.
    return new LeDevoirSubscriptionService(scope.get(ItchType.of(LeDevoirHttpService.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(PurchaseService.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(DeviceService.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(MessageService.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(KeepAccountLoggedInGracePeriodValidator.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(KITApplicationConfig.class), ItchQualifierValues.empty()));
  }
}
