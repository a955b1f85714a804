/*
 * Integer ids for the bindable variables, shared by the binding classes and the mapper's name
 * table.
 */
package com.quatador.android;

public class BR {
  public static final int _all = 0;

  public static final int calendarDayViewModel = 1;

  public static final int calendarViewModel = 2;

  public static final int daySelectedTextColor = 3;

  public static final int dayTextColor = 4;
}
