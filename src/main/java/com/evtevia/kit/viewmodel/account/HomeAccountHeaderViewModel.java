/*
 * Declares a view model contract that exposes a linear content component and two tap actions, one
 * for login and one for subscription.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface HomeAccountHeaderViewModel extends BaseViewModel
{
    LinearComponent getContent();
    Action getLoginButtonOnTap();
	Action getSubscriptionButtonOnTap();
}
