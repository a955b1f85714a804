/*
 * Abstract serializable model exposing one string-to-string map through fonts().
 */
package com.evtevia.editions.bootstrap.font;

import java.io.Serializable;
import java.util.Map;

public abstract class FontConfigs implements Serializable {

    public abstract Map<String, String> fonts();
}
