/*
 * Metadata for GoogleAccessTokenRequestBodyImpl's four properties, each giving the property name,
 * getter name and setter name as strings plus its value type. propertyFields lists them in
 * declaration order, and the constructor passes that list with the given flags to
 * SCRATCHBaseModelMeta.
 */
package com.evtevia.kit.google;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GoogleAccessTokenRequestBodyMeta extends SCRATCHBaseModelMeta<GoogleAccessTokenRequestBodyImpl> {
  /**
   * Getter and setter names are given only as strings, so they must match the Impl's methods
   * exactly.
   */
  public static final SCRATCHModelProperty<String> grantType = new SCRATCHModelProperty<>("grantType", "grantType", "setGrantType", String.class);

  public static final SCRATCHModelProperty<String> clientId = new SCRATCHModelProperty<>("clientId", "clientId", "setClientId", String.class);

  public static final SCRATCHModelProperty<String> clientSecret = new SCRATCHModelProperty<>("clientSecret", "clientSecret", "setClientSecret", String.class);

  public static final SCRATCHModelProperty<String> refreshToken = new SCRATCHModelProperty<>("refreshToken", "refreshToken", "setRefreshToken", String.class);

  /**
   * Read-only list handed to the base class for every instance.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(grantType, clientId, clientSecret, refreshToken));

  public GoogleAccessTokenRequestBodyMeta(GoogleAccessTokenRequestBodyImpl object, boolean nonnullByDefault, boolean invertMutablePattern) {
    super(object, nonnullByDefault, invertMutablePattern, propertyFields);
  }
}
