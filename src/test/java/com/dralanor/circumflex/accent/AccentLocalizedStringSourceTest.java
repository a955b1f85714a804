/*
 * Checks that AccentLocalizedStringSource fires its translations-loaded event exactly once when
 * one locale request succeeds and the other, finishing last, fails. The factory passed to the
 * source creates one Request per locale and records it, so the test can end each request by hand
 * after load() starts them.
 */
package com.dralanor.circumflex.accent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHError;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Translations loaded from Accent, one request per locale. */
public class AccentLocalizedStringSourceTest {
    /** A request that ends when the test says. */
    private static class Request extends SCRATCHBaseOperation<Map<String, String>> {
        /**
         * Does nothing, so the request stays pending until the test calls succeed or
         * dispatchErrors.
         */
        @Override
        protected void internalRun() {
        }

        void succeed(Map<String, String> translations) {
            dispatchSuccess(translations);
        }
    }

    @Test
    public void aFailedLocaleEndingLastStillEndsTheLoad() {
        Map<String, Request> requests = new HashMap<>();
        // The string lists two locales, so the source asks the factory for two requests, keyed en
        // and fr.
        AccentLocalizedStringSource source = new AccentLocalizedStringSource(locale -> {
            requests.put(locale, new Request());
            return requests.get(locale);
        }, "en,fr");
        // A one-element array lets the lambda increment a count it could not reassign as a local.
        int[] loaded = {0};
        source.onTranslationsLoaded().subscribe((token, content) -> loaded[0]++);
        source.load();

        requests.get("en").succeed(Collections.singletonMap("hello", "Hello"));
        try {
            requests.get("fr").dispatchErrors(Collections.singletonList(new SCRATCHError(500, "failed")));
        } catch (RuntimeException thrown) {
            // The source throws its load error from the request's callback.
        }

        // One event, although one of the two locales ended with an error.
        assertEquals(1, loaded[0]);
    }
}
