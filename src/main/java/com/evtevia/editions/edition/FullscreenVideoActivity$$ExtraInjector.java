/*
 * Copies the required videoUrl and sectionColor extras from a source into a
 * FullscreenVideoActivity through a Dart finder. It throws IllegalStateException as soon as either
 * extra is missing.
 */
package com.evtevia.editions.edition;

import com.f2prateek.dart.Dart;

public class FullscreenVideoActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, FullscreenVideoActivity target, Object source) {
    Object view;
    view = finder.getExtra(source, "videoUrl");
    if (view == null) {
      throw new IllegalStateException("Required extra with key 'videoUrl' for field 'videoUrl' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.videoUrl = (java.lang.String) view;
    view = finder.getExtra(source, "sectionColor");
    if (view == null) {
      throw new IllegalStateException("Required extra with key 'sectionColor' for field 'sectionColor' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    // The cast gives an Integer that auto-unboxes into the int field, and the null check above
    // keeps that unboxing from throwing.
    target.sectionColor = (java.lang.Integer) view;
  }
}
