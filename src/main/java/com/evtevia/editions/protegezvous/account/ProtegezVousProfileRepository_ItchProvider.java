/*
 * Creates a new ProtegezVousProfileRepository for each request, injecting the key-value storage
 * resolved from the Itch scope by type with empty qualifiers.
 */
package com.evtevia.editions.protegezvous.account;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;

public final class ProtegezVousProfileRepository_ItchProvider extends ItchNewInstanceProvider<ProtegezVousProfileRepository> {
  @Override
  public ProtegezVousProfileRepository get() {
    return new ProtegezVousProfileRepository(
        scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()));
  }
}
