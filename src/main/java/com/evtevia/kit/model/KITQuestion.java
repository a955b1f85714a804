/*
 * Serializable contract for an item with a string id and a list of KITAnswer values.
 */
package com.evtevia.kit.model;

import java.io.Serializable;
import java.util.List;

public interface KITQuestion extends Serializable {
  String id();

  List<KITAnswer> answers();
}
