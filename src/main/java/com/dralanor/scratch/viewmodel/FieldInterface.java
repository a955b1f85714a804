package com.dralanor.scratch.viewmodel;

/**
 * Typed key of a view-model field. The type parameter fixes the type of the value stored under it.
 * Keys are compared with equals, so two keys naming the same field address the same value.
 */
public interface FieldInterface<T> {
    String name();
}
