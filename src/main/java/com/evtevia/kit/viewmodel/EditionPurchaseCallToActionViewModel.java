/*
 * Read contract for a purchase prompt: a description, a root layout component, login and
 * subscription buttons each with a title and an Action, and a flag to hide the login button.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;

public interface EditionPurchaseCallToActionViewModel extends BaseViewModel {
    
    String getDescription();
    
    Component getRootComponent();
    
    String getLoginButtonTitle();
    
    Action getLoginButtonAction();
    
    boolean hideLoginButton();
    
    String getSubscriptionButtonTitle();
    
    Action getSubscriptionButtonAction();
}
