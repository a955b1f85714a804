/*
 * Declares the eight fields of the row model, each as a PropertyField naming the field, its
 * getter, its setter and its value type, and hands the full list to SCRATCHBaseModelMeta for one
 * model instance.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CinemaMovieDetailsInfoViewModelMeta extends SCRATCHBaseModelMeta<CinemaMovieDetailsInfoViewModelBase> {
  /**
   * The getter and setter name strings match the Base class methods; keep both in step when
   * renaming either.
   */
  public static final PropertyField<String> rightMargin = new PropertyField<>("rightMargin", "getRightMargin", "setRightMargin", String.class);
  public static final PropertyField<String> width = new PropertyField<>("width", "getWidth", "setWidth", String.class);
  public static final PropertyField<String> title = new PropertyField<>("title", "getTitle", "setTitle", String.class);
  public static final PropertyField<String> value = new PropertyField<>("value", "getValue", "setValue", String.class);
  public static final PropertyField<LabelComponent> valueLabel = new PropertyField<>("valueLabel", "getValueLabel", "setValueLabel", LabelComponent.class);
  public static final PropertyField<ImageResource> imageResource = new PropertyField<>("imageResource", "getImageResource", "setImageResource", ImageResource.class);
  public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
  public static final PropertyField<ComponentRGBColor> valueColor = new PropertyField<>("valueColor", "getValueColor", "setValueColor", ComponentRGBColor.class);

  /**
   * Unmodifiable and in declaration order; every Meta instance shares this one static list.
   */
  public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
          rightMargin,
          width,
          title,
          value,
          valueLabel,
          imageResource,
          sectionColor,
          valueColor
  ));

  /**
   * Takes the model it describes, so each Base instance gets its own Meta while the field list
   * stays shared.
   */
  public CinemaMovieDetailsInfoViewModelMeta(final CinemaMovieDetailsInfoViewModelBase model, final boolean enableDiff, final boolean enableJSONParse) {
    super(model, enableDiff, enableJSONParse, propertyFields);
  }
}
