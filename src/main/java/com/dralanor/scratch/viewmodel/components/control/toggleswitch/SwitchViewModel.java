/*
 * Toggle component whose on state can be read and written, plus an enabled flag.
 */
package com.dralanor.scratch.viewmodel.components.control.toggleswitch;

import com.dralanor.scratch.viewmodel.components.control.ControlViewModel;

public interface SwitchViewModel extends ControlViewModel {
    Boolean isOn();

    void setIsOn(Boolean isOn);

    Boolean isEnabled();
}
