/*
 * Callback run with an Integer index; being boxed, that index can be null.
 */
package com.dralanor.scratch.viewmodel.layout.component.action;

public interface IndexAction {
    void perform(Integer index);
}
