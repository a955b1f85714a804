/*
 * Single-method callback receiving a Boolean value through onChanged.
 */
package com.dralanor.scratch.viewmodel.layout.component;

public interface SwitchComponentCallback {
    void onChanged(Boolean value);
}
