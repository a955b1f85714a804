/*
 * Creates a new token repository for each request to the scope, supplying the HTTP service,
 * key-value storage and application config.
 */
package com.evtevia.editions.protegezvous;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.model.KITApplicationConfig;

@SuppressWarnings("unchecked")
public final class ProtegezVousApiTokenRepository_ItchProvider extends ItchNewInstanceProvider<ProtegezVousApiTokenRepository> {
  @Override
  public ProtegezVousApiTokenRepository get() {
    // Since get builds a fresh instance every time, each instance reloads the saved token in its
    // constructor and has its own observable.
    return new ProtegezVousApiTokenRepository(scope.get(ItchType.of(ProtegezVousHttpService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()), scope.get(ItchType.of(KITApplicationConfig.class), ItchQualifierValues.empty()));
  }
}
