/*
 * Abstract type exposing one accessor, slug, a map from string keys to string values.
 */
package com.evtevia.kit.model;

import java.util.Map;

public abstract class KITPublication {

  public abstract Map<String, String> slug();

}
