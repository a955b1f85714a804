/*
 * Callbacks the layout uses to reset the menu and report finished menu animations.
 */
package com.evtevia.kit.layout.evtevia;

public interface EditionMenuDatasource {
    void resetInitialState();
    void animationFinished(EditionMenuComponent.MenuCommand command);
}
