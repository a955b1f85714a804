/*
 * Viewing-duration actions whose strings are sent as the event action; VIEW is named View0 but is
 * emitted only after one second.
 */
package com.evtevia.kit.analytics;

public enum KITAnalyticAction implements AnalyticAction {
    VIEW("View0"),
    VIEW5("View5"),
    VIEW10("View10"),
    VIEW30("View30"),
    VIEW60("View60");

    private final String name;

    KITAnalyticAction(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
