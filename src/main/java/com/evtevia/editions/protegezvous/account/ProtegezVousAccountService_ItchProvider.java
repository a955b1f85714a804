/*
 * Builds a new ProtegezVousAccountService for each request to this provider. Each of its seven
 * dependencies is looked up from the Itch scope by type, with empty qualifiers, so it gets the
 * scope's default binding for that type.
 */
package com.evtevia.editions.protegezvous.account;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.editions.protegezvous.ProtegezVousApiFacade;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.StringService;

public final class ProtegezVousAccountService_ItchProvider extends ItchNewInstanceProvider<ProtegezVousAccountService> {
  @Override
  public ProtegezVousAccountService get() {
    // Arguments follow the constructor's parameter order. Because every parameter has a distinct
    // type, a reordering would fail to compile rather than swap dependencies silently.
    return new ProtegezVousAccountService(
        scope.get(ItchType.of(ProtegezVousProfileRepository.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(ProtegezVousApiFacade.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(MessageService.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()));
  }
}
