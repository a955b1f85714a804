/*
 * Declares the two property descriptors, button and underlineView. Each names the property, its
 * getter and setter in LiveModeTabBarButtonViewModelImpl, and its value class. The constructor
 * passes both descriptors, as a fixed list, to the base meta with the impl. The impl's getters,
 * setters and both builders key every field read and write on these static objects.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LiveModeTabBarButtonViewModelMeta extends SCRATCHBaseModelMeta<LiveModeTabBarButtonViewModelImpl> {

  public static final PropertyField<ButtonComponent> button =
      new PropertyField<>("button", "getButton", "setButton", ButtonComponent.class);

  public static final PropertyField<ViewComponent> underlineView =
      new PropertyField<>("underlineView", "getUnderlineView", "setUnderlineView", ViewComponent.class);

  /**
   * Order is button, then underlineView. The unmodifiable wrapper makes any add or remove throw
   * UnsupportedOperationException.
   */
  public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
      button, underlineView
  ));

  public LiveModeTabBarButtonViewModelMeta(LiveModeTabBarButtonViewModelImpl impl, boolean isNonnullValidationEnabled, boolean isAndroidObservableEnabled) {
    super(impl, isNonnullValidationEnabled, isAndroidObservableEnabled, propertyFields);
  }
}
