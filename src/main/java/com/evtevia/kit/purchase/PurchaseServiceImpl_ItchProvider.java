/*
 * Builds a new PurchaseServiceImpl on each get, looking up its four dependencies in the Itch scope
 * by type with empty qualifiers. Because that constructor starts the service when in-app
 * purchasing is enabled, getting an instance here can already begin the product fetch.
 */
package com.evtevia.kit.purchase;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.evtevia.kit.model.KITApplicationConfig;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PurchaseServiceImpl_ItchProvider extends ItchNewInstanceProvider<PurchaseServiceImpl> {
  @Override
  public PurchaseServiceImpl get() {
    return new PurchaseServiceImpl(
        scope.<InAppStoreService>get(ItchType.of(InAppStoreService.class), ItchQualifierValues.empty()),
        scope.<KITApplicationConfig>get(ItchType.of(KITApplicationConfig.class), ItchQualifierValues.empty()),
        scope.<SCRATCHApplicationState>get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()),
        scope.<PurchaseOfflineSupportHelper>get(ItchType.of(PurchaseOfflineSupportHelper.class), ItchQualifierValues.empty())
    );
  }
}
