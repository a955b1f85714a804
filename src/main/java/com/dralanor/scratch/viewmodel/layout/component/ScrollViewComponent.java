/*
 * Scroll-view contract adding to ViewComponent a scroll event, a weakly referenced scroll control,
 * an accessibility top inset and a scroll-indicator flag.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.layout.component.action.ScrollControl;
import com.dralanor.scratch.viewmodel.layout.component.action.ScrollEvent;

public interface ScrollViewComponent extends ViewComponent {
    ScrollEvent getScrollEvent();
    SCRATCHWeakReference<ScrollControl> getControl();
    Integer androidAccessibilityTopInset();
    Boolean hideScrollIndicator();
}
