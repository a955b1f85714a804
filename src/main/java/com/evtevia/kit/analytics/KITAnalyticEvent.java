/*
 * Content kinds used as UI event categories; AnalyticsServiceImpl sends each constant's toString
 * name as the category string.
 */
package com.evtevia.kit.analytics;

public enum KITAnalyticEvent implements AnalyticEvent {
    ARTICLE("Article"),
    CALENDAR("Calendar"),
    DOSSIER("Dossier"),
    SLIDESHOW("Slideshow"),
    QUESTION("Question");

    private final String name;

    KITAnalyticEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
