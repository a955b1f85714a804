package com.dralanor.scratchviewmodel;

/**
 * A generated class which support resource name binding with an integer field.
 * <p>
 * This class contains static integer fields for each resource name in {@code values.xml} files. This
 * class is very similar to {@link R} class. The difference is, {@code R} has int fields which
 * corresponds to resources in xml files. On the other hand, {@code BR} has int fields which
 * corresponds to values in a normal Java field in a class.
 * <p>
 * The purpose of this class is to reduce binary file size comparing to a
 * {@link java.util.HashMap} or binary search to find fields from names.
 */
public class BR {
  /**
   * _all is 0, and the other IDs count up from 1 in alphabetical order of name.
   */
  public static final int _all = 0;
  public static final int calendarDayViewModel = 1;
  public static final int calendarViewModel = 2;
  public static final int daySelectedTextColor = 3;
  public static final int dayTextColor = 4;
}
