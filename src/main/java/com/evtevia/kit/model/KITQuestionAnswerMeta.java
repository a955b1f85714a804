/*
 * Describes the three properties of KITQuestionAnswerImpl as static descriptors and passes the
 * list of them to the base meta class, along with the instance and two flags.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITQuestionAnswerMeta extends SCRATCHBaseModelMeta<KITQuestionAnswerImpl> {

  /**
   * The three strings match the property name, the accessor count() and the setter setCount of the
   * implementation class, with Integer as the value type.
   */
  public static final SCRATCHModelProperty<Integer> count = new SCRATCHModelProperty<Integer>("count", "count", "setCount", Integer.class);
  public static final SCRATCHModelProperty<String> id = new SCRATCHModelProperty<String>("id", "id", "setId", String.class);
  public static final SCRATCHModelProperty<String> answer = new SCRATCHModelProperty<String>("answer", "answer", "setAnswer", String.class);
  /**
   * The list holds count, id and answer in that order; it is unmodifiable, and every meta instance
   * shares it.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(count, id, answer));

  public KITQuestionAnswerMeta(KITQuestionAnswerImpl instance, boolean omit, boolean initializedModelEntity) {
    super(instance, omit, initializedModelEntity, propertyFields);
  }
}
