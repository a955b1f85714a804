/*
 * Describes the two String properties of EvdaRixRequestAuthParamImpl, each by its name, getter
 * name and setter name, for SCRATCHBaseModelMeta to use on a given instance.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EvdaRixRequestAuthParamMeta extends SCRATCHBaseModelMeta<EvdaRixRequestAuthParamImpl> {
  public static final SCRATCHModelProperty<String> basicAuth = new SCRATCHModelProperty<>("basicAuth", "basicAuth", "setBasicAuth", String.class);
  public static final SCRATCHModelProperty<String> business = new SCRATCHModelProperty<>("business", "business", "setBusiness", String.class);

  /**
   * The order is basicAuth then business, and the list cannot be modified.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
      basicAuth,
      business
  ));

  public EvdaRixRequestAuthParamMeta(EvdaRixRequestAuthParamImpl instance, boolean nullify, boolean writable) {
    super(instance, nullify, writable, propertyFields);
  }
}
