/*
 * Read-only, serializable accessors for a description, an icon string and a nullable Integer id.
 */
package com.evtevia.kit.model.weather;

import java.io.Serializable;

public interface KITWeatherData extends Serializable{

    String description();
    String icon();
    Integer id();

}
