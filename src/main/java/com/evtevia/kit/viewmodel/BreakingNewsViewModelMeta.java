/*
 * Declares the three keys of a live-news list and passes them to SCRATCHBaseModelMeta as one
 * read-only list.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Describes the root component, the reusable list and its item view models of a live-news list to the base meta class.
 */
public class BreakingNewsViewModelMeta extends SCRATCHBaseModelMeta<BreakingNewsViewModelBase> {
    public static final PropertyField<Component> rootComponent = new PropertyField<Component>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<ReusableListComponent> reusableList = new PropertyField<ReusableListComponent>("reusableList", "getReusableList", "setReusableList", ReusableListComponent.class);
    /**
     * The class token is the raw List.class, because a generic list class cannot be named, so the
     * element type ReusableViewModel is kept only by the compile-time type parameter.
     */
    public static final PropertyField<List<ReusableViewModel>> reusableViewModels = new PropertyField<List<ReusableViewModel>>("reusableViewModels", "getReusableViewModels", "setReusableViewModels", List.class);
    /**
     * Declared after the three fields because static initializers run in textual order; the order
     * of this list is the order the base class receives.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            rootComponent,
            reusableList,
            reusableViewModels));

    public BreakingNewsViewModelMeta(BreakingNewsViewModelBase baseObject, boolean allowsAdding, boolean allowsSettingFields) {
        super(baseObject, allowsAdding, allowsSettingFields, propertyFields);
    }
}
