/*
 * Declares one refresh operation that takes no arguments and returns nothing.
 */
package com.evtevia.kit.viewmodel;

public interface Refreshable {
    void refresh();
}
