/*
 * Contract for a source of the first home button: a changing stream of buttons, a fallback button,
 * and a navigation listener.
 */
package com.evtevia.kit.layout.navigation;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface FirstHomeButtonHandler {

    SCRATCHObservable<FirstHomeButtonViewModel> button();

    FirstHomeButtonViewModel defaultButton();

    void setNavigationListener(NavigationListener listener);
}
