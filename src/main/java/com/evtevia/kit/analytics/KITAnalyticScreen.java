/*
 * Screens passed to trackScreen, named by their toString strings. Every constant allows stop
 * viewing, so tracking any of them closes the open viewing.
 */
package com.evtevia.kit.analytics;

public enum KITAnalyticScreen implements AnalyticScreen {
    HOME("Home"),
    CALENDAR("Calendar"),
    LIVE("Live"),
    READER("Reader"),
    SETTINGS("Settings"),
    SLIDESHOW("Slideshow");

    private final String name;

    KITAnalyticScreen(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean allowsStopViewing() {
        // Default screens allow for stop viewing of the previous screen
        return true;
    }
}
