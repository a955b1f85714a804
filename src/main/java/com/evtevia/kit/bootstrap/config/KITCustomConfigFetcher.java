/*
 * Declares a lookup that returns a string configuration value for a key.
 */
package com.evtevia.kit.bootstrap.config;

public interface KITCustomConfigFetcher {
    String fetchStringValue(String key);
}
