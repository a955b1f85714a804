package com.dralanor.scratch.viewmodel.color;

/**
 * A colour value of a view-model field, such as a label's text colour.
 */
public interface Color {
}
