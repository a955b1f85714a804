/*
 * Opens a link and reports the resulting navigation to the given listener.
 */
package com.evtevia.kit.service;

import com.evtevia.kit.layout.navigation.NavigationListener;

public interface LinkHandlerService {
    void open(String link, NavigationListener navigationListener);
}
