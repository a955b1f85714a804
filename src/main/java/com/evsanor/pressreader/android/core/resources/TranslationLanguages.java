/*
 * Loads the translation languages from a JSON config node, keeps them sorted by display name, and
 * works out each language's target list only when it is first looked up. The constructor fills a
 * sorted list and a map keyed by language code. get() turns a language's pair codes into
 * Translation objects and caches that list on the language. The enabled flag and the current
 * language live in private "translation" shared preferences. GroupTranslation merges the target
 * lists of several languages that get() has already resolved.
 */
package com.evsanor.pressreader.android.core.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TranslationLanguages {

	private final LinkedList<Translation> mItems = new LinkedList<Translation>();
	private final Map<String, Translation> mLanguageMappings = new HashMap<String, Translation>();
	private final SharedPreferences preferences;

	public TranslationLanguages(JsonObject node) {
		preferences = ServiceLocator.getInstance().getContext().getSharedPreferences("translation", Context.MODE_PRIVATE);
		try {
			// A false "enable" stores enabled=false, but a true value leaves the stored flag
			// unchanged. Any missing key or malformed entry is swallowed by the empty catch, so
			// items added before the failure stay and the sort is skipped.
			if (!node.getAsJsonPrimitive("enable").getAsBoolean()) {
				setEnabled(false);
			}

			for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject("languages").entrySet()) {
				JsonObject languageNode = entry.getValue().getAsJsonObject();
				JsonArray pairsNode = languageNode.getAsJsonArray("pairs");
				String[] pairsArray = new String[pairsNode.size()];
				for (int i = 0; i < pairsNode.size(); i++) {
					pairsArray[i] = pairsNode.get(i).getAsString();
				}

				Translation item = new Translation(entry.getKey(), languageNode.get("name").getAsString(), pairsArray);
				mItems.add(item);
				mLanguageMappings.put(item.name2ISO, item);
			}
			sortItems(mItems);
		} catch (Exception e) {
		}
	}

	private static void sortItems(final List<Translation> items) {
		final Collator collator = Collator.getInstance();
		// SECONDARY strength counts accent differences but ignores case, so "apple" and "Apple"
		// sort as equal.
		collator.setStrength(Collator.SECONDARY);
		Collections.sort(items, new Comparator<Translation>() {
			@Override
			public int compare(Translation lhs, Translation rhs) {
				return collator.compare(lhs.displayName, rhs.displayName);

			}
		});
	}

	/**
	 * Returns the live list, so callers that change it change this object's state.
	 */
	public List<Translation> getAll() {
		return mItems;
	}

	public Translation get(String code) {
		Translation language = mLanguageMappings.get(code);
		if (language != null) {
			// Resolved once per Translation and cached; later calls reuse the same list.
			if (language.availableTranslations == null) {
				language.availableTranslations = new LinkedList<TranslationLanguages.Translation>();
				for (String mapping : language.availableTranslationCodes) {
					Translation translation = mLanguageMappings.get(mapping);
					if (translation == null) {
						// Codes missing from the config get a name: "zt" uses a string resource,
						// and other codes use the default-locale name (in an English locale "fr"
						// becomes "French"). These entries have no pair codes of their own.
						String displayName = "zt".equals(mapping)
								?
								ServiceLocator.getInstance().getContext().getString(R.string.languages_zt)
								:
								new Locale(mapping).getDisplayName();
						translation = new Translation(mapping, displayName, null);
					}
					language.availableTranslations.add(translation);
				}
				sortItems(language.availableTranslations);
			}
		}
		return language;
	}

	public void setCurrent(Translation current) {
		preferences.edit().putString("name2iso", current.name2ISO).apply();
	}

	public boolean isEnabled() {
		return preferences.getBoolean("enabled", false);
	}

	public void setEnabled(boolean enable) {
		preferences.edit().putBoolean("enabled", enable).apply();
	}

	public static class GroupTranslation extends Translation {

		/**
		 * Every translation in the set must already have availableTranslations filled, for example
		 * by get(). The caller's set loses its first element. Targets from the other languages are
		 * added only when not already present, which equals() decides by code.
		 */
		public GroupTranslation(Set<Translation> translations) {
			Translation first = translations.iterator().next();
			this.availableTranslations = new LinkedList<Translation>(first.availableTranslations);
			translations.remove(first);

			for (Translation language : translations) {
				List<Translation> excludeList = new ArrayList<Translation>(language.availableTranslations);
				excludeList.removeAll(availableTranslations);
				availableTranslations.addAll(excludeList);
			}

			sortItems(availableTranslations);
		}

	}

	public static class Translation {
		public String name2ISO;
		public String displayName;
		public String[] availableTranslationCodes;
		public List<Translation> availableTranslations;

		protected Translation() {
		}

		public Translation(String name2ISO, String displayName, String[] availableTranslationCodes) {
			this.name2ISO = name2ISO;
			this.displayName = displayName;
			this.availableTranslationCodes = availableTranslationCodes;
		}

		/**
		 * Orders the targets as the auto language first, then the last-used language matched by
		 * code ignoring case, then the rest in their sorted order. With targets [French, German,
		 * Spanish], last used "DE" and an auto entry X, the result is [X, German, French,
		 * Spanish]. Needs availableTranslations to be filled.
		 */
		public List<Translation> getDisplayTranslations(Translation autoLanguage) {
			String iso = ServiceLocator.getInstance().getUserSettings().lastUsedTranslationLanguageIso();

			List<Translation> translations = new ArrayList<>();
			Translation translatedLanguage = null;
			for (Translation translation : availableTranslations) {
				if (iso.equalsIgnoreCase(translation.name2ISO)) {
					translatedLanguage = translation;
				} else {
					translations.add(translation);
				}
			}
			if (translatedLanguage != null) {
				translations.add(0, translatedLanguage);
			}

			if (autoLanguage != null) {
				translations.add(0, autoLanguage);
			}

			return translations;
		}

		@Override
		public boolean equals(Object o) {
			// Two translations are equal when their codes match, whatever their names or targets.
			return o instanceof Translation && ((Translation) o).name2ISO.equals(name2ISO);
		}
	}
}
