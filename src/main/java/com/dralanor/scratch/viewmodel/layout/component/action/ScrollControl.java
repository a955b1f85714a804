/*
 * Command to scroll an implementation to the item at a given adapter index.
 */
package com.dralanor.scratch.viewmodel.layout.component.action;

public interface ScrollControl {

    void scrollTo(int adapterIndex);
}
