/*
 * Names the two icons shown on the swipeable page's next and previous buttons.
 */
package com.dralanor.scratch.viewmodel.layout.component.swipeablepage;

import com.dralanor.scratch.viewmodel.ImageResource;

public enum SwipeablePageComponentImageResources implements ImageResource {
    NEXT_ICON,
    PREVIOUS_ICON
}
