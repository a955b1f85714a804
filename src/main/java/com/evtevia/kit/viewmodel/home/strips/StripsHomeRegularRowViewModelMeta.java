/*
 * Declares the eight typed field keys of the regular strips row view model and hands them to
 * SCRATCHBaseModelMeta. Each PropertyField carries a field name, a getter name, a setter name
 * matching the methods of StripsHomeRegularRowViewModelBase, and a value class. Primitive
 * properties use the boxed Boolean and Integer classes. The base view model reads and writes every
 * value through these constants, and its constructor creates one meta per instance.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.evtevia.kit.layout.evtevia.HorizontalScrollComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "UnnecessaryInterfaceModifier"})
public class StripsHomeRegularRowViewModelMeta extends SCRATCHBaseModelMeta<StripsHomeRegularRowViewModelBase> {
    public static final PropertyField<LinearComponent> cellsContainer = new PropertyField<LinearComponent>("cellsContainer", "cellsContainer", "setCellsContainer", LinearComponent.class);
    public static final PropertyField<HorizontalScrollComponent> scrollView = new PropertyField<HorizontalScrollComponent>("scrollView", "scrollView", "setScrollView", HorizontalScrollComponent.class);
    public static final PropertyField<Boolean> shouldHideMoreButton = new PropertyField<Boolean>("shouldHideMoreButton", "shouldHideMoreButton", "setShouldHideMoreButton", Boolean.class);
    public static final PropertyField<Action> moreAction = new PropertyField<Action>("moreAction", "moreAction", "setMoreAction", Action.class);
    public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "viewId", "setViewId", Integer.class);
    public static final PropertyField<Boolean> isExcludedFromMenu = new PropertyField<Boolean>("isExcludedFromMenu", "isExcludedFromMenu", "setIsExcludedFromMenu", Boolean.class);
    public static final PropertyField<String> title = new PropertyField<String>("title", "title", "setTitle", String.class);
    public static final PropertyField<String> templateName = new PropertyField<String>("templateName", "templateName", "setTemplateName", String.class);

    // Fixed, unmodifiable list in declaration order; a field left out here is not passed to the
    // base meta even though the getters and setters still use its constant.
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(new PropertyField<?>[] {
        cellsContainer,
        scrollView,
        shouldHideMoreButton,
        moreAction,
        viewId,
        isExcludedFromMenu,
        title,
        templateName
    }));

    // Passes both flags through unchanged; StripsHomeRegularRowViewModelBase supplies true and
    // false.
    public StripsHomeRegularRowViewModelMeta(StripsHomeRegularRowViewModelBase viewModel, boolean allowNotifyPropertyChanged, boolean forBuilder) {
        super(viewModel, allowNotifyPropertyChanged, forBuilder, propertyFields);
    }
}
