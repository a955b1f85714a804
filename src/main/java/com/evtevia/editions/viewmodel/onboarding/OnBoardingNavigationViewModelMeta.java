/*
 * Defines the three PropertyField keys that OnBoardingNavigationViewModelBase reads and writes. It
 * also builds the unmodifiable list of those keys, which is passed to SCRATCHBaseModelMeta for
 * each instance.
 */
package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OnBoardingNavigationViewModelMeta extends SCRATCHBaseModelMeta<OnBoardingNavigationViewModelBase> {
  public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
  /**
   * List.class is the raw class, since Java has no class literal for List<ViewComponent>, so the
   * element type lives only in the declared generic type.
   */
  public static final PropertyField<List<ViewComponent>> navigationCursors = new PropertyField<>("navigationCursors", "navigationCursors", "setNavigationCursors", List.class);
  public static final PropertyField<String> navigationTop = new PropertyField<>("navigationTop", "navigationTop", "setNavigationTop", String.class);
  /**
   * Must stay below the three declarations, because Java rejects a simple-name forward reference
   * in a static initializer. Its order is the order the superclass receives.
   */
  public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(rootComponent, navigationCursors, navigationTop));

  public OnBoardingNavigationViewModelMeta(OnBoardingNavigationViewModelBase _instance, boolean _default, boolean _disableMutation) {
    super(_instance, _default, _disableMutation, propertyFields);
  }

}
