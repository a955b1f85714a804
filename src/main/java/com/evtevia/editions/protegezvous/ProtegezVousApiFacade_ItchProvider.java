/*
 * Builds a new ProtegezVousApiFacade each time the dependency scope asks for one, taking its four
 * collaborators from that same scope.
 */
package com.evtevia.editions.protegezvous;

import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.service.crypto.AESCipher;

@SuppressWarnings("unchecked")
public final class ProtegezVousApiFacade_ItchProvider extends ItchNewInstanceProvider<ProtegezVousApiFacade> {
  @Override
  public ProtegezVousApiFacade get() {
    // Each dependency is looked up by type with empty qualifier values, so whatever unqualified
    // binding the scope holds for that type is injected.
    return new ProtegezVousApiFacade(scope.get(ItchType.of(ProtegezVousHttpService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(ProtegezVousForgotPasswordHttpService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(ItchPropertyResolver.class), ItchQualifierValues.empty()), scope.get(ItchType.of(AESCipher.class), ItchQualifierValues.empty()));
  }
}
