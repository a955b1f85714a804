/*
 * Builds the intent that opens StandaloneArticleActivity as a fixed chain. standaloneId() returns
 * a step whose only method sets standaloneType, and that method returns the step whose build()
 * copies the collected bundle into the intent, so build() can be reached only after both extras
 * are put.
 */
package com.evtevia.editions.edition.standalone;

import android.content.Context;
import android.content.Intent;

import com.f2prateek.dart.henson.Bundler;

public class StandaloneArticleActivity$$IntentBuilder {

	private final Bundler bundler;

	private Intent intent;

	public StandaloneArticleActivity$$IntentBuilder(android.content.Context context) {
		bundler = Bundler.create();
		intent = new Intent(context, StandaloneArticleActivity.class);
	}

	public class AfterSettingStandaloneId {

		public AllSet standaloneType(com.evtevia.editions.edition.standalone.StandaloneArticleActivity.StandaloneType standaloneType) {
			bundler.put("standaloneType", standaloneType);

			return new AllSet();
		}

	}

	public class AllSet {

		public Intent build() {
			intent.putExtras(bundler.get());
			return intent;
		}

	}

	public AfterSettingStandaloneId standaloneId(java.lang.String standaloneId) {
		bundler.put("standaloneId", standaloneId);

		return new AfterSettingStandaloneId();
	}
}
