/*
 * Read-only view of one section locale, made of four values, any of which may be null.
 */
package com.evtevia.kit.model.section;

import com.evtevia.kit.model.KITVisual;

import java.io.Serializable;

import javax.annotation.Nullable;

public interface SectionLocale extends Serializable {

  @Nullable
  String name();

  @Nullable
  String description();

  @Nullable
  String slug();

  @Nullable
  KITVisual visual();
}
