package com.dralanor.scratch.viewmodel.components.control;

import com.dralanor.scratch.viewmodel.components.ComponentViewModel;

/**
 * A component the user acts on.
 */
public interface ControlViewModel extends ComponentViewModel {
}
