/*
 * Describes the three properties of EvdaRixIssueWithAddInsImpl, each by its name, getter name,
 * setter name and value class, and hands that list to SCRATCHBaseModelMeta along with the instance
 * and flags.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EvdaRixIssueWithAddInsMeta extends SCRATCHBaseModelMeta<EvdaRixIssueWithAddInsImpl> {
  /**
   * The class argument is the raw List.class, so it does not carry the EvdaRixIssue element type.
   */
  public static final SCRATCHModelProperty<List<EvdaRixIssue>> addIns = new SCRATCHModelProperty<>("addIns", "addIns", "setAddIns", List.class);
  public static final SCRATCHModelProperty<String> mid = new SCRATCHModelProperty<>("mid", "mid", "setMid", String.class);
  public static final SCRATCHModelProperty<Date> date = new SCRATCHModelProperty<>("date", "date", "setDate", Date.class);

  /**
   * The order is addIns, mid, date, and the list cannot be modified.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
      addIns,
      mid,
      date
  ));

  public EvdaRixIssueWithAddInsMeta(EvdaRixIssueWithAddInsImpl instance, boolean nullify, boolean writable) {
    super(instance, nullify, writable, propertyFields);
  }
}
