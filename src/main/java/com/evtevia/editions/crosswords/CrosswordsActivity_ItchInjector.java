/*
 * Injects a CrosswordsActivity. It fetches DeviceService from the scope with no qualifier, then
 * runs the BaseActivity injector on the same target so inherited fields are filled too.
 */
package com.evtevia.editions.crosswords;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.editions.BaseActivity;
import com.evtevia.temp.service.device.DeviceService;

public final class CrosswordsActivity_ItchInjector extends ItchInjector<CrosswordsActivity> {
  public CrosswordsActivity_ItchInjector(ItchScope parentScope) {
    super(parentScope);
  }

  @Override
  public void inject(CrosswordsActivity target) {
    target.deviceService = scope.get(ItchType.of(DeviceService.class), ItchQualifierValues.empty());
    ItchInjector<BaseActivity> parentInjector = scope.getInjector(BaseActivity.class);
    parentInjector.inject(target);
  }
}
