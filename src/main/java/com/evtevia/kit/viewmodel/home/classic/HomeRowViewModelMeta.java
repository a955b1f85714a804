/*
 * Describes HomeRowViewModelImpl's four bindable properties, editions, shouldHideMoreButton,
 * moreAction and viewMoreLabel, and passes them to SCRATCHBaseModelMeta. Each getter name equals
 * the field name, matching the interface's accessor methods such as editions().
 */
package com.evtevia.kit.viewmodel.home.classic;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.evtevia.kit.viewmodel.EditionViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class HomeRowViewModelMeta extends SCRATCHBaseModelMeta<HomeRowViewModelImpl> {
  /**
   * The raw List.class is used because Java has no class literal for List<EditionViewModel>.
   */
  public static final PropertyField<List<EditionViewModel>> editions = new PropertyField<>("editions", "editions", "setEditions", List.class);

  public static final PropertyField<Boolean> shouldHideMoreButton = new PropertyField<>("shouldHideMoreButton", "shouldHideMoreButton", "setShouldHideMoreButton", Boolean.class);

  public static final PropertyField<Action> moreAction = new PropertyField<>("moreAction", "moreAction", "setMoreAction", Action.class);

  public static final PropertyField<String> viewMoreLabel = new PropertyField<>("viewMoreLabel", "viewMoreLabel", "setViewMoreLabel", String.class);

  /**
   * Unmodifiable list of the four fields, handed to the base meta by the constructor.
   */
  public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(editions, shouldHideMoreButton, moreAction, viewMoreLabel));

  public HomeRowViewModelMeta(HomeRowViewModelImpl sourceInstance, final boolean validateNonnull,
      final boolean allowAllPrivateFields) {
    super(sourceInstance, validateNonnull, allowAllPrivateFields, propertyFields);
  }
}
