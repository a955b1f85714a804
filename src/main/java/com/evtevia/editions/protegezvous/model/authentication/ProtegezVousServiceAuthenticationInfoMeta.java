/*
 * Declares the single token property of the authentication info model for the metadata base class.
 * The property records its name, accessor, setter and String type. The read-only propertyFields
 * list is passed to the base constructor by every metadata instance.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProtegezVousServiceAuthenticationInfoMeta extends SCRATCHBaseModelMeta<ProtegezVousServiceAuthenticationInfoImpl> {
  public static final SCRATCHModelProperty<String> token = new SCRATCHModelProperty<String>("token", "token", "setToken", String.class);
  /**
   * Holds exactly one entry; a new field on the model would need its own property added here.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(token));

  public ProtegezVousServiceAuthenticationInfoMeta(ProtegezVousServiceAuthenticationInfoImpl object, boolean init,
      boolean fullMetaData) {
    super(object, init, fullMetaData, propertyFields);
  }
}
