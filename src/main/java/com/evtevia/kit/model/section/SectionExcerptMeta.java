/*
 * Describes the eleven properties of SectionExcerptImpl as static SCRATCHModelProperty constants
 * and passes them, in a fixed order, to the SCRATCHBaseModelMeta base class through the
 * constructor. Each constant passes three strings, the last one naming a setter, plus the class of
 * the value. The locale map and the three lists can only give their raw Map or List class, because
 * generic type arguments are erased at runtime. All state is static and final, so every meta
 * instance shares the same property list.
 */
package com.evtevia.kit.model.section;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.KITMetadata;
import com.evtevia.kit.model.Links;
import com.evtevia.kit.model.content.Content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SectionExcerptMeta extends SCRATCHBaseModelMeta<SectionExcerptImpl> {

  public static final SCRATCHModelProperty<String> id = new SCRATCHModelProperty<>(
      "id", "id", "setId",
      String.class
  );

  public static final SCRATCHModelProperty<String> color = new SCRATCHModelProperty<>(
      "color", "color", "setColor",
      String.class
  );

  public static final SCRATCHModelProperty<Links> links = new SCRATCHModelProperty<>(
      "links", "links", "setLinks",
      Links.class
  );

  public static final SCRATCHModelProperty<Map<String, SectionLocale>> locales = new SCRATCHModelProperty<>(
      "locales", "locales", "setLocales",
      Map.class
  );

  /**
   * The type argument must be a reference type, so the boxed Integer class is used here even
   * though the property holds a number.
   */
  public static final SCRATCHModelProperty<Integer> position = new SCRATCHModelProperty<>(
      "position", "position", "setPosition",
      Integer.class
  );

  public static final SCRATCHModelProperty<String> template = new SCRATCHModelProperty<>(
      "template", "template", "setTemplate",
      String.class
  );

  public static final SCRATCHModelProperty<List<Content>> contents = new SCRATCHModelProperty<>(
      "contents", "contents", "setContents",
      List.class
  );

  public static final SCRATCHModelProperty<List<KITBlock>> blocks = new SCRATCHModelProperty<>(
      "blocks", "blocks", "setBlocks",
      List.class
  );

  public static final SCRATCHModelProperty<List<SectionExcerpt>> sections = new SCRATCHModelProperty<>(
      "sections", "sections", "setSections",
      List.class
  );

  public static final SCRATCHModelProperty<String> advertisingKey = new SCRATCHModelProperty<>(
      "advertisingKey", "advertisingKey", "setAdvertisingKey",
      String.class
  );

  public static final SCRATCHModelProperty<KITMetadata> metadata = new SCRATCHModelProperty<>(
      "metadata", "metadata", "setMetadata",
      KITMetadata.class
  );

  /**
   * The order of this list is the order in which the base class receives the properties. Because
   * it is wrapped unmodifiable, no holder can alter the shared static list. A new property has to
   * be declared above and also added here.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
      id,
      color,
      links,
      locales,
      position,
      template,
      contents,
      blocks,
      sections,
      advertisingKey,
      metadata
  ));

  public SectionExcerptMeta(SectionExcerptImpl model, boolean ensureNoNullNonNullablePropertyValue, boolean defaultPropertyValues) {
    super(model, ensureNoNullNonNullablePropertyValue, defaultPropertyValues, propertyFields);
  }
}
