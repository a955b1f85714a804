package com.evtevia.kit.viewmodel.pagetype;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;

import javax.annotation.Nullable;

public interface PagePanelTopViewModel extends BaseViewModel {
    /**
     * Label describing the BIS partnership, or null when there is none.
     */
    @Nullable
    LabelComponent partnershipLink();

    /**
     * Component whose visibility toggleInfoPopupAction switches.
     */
    Component infoPopup();

    Action toggleInfoPopupAction();


}
