/*
 * Copies the two required extras, 'color' and 'crosswordViewData', from the given source into the
 * matching CrosswordsActivity fields. Each one is looked up through the Dart finder, and the
 * method throws IllegalStateException as soon as either is absent.
 */
package com.evtevia.editions.crosswords;

import com.f2prateek.dart.Dart;
import com.evtevia.editions.viewdata.CrosswordViewData;

public class CrosswordsActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, CrosswordsActivity target, Object source) {
    Object object;
    object = finder.getExtra(source, "color");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'color' for field 'color' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    // The cast unboxes into the int field, so a 'color' extra of any other type fails here with a
    // ClassCastException.
    target.color = (Integer) object;
    object = finder.getExtra(source, "crosswordViewData");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'crosswordViewData' for field 'crosswordViewData' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.crosswordViewData = (CrosswordViewData) object;
  }
}
