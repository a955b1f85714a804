/*
 * Supplies a new 401 retry strategy for each request, wired to the token repository that the scope
 * provides.
 */
package com.evtevia.editions.protegezvous;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

@SuppressWarnings("unchecked")
public final class ProtegezVousAuthenticatedHttpErrorRetryStrategy_ItchProvider extends ItchNewInstanceProvider<ProtegezVousAuthenticatedHttpErrorRetryStrategy> {
  @Override
  public ProtegezVousAuthenticatedHttpErrorRetryStrategy get() {
    return new ProtegezVousAuthenticatedHttpErrorRetryStrategy(scope.get(ItchType.of(ProtegezVousApiTokenRepository.class), ItchQualifierValues.empty()));
  }
}
