/*
 * Package-private extension of the row contract adding the horizontal scroller, the
 * hide-more-button flag and the more action.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.evtevia.kit.layout.evtevia.HorizontalScrollComponent;

interface StripsHomeScrollableRowViewModel extends StripsHomeRowViewModel {
    HorizontalScrollComponent scrollView();

    boolean shouldHideMoreButton();

    Action moreAction();
}
