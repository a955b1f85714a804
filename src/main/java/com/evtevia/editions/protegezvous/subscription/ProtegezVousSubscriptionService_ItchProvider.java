/*
 * Builds a new ProtegezVousSubscriptionService on each get call, resolving its six dependencies
 * from the scope by type with empty qualifiers. start is not called here, so the instance does
 * nothing until its owner starts it.
 */
package com.evtevia.editions.protegezvous.subscription;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.StringService;

public final class ProtegezVousSubscriptionService_ItchProvider extends ItchNewInstanceProvider<ProtegezVousSubscriptionService> {

    @Override
    public ProtegezVousSubscriptionService get() {
        // Arguments must follow the constructor order: purchase, string, connectivity, key-value
        // storage, config, application state.
        return new ProtegezVousSubscriptionService(
            scope.get(ItchType.of(PurchaseService.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(KITApplicationConfig.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty())
        );
    }
}
