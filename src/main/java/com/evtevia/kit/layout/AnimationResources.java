/*
 * Names the animation assets that layouts can request as AnimationResource values.
 */
package com.evtevia.kit.layout;

import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationResource;

public enum AnimationResources implements AnimationResource {
    HOME_EDITION_LOADING,
    MENU_BURGER
}
