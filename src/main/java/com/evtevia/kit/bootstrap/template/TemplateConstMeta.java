/*
 * Lists the two String properties of TemplateConstImpl, each naming the key and the setter that
 * TemplateConstMapper also uses, and passes them in declaration order to SCRATCHBaseModelMeta.
 */
package com.evtevia.kit.bootstrap.template;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TemplateConstMeta extends SCRATCHBaseModelMeta<TemplateConstImpl> {
  public static final SCRATCHModelProperty<String> constName = new SCRATCHModelProperty<String>("constName", "constName", "setConstName", String.class);  public static final SCRATCHModelProperty<String> resourceFile = new SCRATCHModelProperty<String>("resourceFile", "resourceFile", "setResourceFile", String.class);
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.<SCRATCHModelProperty>asList(
      constName,  resourceFile  ));

  /**
   * nullable and sparse go straight to the base class together with the shared property list.
   */
  public TemplateConstMeta(TemplateConstImpl model, boolean nullable, boolean sparse) {
    super(model, nullable, sparse, propertyFields);
  }
}
