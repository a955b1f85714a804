/*
 * Declares the read-only view of a swipeable, paged component: page index, datasource,
 * placeholder, navigation buttons and two iOS scroll options.
 */
package com.dralanor.scratch.viewmodel.layout.component.swipeablepage;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;

import javax.annotation.Nullable;

public interface SwipeablePageComponent extends Component {
    /**
     * Each getter may return null; SwipeablePageComponentImpl reads a null index as page 0.
     */
    @Nullable
    Integer getCurrentIndex();

    @Nullable
    SwipeablePageDatasource getDatasource();

    @Nullable
    Boolean getIosAdjustContentInset();

    @Nullable
    Boolean getIosHideScrollingIndicator();

    @Nullable
    Component getPlaceholder();

    @Nullable
    ButtonComponent getPreviousButton();

    @Nullable
    ButtonComponent getNextButton();
}
