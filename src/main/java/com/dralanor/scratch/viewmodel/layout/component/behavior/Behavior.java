/*
 * Marker interface with no methods, used as the value type of the behavior property.
 */
package com.dralanor.scratch.viewmodel.layout.component.behavior;

public interface Behavior {
}
