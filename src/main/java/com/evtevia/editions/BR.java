/*
 * Integer ids for data-binding variables; 0 is the _all id, meaning every property changed.
 */
package com.evtevia.editions;

public class BR {
  public static final int _all = 0;

  public static final int calendarDayViewModel = 1;

  public static final int calendarViewModel = 2;

  public static final int daySelectedTextColor = 3;

  public static final int dayTextColor = 4;
}
