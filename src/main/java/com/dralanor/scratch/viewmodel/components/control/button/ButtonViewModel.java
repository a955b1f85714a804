/*
 * Read side of a button component: optional title, foreground and background images and tap
 * action, plus selected and enabled flags, along with the hidden flag and binding callbacks of
 * every component.
 */
package com.dralanor.scratch.viewmodel.components.control.button;

import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.components.control.ControlViewModel;

import javax.annotation.Nullable;

public interface ButtonViewModel extends ControlViewModel {
    @Nullable
    String getTitle();

    @Nullable
    ImageResource getImageResource();

    @Nullable
    ImageResource getBackgroundImageResource();

    Boolean isSelected();

    @Nullable
    Action getTap();

    Boolean isEnabled();
}
