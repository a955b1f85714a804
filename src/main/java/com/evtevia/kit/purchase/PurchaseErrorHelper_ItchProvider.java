/*
 * Builds a new PurchaseErrorHelper on each get call, taking the StringService from the provider
 * scope with no qualifier.
 */
package com.evtevia.kit.purchase;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.service.StringService;

public final class PurchaseErrorHelper_ItchProvider extends ItchNewInstanceProvider<PurchaseErrorHelper> {
    @Override
    public PurchaseErrorHelper get() {
        return new PurchaseErrorHelper(scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()));
    }
}
