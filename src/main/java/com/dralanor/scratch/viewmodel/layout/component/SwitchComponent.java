/*
 * Switch component combining Component, SwitchViewModel and LabelComponent, adding a nullable
 * callback, a switch padding string and a tint color.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.viewmodel.components.control.toggleswitch.SwitchViewModel;

import javax.annotation.Nullable;

public interface SwitchComponent extends Component, SwitchViewModel, LabelComponent {
    @Nullable
    SwitchComponentCallback getCallback();

    @Nullable
    String getSwitchPadding();

    @Nullable
    ComponentRGBColor getTintColor();
}
