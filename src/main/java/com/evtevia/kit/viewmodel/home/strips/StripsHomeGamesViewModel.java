/*
 * Games button view model used by the editions row; it exposes its tap action and root layout
 * component.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.viewmodel.BaseViewModel;

public
interface StripsHomeGamesViewModel extends BaseViewModel {

    Action getOnTap();

    Component getRootComponent();

}
