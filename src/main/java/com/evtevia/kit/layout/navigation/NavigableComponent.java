/*
 * Contract for components that are handed a NavigationViewModel.
 */
package com.evtevia.kit.layout.navigation;

import com.evtevia.kit.viewmodel.NavigationViewModel;

public interface NavigableComponent {

    void setNavigation(NavigationViewModel navigationViewModel);
}
