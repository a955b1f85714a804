/*
 * Describes the two KITProductInfoImpl properties to the SCRATCH model base class through a fixed,
 * ordered descriptor list.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class KITProductInfoMeta extends SCRATCHBaseModelMeta<KITProductInfoImpl> {
  /**
   * Each descriptor gives the key, the accessor name and the setter name, which match
   * KITProductInfoImpl's methods, plus the String value type.
   */
  public static final SCRATCHModelProperty<String> platform = new SCRATCHModelProperty<String>("platform", "platform", "setPlatform", String.class);
  public static final SCRATCHModelProperty<String> productId = new SCRATCHModelProperty<String>("productId", "productId", "setProductId", String.class);
  /**
   * Read-only list, in the order platform then productId, that the constructor passes to the base
   * class.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
      platform,
      productId
  ));

  @SuppressWarnings("unchecked")
  public KITProductInfoMeta(@Nullable KITProductInfoImpl instance, boolean recording, boolean avoidNull) {
    super(instance, recording, avoidNull, propertyFields);
  }
}
