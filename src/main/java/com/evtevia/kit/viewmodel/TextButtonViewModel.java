/*
 * Re-declares ButtonComponent's title and tap-action getters, with String and Action as their
 * return types.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;

public interface TextButtonViewModel extends ButtonComponent {

    @Override
    String getTitle();

    @Override
    Action getOnTap();
}
