/*
 * Defines the three typed keys under which PagePanelTopViewModelBase stores its values and hands
 * them, as a fixed list, to the shared meta base class. Each PropertyField carries the field name,
 * getter name, setter name and value class; the getter and setter strings match the method names
 * in the base view model.
 */
package com.evtevia.kit.viewmodel.pagetype;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PagePanelTopViewModelMeta extends SCRATCHBaseModelMeta<PagePanelTopViewModelBase> {
    public static final PropertyField<LabelComponent> partnershipLink = new PropertyField<>("partnershipLink", "partnershipLink", "setPartnershipLink", LabelComponent.class);
    public static final PropertyField<Component> infoPopup = new PropertyField<>("infoPopup", "infoPopup", "setInfoPopup", Component.class);
    public static final PropertyField<Action> toggleInfoPopupAction = new PropertyField<>("toggleInfoPopupAction", "toggleInfoPopupAction", "setToggleInfoPopupAction", Action.class);
    /**
     * Wrapped as unmodifiable, so the list order given to the base meta class cannot change at run
     * time.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(new PropertyField[]{partnershipLink, infoPopup, toggleInfoPopupAction}));

    /**
     * Called by the view model with itself and the two logging flags; the field list is always the
     * static one above.
     */
    public PagePanelTopViewModelMeta(PagePanelTopViewModelBase classOfT, boolean logNonnullFailure, boolean logNullableFailure) {
        super(classOfT, logNonnullFailure, logNullableFailure, propertyFields);
    }
}
