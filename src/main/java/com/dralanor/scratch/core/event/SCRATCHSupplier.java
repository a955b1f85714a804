/*
 * A source of values of type T, produced on each call to get.
 */
package com.dralanor.scratch.core.event;

public interface SCRATCHSupplier<T> {
    T get();
}
