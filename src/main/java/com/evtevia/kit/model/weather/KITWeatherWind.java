/*
 * Serializable read-only accessors for a wind reading's boxed speed and deg values.
 */
package com.evtevia.kit.model.weather;

import java.io.Serializable;

public interface KITWeatherWind extends Serializable {
    Double speed();
    Integer deg();
}
