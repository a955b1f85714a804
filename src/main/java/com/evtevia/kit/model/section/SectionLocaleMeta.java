/*
 * Declares the four SectionLocaleImpl properties as static SCRATCHModelProperty constants, each
 * with its name, the name of the matching setter on SectionLocaleImpl, and its value class. The
 * constructor passes them to SCRATCHBaseModelMeta as one unmodifiable list in declaration order,
 * along with its two flags. Adding a property means declaring its constant and also adding it to
 * propertyFields.
 */
package com.evtevia.kit.model.section;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.KITVisual;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SectionLocaleMeta extends SCRATCHBaseModelMeta<SectionLocaleImpl> {

  public static final SCRATCHModelProperty<String> name = new SCRATCHModelProperty<>(
      "name", "name", "setName",
      String.class
  );

  public static final SCRATCHModelProperty<String> description = new SCRATCHModelProperty<>(
      "description", "description", "setDescription",
      String.class
  );

  public static final SCRATCHModelProperty<String> slug = new SCRATCHModelProperty<>(
      "slug", "slug", "setSlug",
      String.class
  );

  public static final SCRATCHModelProperty<KITVisual> visual = new SCRATCHModelProperty<>(
      "visual", "visual", "setVisual",
      KITVisual.class
  );

  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
      name,
      description,
      slug,
      visual
  ));

  public SectionLocaleMeta(SectionLocaleImpl model, boolean ensureNoNullNonNullablePropertyValue, boolean defaultPropertyValues) {
    super(model, ensureNoNullNonNullablePropertyValue, defaultPropertyValues, propertyFields);
  }
}
