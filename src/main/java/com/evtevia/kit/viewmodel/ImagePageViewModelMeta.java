/*
 * Describes the eleven properties of an image page view model as static PropertyField descriptors.
 * Each descriptor gives the property name, the names of its getter and setter, and the class of
 * its value. The constructor hands the model instance, two feature flags and the list of all
 * eleven descriptors to SCRATCHBaseModelMeta. The descriptors are static, so every meta instance
 * shares the same objects.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The type argument ImagePageViewModelBase is the model class this meta is built for, and the
 * constructor takes an instance of that class.
 */
public class ImagePageViewModelMeta extends SCRATCHBaseModelMeta<ImagePageViewModelBase> {

  public static final PropertyField<ImageComponent> thumbnail =
      new PropertyField<com.dralanor.scratch.viewmodel.layout.component.ImageComponent>("thumbnail", "getThumbnail", "setThumbnail", ImageComponent.class);

  public static final PropertyField<ButtonComponent> closeButton =
      new PropertyField<com.dralanor.scratch.viewmodel.layout.component.ButtonComponent>("closeButton", "getCloseButton", "setCloseButton", ButtonComponent.class);

  public static final PropertyField<MediaInfoViewModel> mediaInfo =
      new PropertyField<com.evtevia.kit.viewmodel.MediaInfoViewModel>("mediaInfo", "getMediaInfo", "setMediaInfo", MediaInfoViewModel.class);

  public static final PropertyField<Component> rootComponent =
      new PropertyField<com.dralanor.scratch.viewmodel.layout.component.Component>("rootComponent", "getRootComponent", "setRootComponent", Component.class);

  /**
   * The value class is the boxed Integer, so this property can hold null, which an int could not.
   */
  public static final PropertyField<Integer> footerViewId =
      new PropertyField<java.lang.Integer>("footerViewId", "getFooterViewId", "setFooterViewId", Integer.class);

  public static final PropertyField<ComponentRGBColor> statusBarColor =
      new PropertyField<com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);

  public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle =
      new PropertyField<com.evtevia.kit.viewmodel.PageControllerViewModel.StatusBarStyle>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);

  public static final PropertyField<String> topBarTitle =
      new PropertyField<java.lang.String>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);

  public static final PropertyField<PagePresentationStyle> presentationStyle =
      new PropertyField<com.evtevia.kit.viewmodel.PagePresentationStyle>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);

  /**
   * didAppearAction and willDisappearAction share the value class Action and differ only in their
   * name and accessor strings.
   */
  public static final PropertyField<Action> didAppearAction =
      new PropertyField<com.dralanor.scratch.viewmodel.components.control.action.Action>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);

  public static final PropertyField<Action> willDisappearAction =
      new PropertyField<com.dralanor.scratch.viewmodel.components.control.action.Action>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

  /**
   * Lists all eleven descriptors in declaration order. The raw wildcard type lets descriptors of
   * different value types sit in one list. The unmodifiable wrapper makes add, set or remove throw
   * UnsupportedOperationException.
   */
  public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
      thumbnail, closeButton, mediaInfo, rootComponent, footerViewId, statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction
      ));

  /**
   * Passes impl, both flags and the shared descriptor list to the base constructor unchanged,
   * adding no logic of its own.
   */
  public ImagePageViewModelMeta(ImagePageViewModelBase impl, boolean isNonnullValidationEnabled, boolean isAndroidObservableEnabled) {
    super(impl, isNonnullValidationEnabled, isAndroidObservableEnabled, propertyFields);
  }
}
