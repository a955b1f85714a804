/*
 * Serializable contract with a string id, an answer text and a boxed count that may be null.
 */
package com.evtevia.kit.model;

import java.io.Serializable;

public interface KITQuestionAnswer extends Serializable {
  String id();

  String answer();

  Integer count();
}
