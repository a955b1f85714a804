/*
 * Creates a new bearer header provider for each request, reading the token repository from the
 * scope with no qualifier.
 */
package com.evtevia.editions.protegezvous;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

@SuppressWarnings("unchecked")
public final class ProtegezVousAuthenticatedHttpHeaderProvider_ItchProvider extends ItchNewInstanceProvider<ProtegezVousAuthenticatedHttpHeaderProvider> {
  @Override
  public ProtegezVousAuthenticatedHttpHeaderProvider get() {
    return new ProtegezVousAuthenticatedHttpHeaderProvider(scope.get(ItchType.of(ProtegezVousApiTokenRepository.class), ItchQualifierValues.empty()));
  }
}
