/*
 * Builds a new PurchaseOfflineSupportHelper on each get call, giving it the SCRATCHKeyValueStorage
 * resolved from the provider scope with no qualifier, so every instance uses the same fixed
 * storage key.
 */
package com.evtevia.kit.purchase;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;

public final class PurchaseOfflineSupportHelper_ItchProvider extends ItchNewInstanceProvider<PurchaseOfflineSupportHelper> {
    @Override
    public PurchaseOfflineSupportHelper get() {
        return new PurchaseOfflineSupportHelper(scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()));
    }
}
