/*
 * Abstract serializable model exposing one string-to-string map through styles().
 */
package com.evtevia.editions.bootstrap.style;

import java.io.Serializable;
import java.util.Map;

public abstract class StyleOverrides implements Serializable {

    public abstract Map<String, String> styles();
}
