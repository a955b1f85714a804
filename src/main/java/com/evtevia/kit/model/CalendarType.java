/*
 * Calendar kinds paired with lowercase template names, which templateValue and templateName
 * convert in opposite directions.
 */
package com.evtevia.kit.model;

public enum CalendarType {
    MOVIES, MENU, TRIPS, STORES, EVENTS, ACTIVITIES, UNKNOWN;

    /**
     * These values serve as case labels in templateValue, so they must stay distinct compile-time
     * constants.
     */
    public static final String MOVIES_TEMPLATE_NAME = "movies";
    public static final String ACTIVITIES_TEMPLATE_NAME = "activities";
    public static final String EVENTS_TEMPLATE_NAME = "events";
    public static final String TRIPS_TEMPLATE_NAME = "trips";
    public static final String MENU_TEMPLATE_NAME = "menu";
    public static final String STORES_TEMPLATE_NAME = "stores";

    /**
     * Matching is exact and case-sensitive, so "Movies" maps to UNKNOWN; a null argument throws
     * NullPointerException because a String switch calls hashCode on it.
     */
    public static CalendarType templateValue(String calendarType) {
        switch(calendarType) {
            case EVENTS_TEMPLATE_NAME:
                return EVENTS;
            case MOVIES_TEMPLATE_NAME:
                return MOVIES;
            case STORES_TEMPLATE_NAME:
                return STORES;
            case MENU_TEMPLATE_NAME:
                return MENU;
            case TRIPS_TEMPLATE_NAME:
                return TRIPS;
            case ACTIVITIES_TEMPLATE_NAME:
                return ACTIVITIES;
            default:
                return UNKNOWN;
        }
    }

    public String templateName() {
        switch(this) {
            case MOVIES:
                return MOVIES_TEMPLATE_NAME;
            case ACTIVITIES:
                return ACTIVITIES_TEMPLATE_NAME;
            case EVENTS:
                return EVENTS_TEMPLATE_NAME;
            case TRIPS:
                return TRIPS_TEMPLATE_NAME;
            case MENU:
                return MENU_TEMPLATE_NAME;
            case STORES:
                return STORES_TEMPLATE_NAME;
            default:
                // UNKNOWN has no template name and gets an empty string, which templateValue maps
                // back to UNKNOWN.
                return "";
        }
    }
}
