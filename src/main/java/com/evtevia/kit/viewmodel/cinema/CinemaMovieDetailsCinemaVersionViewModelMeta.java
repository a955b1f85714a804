/*
 * Declares the five field keys the version view model reads and writes, and hands them as one list
 * to the base meta class.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CinemaMovieDetailsCinemaVersionViewModelMeta extends SCRATCHBaseModelMeta<CinemaMovieDetailsCinemaVersionViewModelBase> {
  /**
   * Each key carries the field name, its getter and setter names, and the value class.
   */
  public final static PropertyField<String> topMargin = new PropertyField<String>("topMargin", "getTopMargin", "setTopMargin", String.class);
  public final static PropertyField<String> rightMargin = new PropertyField<String>("rightMargin", "getRightMargin", "setRightMargin", String.class);
  public final static PropertyField<ComponentRGBColor> sectionColor = new PropertyField<ComponentRGBColor>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
  public final static PropertyField<String> versionName = new PropertyField<String>("versionName", "getVersionName", "setVersionName", String.class);
  public final static PropertyField<String> representations = new PropertyField<String>("representations", "getRepresentations", "setRepresentations", String.class);

  /**
   * Fixed order topMargin, rightMargin, sectionColor, versionName, representations; the
   * unmodifiable wrapper stops callers from adding, removing or replacing entries.
   */
  public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(new PropertyField[]{topMargin, rightMargin, sectionColor, versionName, representations}));

  /**
   * Called by the base view model with itself, modification tracking on and validation tracking
   * off.
   */
  public CinemaMovieDetailsCinemaVersionViewModelMeta(CinemaMovieDetailsCinemaVersionViewModelBase model, boolean trackModified, boolean trackValidation) {
    super(model, trackModified, trackValidation, propertyFields);
  }
}
