/*
 * Takes an event plus a second value, such as the weak parent or child manager that
 * SCRATCHObservable's subscribe forms supply.
 */
package com.dralanor.scratch.core.event;

public interface SCRATCHConsumer2<T, P> {
    void accept(T data, P parent);
}
