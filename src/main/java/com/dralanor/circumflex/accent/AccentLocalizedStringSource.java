/*
 * Fetches translations for each configured locale from an AccentHttpService and serves lookups
 * from the results. load marks every locale pending, then starts one request per locale. Each
 * completion, success or failure, goes through parseTranslations, which stores the map, marks the
 * locale done and fires onTranslationsLoaded once no locale is still pending. A lookup made before
 * a locale's map arrives returns the missing-translation placeholder.
 */
package com.dralanor.circumflex.accent;

import com.dralanor.circumflex.AbstractLocalizedStringSource;
import com.dralanor.circumflex.LocalizedStringKey;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AccentLocalizedStringSource extends AbstractLocalizedStringSource {

    /**
     * Fires once every locale is marked done, whether its request succeeded or failed.
     */
    private SCRATCHObservableImpl<SCRATCHNoContent> onTranslationsLoaded = new SCRATCHObservableImpl<SCRATCHNoContent>(false);

    /**
     * Maps each locale to a done flag; it is rebuilt by each load, and every entry stays false
     * until its request finishes.
     */
    private Map<String, Boolean> progress;
    /**
     * Keyed by locale first, then by string key, for example translations.get("fr").get("LOGIN").
     */
    private Map<String, Map<String, String>> translations = new ConcurrentHashMap<String, Map<String, String>>();
    private AccentHttpService accentHttpService;

    private Set<String> availableLocales;

    public AccentLocalizedStringSource(AccentHttpService accentHttpService, String locales) {
        this.accentHttpService = accentHttpService;
        // Split on commas only, without trimming: "en,fr" gives {en, fr}, while "en, fr" gives
        // {en, " fr"}.
        this.availableLocales = new HashSet<String>(Arrays.asList(locales.split(",")));
    }

    public void load() {
        // All flags are set false before any request starts, so a request that completes at once
        // cannot see a partly filled map and report all locales done early.
        progress = new ConcurrentHashMap<String, Boolean>();
        for (final String locale : this.availableLocales) {
            progress.put(locale, false);
        }

        for (final String locale : this.availableLocales) {
            SCRATCHOperation<Map<String, String>> accentTranslationsOperation = accentHttpService.translations(locale);
            accentTranslationsOperation.didFinishEvent().subscribeOnce(new SCRATCHObservable.Callback<SCRATCHOperationResult<Map<String, String>>>() {
                @Override
                public void onEvent(SCRATCHObservable.Token token, SCRATCHOperationResult<Map<String, String>> result) {
                    if (!result.isSuccess()) {
                        // A failed locale is marked done, through the all-done check, so it does not
                        // hold back the others. The error is then thrown from inside the callback.
                        parseTranslations(locale, null);
                        throw new RuntimeException("Error trying to load " + locale + " translations from Accent.");
                    } else {
                        parseTranslations(locale, result.getSuccessValue());
                    }
                }
            });

            // The callback is subscribed before start, so the finish event has a listener whenever
            // it fires.
            accentTranslationsOperation.start();
        }
    }

    /**
     * Synchronized, so callbacks from different requests update progress and run the all-done
     * check one at a time; the event fires from the completion that leaves no locale pending.
     */
    private synchronized void parseTranslations(String locale, Map<String, String> translations) {
        boolean allLocalesLoaded = true;
        progress.put(locale, true);

        // A failed locale passes null and keeps the translations it had.
        if (translations != null) {
            this.translations.put(locale, translations);
        }

        // Stops at the first false: with {en: true, fr: false} the result is false and no event
        // fires, and the event is sent only when every flag is true.
        for (boolean done : progress.values()) {
            allLocalesLoaded &= done;

            if (!allLocalesLoaded) {
                break;
            }
        }

        if (allLocalesLoaded) {
            onTranslationsLoaded.notifyEvent(SCRATCHNoContent.sharedInstance());
        }
    }

    @Override
    public Set<String> availableLocales() {
        return availableLocales;
    }

    @Override
    public String get(String locale, LocalizedStringKey key, Object... params) {
        Map<String, String> map = translations.get(locale);

        if (map != null) {
            String translated = map.get(key.key());

            if (translated != null) {
                return String.format(translated, params);
            }
        }

        return String.format("{missing translation %s}", key.key());
    }

    @Override
    public boolean exists(LocalizedStringKey key) {
        // Translations are keyed by locale, so look for the key in each locale's map
        for (Map<String, String> map : translations.values()) {
            // Finding the key in any one locale's map is enough to return true.
            if (map.containsKey(key.key())) {
                return true;
            }
        }
        return false;
    }

    public SCRATCHObservable<SCRATCHNoContent> onTranslationsLoaded() {
        return onTranslationsLoaded;
    }
}
