/*
 * Serializable model interface exposing a map of ContentLocale values by string key.
 */
package com.evtevia.kit.model;

import com.evtevia.kit.model.content.ContentLocale;

import java.io.Serializable;
import java.util.Map;

public interface KITBrief extends Serializable {
    Map<String, ContentLocale> locales();
}
