/*
 * Declares the property keys of an onboarding page model and hands them, in a fixed order, to the
 * base meta built for each OnBoardingPageViewModelImpl. Each key carries its field name, the
 * getter and setter names the model uses for it, and its value class.
 */
package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class OnBoardingPageViewModelMeta extends SCRATCHBaseModelMeta<OnBoardingPageViewModelImpl> {

  // header : String
  public static final PropertyField<String> header = new PropertyField<>("header", "header", "setHeader", String.class);
  // body : String
  public static final PropertyField<String> body = new PropertyField<>("body", "body", "setBody", String.class);
  // footer : String
  public static final PropertyField<String> footer = new PropertyField<>("footer", "footer", "setFooter", String.class);
  // imageComponent : Component
  public static final PropertyField<Component> imageComponent = new PropertyField<>("imageComponent", "imageComponent", "setImageComponent", Component.class);
  // height : String
  public static final PropertyField<String> height = new PropertyField<>("height", "height", "setHeight", String.class);

  /**
   * Filled once in the static block below, in declaration order, and wrapped as unmodifiable, so
   * callers cannot add or reorder keys.
   */
  public final static List<? extends PropertyField> propertyFields;

  public OnBoardingPageViewModelMeta(@Nonnull OnBoardingPageViewModelImpl model, boolean observable, boolean mergable) {
    super(model, observable, mergable, propertyFields);
  }

  static {
    // Runs after the five constants above, because static initializers run in textual order. It
    // also completes before any constructor can pass the list to super.
    propertyFields = Collections.unmodifiableList(Arrays.asList(
            header,
            body,
            footer,
            imageComponent,
            height
    ));
  }

}
