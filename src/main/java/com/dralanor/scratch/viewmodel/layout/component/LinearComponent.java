/*
 * View component that exposes a layout Direction, either HORIZONTAL or VERTICAL.
 */
package com.dralanor.scratch.viewmodel.layout.component;

public interface LinearComponent extends ViewComponent {
    Direction getDirection();

    enum Direction {
        HORIZONTAL,
        VERTICAL
    }
}
