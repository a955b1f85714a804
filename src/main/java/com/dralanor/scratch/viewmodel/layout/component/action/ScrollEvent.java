/*
 * Listener told of a scroll, given the component and boxed X and Y ratios.
 */
package com.dralanor.scratch.viewmodel.layout.component.action;

import com.dralanor.scratch.viewmodel.layout.component.Component;

public interface ScrollEvent {

    void onScroll(Component self, Double ratioX, Double ratioY);

}
