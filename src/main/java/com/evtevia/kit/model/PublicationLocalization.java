/*
 * Supplies one shared time zone for publications through a lazily created singleton. The zone is
 * set once from the default identifier, and the class has no setter to change it.
 */
package com.evtevia.kit.model;

import java.util.TimeZone;

public class PublicationLocalization {

    private static final String DEFAULT_PUBLICATION_TIMEZONE = "America/Montreal";

    private static PublicationLocalization instance;
    private TimeZone timeZone = TimeZone.getTimeZone(DEFAULT_PUBLICATION_TIMEZONE);

    private PublicationLocalization() {
    }

    public static PublicationLocalization instance() {
        if (instance == null) {
            instance = new PublicationLocalization();
        }

        return instance;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }
}
