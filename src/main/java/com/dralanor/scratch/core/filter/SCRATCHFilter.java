/*
 * A test deciding whether a single value passes, returning true to keep it.
 */
package com.dralanor.scratch.core.filter;

public interface SCRATCHFilter<T> {
    boolean passesFilter(T value);
}
