/*
 * Declares the twelve typed keys that StripsHomeViewModelBase uses to read, write and observe its
 * fields. Each PropertyField ties a field name to the base class getter and setter names and to a
 * value class, and propertyFields gathers every key in declaration order. The constructor hands
 * that list, together with the instance and its flags, to SCRATCHBaseModelMeta.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponent;
import com.evtevia.kit.viewmodel.account.HomeAccountHeaderViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class StripsHomeViewModelMeta extends SCRATCHBaseModelMeta<StripsHomeViewModelBase> {
  /**
   * The second and third strings repeat accessor and setter names of StripsHomeViewModelBase
   * exactly, mixing get-prefixed and bare names, so keep them in step when renaming a method
   * there.
   */
  public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
  public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "viewId", "setViewId", Integer.class);
  public static final PropertyField<Component> noContentComponent = new PropertyField<>("noContentComponent", "noContentComponent", "setNoContentComponent", Component.class);
  public static final PropertyField<ScrollViewComponent> scrollView = new PropertyField<>("scrollView", "scrollView", "setScrollView", ScrollViewComponent.class);
  public static final PropertyField<Action> debugButtonAction = new PropertyField<>("debugButtonAction", "debugButtonAction", "setDebugButtonAction", Action.class);
  /**
   * Uses the boxed Boolean.class although the base class getter returns a primitive boolean.
   */
  public static final PropertyField<Boolean> isDebugButtonHidden = new PropertyField<>("isDebugButtonHidden", "isDebugButtonHidden", "setIsDebugButtonHidden", Boolean.class);
  public static final PropertyField<Action> settingsButtonAction = new PropertyField<>("settingsButtonAction", "settingsButtonAction", "setSettingsButtonAction", Action.class);
  public static final PropertyField<Component> menu = new PropertyField<>("menu", "menu", "setMenu", Component.class);
  public static final PropertyField<Component> rowsContainer = new PropertyField<>("rowsContainer", "rowsContainer", "setRowsContainer", Component.class);
  public static final PropertyField<StripsHomeCurrentWeatherDetailsViewModel> weatherButton = new PropertyField<>("weatherButton", "getWeatherButton", "setWeatherButton", StripsHomeCurrentWeatherDetailsViewModel.class);
  /**
   * Passes the raw Callable.class because Java has no class literal for Callable<Boolean>.
   */
  public static final PropertyField<Callable<Boolean>> onPressBack = new PropertyField<>("onPressBack", "onPressBack", "setOnPressBack", Callable.class);
  public static final PropertyField<HomeAccountHeaderViewModel> accountHeader = new PropertyField<>("accountHeader", "getAccountHeader", "setAccountHeader", HomeAccountHeaderViewModel.class);
  /**
   * A new field needs its key added to this unmodifiable list too, because the constructor passes
   * only this list to the base meta.
   */
  public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(new PropertyField[]{rootComponent, viewId, noContentComponent, scrollView, debugButtonAction, isDebugButtonHidden, settingsButtonAction, menu, rowsContainer, weatherButton, onPressBack, accountHeader}));

  public StripsHomeViewModelMeta(StripsHomeViewModelBase instance, boolean immutable, boolean nullable) {
    super(instance, immutable, nullable, propertyFields);
  }
}
