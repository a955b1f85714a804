/*
 * Marker type: an ImageComponent that adds no members of its own.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;

public interface ZoomableImageComponent extends ImageComponent {
}
