/*
 * Marker for tracked event actions; toString supplies the action string sent.
 */
package com.evtevia.kit.analytics;

public interface AnalyticAction {
}
