/*
 * Lets callers hand a URL string to some handler to open.
 */
package com.evtevia.kit.viewmodel;

public interface URLAction {

    void openURL(String url);
}
