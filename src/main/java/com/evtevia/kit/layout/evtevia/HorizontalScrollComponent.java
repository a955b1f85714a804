/*
 * Marker interface that extends ViewComponent and declares no members of its own.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

public interface HorizontalScrollComponent extends ViewComponent {
}
