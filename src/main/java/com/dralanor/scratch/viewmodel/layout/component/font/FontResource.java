/*
 * Marker interface for font resources, declaring no methods of its own.
 */
package com.dralanor.scratch.viewmodel.layout.component.font;

public interface FontResource {
}
