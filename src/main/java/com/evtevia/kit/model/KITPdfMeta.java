/*
 * Describes the two KITPdfImpl properties to the SCRATCH model base class as a fixed, ordered list
 * of descriptors.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class KITPdfMeta extends SCRATCHBaseModelMeta<KITPdfImpl> {
  /**
   * Each descriptor gives the key, the accessor name and the setter name, which match the methods
   * in KITPdfImpl, plus the value type.
   */
  public static final SCRATCHModelProperty<String> thumbnailUrl = new SCRATCHModelProperty<String>("thumbnailUrl", "thumbnailUrl", "setThumbnailUrl", String.class);
  public static final SCRATCHModelProperty<String> url = new SCRATCHModelProperty<String>("url", "url", "setUrl", String.class);
  /**
   * Read-only list, in the order thumbnailUrl then url, that is handed to the base constructor.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
      thumbnailUrl,
      url
  ));

  @SuppressWarnings("unchecked")
  public KITPdfMeta(@Nullable KITPdfImpl instance, boolean recording, boolean avoidNull) {
    super(instance, recording, avoidNull, propertyFields);
  }
}
