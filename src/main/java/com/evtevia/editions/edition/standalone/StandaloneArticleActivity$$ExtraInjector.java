/*
 * Copies the standaloneId and standaloneType extras from the source into a
 * StandaloneArticleActivity through a Dart finder, casting each one to its field's type. Both
 * extras are required: a missing id throws IllegalStateException before either field is set, and a
 * missing type throws after the id is set.
 */
package com.evtevia.editions.edition.standalone;

import com.f2prateek.dart.Dart;

public class StandaloneArticleActivity$$ExtraInjector {

	public static void inject(Dart.Finder finder, StandaloneArticleActivity target, Object source) {
		Object extra = finder.getExtra(source, "standaloneId");
		if (extra == null) {
			throw new IllegalStateException("Required extra with key 'standaloneId' for field 'standaloneId' was not found. If this extra is optional add '@Nullable' annotation.");
		} else {
			target.standaloneId = (String)extra;
		}

		extra = finder.getExtra(source, "standaloneType");
		if (extra == null) {
			throw new IllegalStateException("Required extra with key 'standaloneType' for field 'standaloneType' was not found. If this extra is optional add '@Nullable' annotation.");
		} else {
			target.standaloneType = (StandaloneArticleActivity.StandaloneType)extra;
		}
	}
}
