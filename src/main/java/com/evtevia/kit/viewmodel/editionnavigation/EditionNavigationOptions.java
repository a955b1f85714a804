/*
 * Contract exposing one boxed Boolean telling whether to ignore scrolling.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

public interface EditionNavigationOptions {
    Boolean shouldIgnoreScrolling();
}
