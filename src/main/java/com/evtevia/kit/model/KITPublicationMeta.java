/*
 * Describes the single slug property of KITPublicationImpl to the SCRATCH model base class.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class KITPublicationMeta extends SCRATCHBaseModelMeta<KITPublicationImpl> {
  /**
   * Passes the raw Map.class because Java has no class literal for a parameterized type such as
   * Map<String, String>.
   */
  public static final SCRATCHModelProperty<Map<String, String>> slug = new SCRATCHModelProperty<Map<String, String>>("slug", "slug", "setSlug", Map.class);
  /**
   * Read-only, one-element list handed to the base constructor.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
      slug
  ));

  @SuppressWarnings("unchecked")
  public KITPublicationMeta(@Nullable KITPublicationImpl instance, boolean recording, boolean avoidNull) {
    super(instance, recording, avoidNull, propertyFields);
  }
}
