/*
 * Declares the onboarding navigation view model's read API on top of BaseViewModel: a root
 * component, a list of cursor view components, and a top string.
 */
package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;

import java.util.List;

interface OnBoardingNavigationViewModel extends BaseViewModel {
  Component getRootComponent();

  List<ViewComponent> navigationCursors();

  String navigationTop();
}
