/*
 * Navigation the menu requests: open a section by index, or close the edition.
 */
package com.evtevia.kit.layout.evtevia;

public interface EditionMenuNavigationDatasource {
    void goToSectionAtIndex(Integer sectionIndex);
    void closeEdition();
}
