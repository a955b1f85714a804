/*
 * Lists the two properties of the credentials model, username and password, for the metadata base
 * class. Each entry names the property, its accessor and its setter, and its value type. The
 * read-only propertyFields list is what every metadata instance passes to the base constructor.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProtegezVousServiceAuthenticationCredentialsMeta extends SCRATCHBaseModelMeta<ProtegezVousServiceAuthenticationCredentialsImpl> {
  public static final SCRATCHModelProperty<String> username = new SCRATCHModelProperty<String>("username", "username", "setUsername", String.class);
  public static final SCRATCHModelProperty<String> password = new SCRATCHModelProperty<String>("password", "password", "setPassword", String.class);
  /**
   * Fixed order: username, then password. The list is shared by every metadata instance, so it is
   * made unmodifiable.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(username, password));

  public ProtegezVousServiceAuthenticationCredentialsMeta(ProtegezVousServiceAuthenticationCredentialsImpl object, boolean init,
      boolean fullMetaData) {
    super(object, init, fullMetaData, propertyFields);
  }
}
