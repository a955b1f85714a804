/*
 * Read-only view of a two-level string map, from outer key to inner key-value pairs.
 */
package com.dralanor.circumflex.model;

import java.util.Map;

public interface Translations {

    Map<String, Map<String, String>> map();
}
