/*
 * Marker for tracked event categories; toString supplies the category string sent.
 */
package com.evtevia.kit.analytics;

public interface AnalyticEvent {
}
