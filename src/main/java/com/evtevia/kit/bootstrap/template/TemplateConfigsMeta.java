/*
 * Describes the four list properties of TemplateConfigsImpl for the SCRATCH model base class. Each
 * one pairs a property name with the setter that TemplateConfigsMapper also calls, and uses the
 * raw List type, so element types are not carried.
 */
package com.evtevia.kit.bootstrap.template;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TemplateConfigsMeta extends SCRATCHBaseModelMeta<TemplateConfigsImpl> {
  public static final SCRATCHModelProperty<List<TemplateConfig>> tabletTemplates = new SCRATCHModelProperty<List<TemplateConfig>>("tabletTemplates", "tabletTemplates", "setTabletTemplates", List.class);  public static final SCRATCHModelProperty<List<TemplateConfig>> phoneTemplates = new SCRATCHModelProperty<List<TemplateConfig>>("phoneTemplates", "phoneTemplates", "setPhoneTemplates", List.class);  public static final SCRATCHModelProperty<List<TemplateConfig>> genericTemplates = new SCRATCHModelProperty<List<TemplateConfig>>("genericTemplates", "genericTemplates", "setGenericTemplates", List.class);  public static final SCRATCHModelProperty<List<TemplateConst>> templateConsts = new SCRATCHModelProperty<List<TemplateConst>>("templateConsts", "templateConsts", "setTemplateConsts", List.class);
  /**
   * Fixed, read-only list of the properties in declaration order; every TemplateConfigsMeta passes
   * this same list to its base class.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.<SCRATCHModelProperty>asList(
      tabletTemplates,  phoneTemplates,  genericTemplates,  templateConsts  ));

  /**
   * nullable and sparse are forwarded unchanged, and their effect is decided by
   * SCRATCHBaseModelMeta.
   */
  public TemplateConfigsMeta(TemplateConfigsImpl model, boolean nullable, boolean sparse) {
    super(model, nullable, sparse, propertyFields);
  }
}
