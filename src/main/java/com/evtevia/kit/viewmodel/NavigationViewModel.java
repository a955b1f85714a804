/*
 * Declares a single operation: navigate to the page named by a string id.
 */
package com.evtevia.kit.viewmodel;

public interface NavigationViewModel {

    void navigateToPageId(String pageId);

}
