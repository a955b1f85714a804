/*
 * Combines the view component and control view model contracts without adding members.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.viewmodel.components.control.ControlViewModel;

public interface ControlComponent extends ViewComponent, ControlViewModel {
}
