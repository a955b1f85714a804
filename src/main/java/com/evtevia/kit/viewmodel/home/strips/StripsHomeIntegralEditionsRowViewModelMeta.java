/*
 * Declares the eight PropertyField keys of the integral editions row view model, each giving the
 * property name, getter name, setter name and value class, and passes their fixed list to
 * SCRATCHBaseModelMeta. Each getter name here equals the property name, matching accessors such as
 * editions() and title() on the Base class rather than a get prefix.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.evtevia.kit.layout.evtevia.HorizontalScrollComponent;
import com.evtevia.kit.viewmodel.EditionViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StripsHomeIntegralEditionsRowViewModelMeta
    extends SCRATCHBaseModelMeta<StripsHomeIntegralEditionsRowViewModelBase>
{

    /**
     * List.class is raw, so the declared class carries no EditionViewModel element type at
     * runtime.
     */
    public static final PropertyField<List<EditionViewModel>> editions = new PropertyField<>("editions", "editions", "setEditions", List.class);
    public static final PropertyField<HorizontalScrollComponent> scrollView = new PropertyField<>("scrollView", "scrollView", "setScrollView", HorizontalScrollComponent.class);
    /**
     * Primitive-typed accessors on the Base class are declared here with the boxed Boolean and
     * Integer classes, so stored values are boxed.
     */
    public static final PropertyField<Boolean> shouldHideMoreButton = new PropertyField<>("shouldHideMoreButton", "shouldHideMoreButton", "setShouldHideMoreButton", Boolean.class);
    public static final PropertyField<Action> moreAction = new PropertyField<>("moreAction", "moreAction", "setMoreAction", Action.class);
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "viewId", "setViewId", Integer.class);
    public static final PropertyField<Boolean> isExcludedFromMenu = new PropertyField<>("isExcludedFromMenu", "isExcludedFromMenu", "setIsExcludedFromMenu", Boolean.class);
    public static final PropertyField<String> title = new PropertyField<>("title", "title", "setTitle", String.class);
    public static final PropertyField<String> templateName = new PropertyField<>("templateName", "templateName", "setTemplateName", String.class);
    /**
     * Holds all eight fields in declaration order and cannot be modified; a field left out of this
     * list is not among those handed to the superclass.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(editions, scrollView, shouldHideMoreButton, moreAction, viewId, isExcludedFromMenu, title, templateName));

    public StripsHomeIntegralEditionsRowViewModelMeta(StripsHomeIntegralEditionsRowViewModelBase viewModel, boolean notifyPropertyChangeEnabled, boolean debugThreadEnabled) {
        super(viewModel, notifyPropertyChangeEnabled, debugThreadEnabled, propertyFields);
    }

}
