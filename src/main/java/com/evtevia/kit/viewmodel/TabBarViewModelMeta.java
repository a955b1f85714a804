/*
 * Declares the didSelectSection and currentSection property fields that TabBarViewModelBase uses
 * as keys. It passes them as a fixed list to the base meta class.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Tab bar component meta.
 */
public class TabBarViewModelMeta extends SCRATCHBaseModelMeta<TabBarViewModelBase> {
    /**
     * The getter name is didSelectSection, matching TabBarViewModelBase's method of that name,
     * which has no get prefix.
     */
    public final static PropertyField<TabBarEvent> didSelectSection = new PropertyField<>("didSelectSection", "didSelectSection", "setDidSelectSection", TabBarEvent.class);
    public final static PropertyField<Integer> currentSection = new PropertyField<>("currentSection", "getCurrentSection", "setCurrentSection", Integer.class);
    /**
     * The list order is didSelectSection then currentSection, and it cannot be modified.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(didSelectSection, currentSection));

    public TabBarViewModelMeta(TabBarViewModelBase model, boolean nonNullConstructors, boolean interceptorInitialEvent) {
        super(model, nonNullConstructors, interceptorInitialEvent, propertyFields);
    }
}
