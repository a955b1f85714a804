/*
 * Declares the eight field keys of the special-editions row and passes them, through the
 * constructor, to SCRATCHBaseModelMeta for the row that owns this meta.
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

public class StripsHomeSpecialEditionsRowViewModelMeta extends SCRATCHBaseModelMeta<StripsHomeSpecialEditionsRowViewModelBase> {
    /**
     * Each key carries the property name, the getter name, the setter name and the value class;
     * the names match methods on StripsHomeSpecialEditionsRowViewModelBase. The raw List.class is
     * used because a class literal cannot carry the element type.
     */
    public static final PropertyField<List<EditionViewModel>> editions = new PropertyField<>("editions", "editions", "setEditions", List.class);
    public static final PropertyField<HorizontalScrollComponent> scrollView = new PropertyField<>("scrollView", "scrollView", "setScrollView", HorizontalScrollComponent.class);
    public static final PropertyField<Boolean> shouldHideMoreButton = new PropertyField<>("shouldHideMoreButton", "shouldHideMoreButton", "setShouldHideMoreButton", Boolean.class);
    public static final PropertyField<Action> moreAction = new PropertyField<>("moreAction", "moreAction", "setMoreAction", Action.class);
    /**
     * The key is boxed Integer, while the row's getter, setter and builders take int.
     */
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "viewId", "setViewId", Integer.class);
    public static final PropertyField<Boolean> isExcludedFromMenu = new PropertyField<>("isExcludedFromMenu", "isExcludedFromMenu", "setIsExcludedFromMenu", Boolean.class);
    public static final PropertyField<String> title = new PropertyField<>("title", "title", "setTitle", String.class);
    public static final PropertyField<String> templateName = new PropertyField<>("templateName", "templateName", "setTemplateName", String.class);
    /**
     * Must stay below the eight keys, because static fields initialise in text order; placed above
     * them, the list would fill with nulls. It is unmodifiable and keeps declaration order.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(editions, scrollView, shouldHideMoreButton, moreAction, viewId, isExcludedFromMenu, title, templateName));


    /**
     * The row and the two flags are passed straight to the superclass, together with the shared
     * key list.
     */
    public StripsHomeSpecialEditionsRowViewModelMeta(StripsHomeSpecialEditionsRowViewModelBase parentModel, boolean isBaseModel, boolean isFrozen) {
        super(parentModel, isBaseModel, isFrozen, propertyFields);
    }
}
