/*
 * Describes the bindable properties of EditionsListViewModelBase for the model framework, one
 * PropertyField each with its field name, getter name, setter name and value type. The twelve
 * fields are collected into a fixed list and passed to SCRATCHBaseModelMeta by the constructor.
 * EditionsListViewModelImpl reaches rootComponent through componentField and writes title,
 * closeButton, statusBarColor, noContentView, reusableList and reusableViewModels.
 */
package com.evtevia.kit.viewmodel.editionslist;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class EditionsListViewModelMeta extends SCRATCHBaseModelMeta<EditionsListViewModelBase> {
  public static final PropertyField<String> title = new PropertyField<>("title", "getTitle", "setTitle", String.class);

  public static final PropertyField<ButtonComponent> closeButton = new PropertyField<>("closeButton", "getCloseButton", "setCloseButton", ButtonComponent.class);

  /**
   * The raw List.class is used because Java has no class literal for List<ReusableViewModel>, so
   * the element type is not checked at runtime.
   */
  public static final PropertyField<List<ReusableViewModel>> reusableViewModels = new PropertyField<>("reusableViewModels", "getReusableViewModels", "setReusableViewModels", List.class);

  /**
   * Returned by EditionsListViewModelImpl.componentField and written each time that class calls
   * updateLayout.
   */
  public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);

  public static final PropertyField<Component> noContentView = new PropertyField<>("noContentView", "getNoContentView", "setNoContentView", Component.class);

  /**
   * Set once, from the EditionsListViewModelImpl constructor.
   */
  public static final PropertyField<ReusableListComponent> reusableList = new PropertyField<>("reusableList", "getReusableList", "setReusableList", ReusableListComponent.class);

  public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);

  public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);

  public static final PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);

  public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);

  public static final PropertyField<Action> didAppearAction = new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);

  public static final PropertyField<Action> willDisappearAction = new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

  /**
   * Unmodifiable; a field declared above but left out of this list is not passed to the base meta
   * by the constructor.
   */
  public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(title, closeButton, reusableViewModels, rootComponent, noContentView, reusableList, statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction));

  /**
   * Both flags are forwarded unchanged, together with the static field list.
   */
  public EditionsListViewModelMeta(EditionsListViewModelBase sourceInstance, final boolean validateNonnull, final boolean allowAllPrivateFields) {
    super(sourceInstance, validateNonnull, allowAllPrivateFields, propertyFields);
  }
}
