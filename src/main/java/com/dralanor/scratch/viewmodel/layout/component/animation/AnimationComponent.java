/*
 * View-model contract for an animated component: to Component and ComponentViewModel it adds the
 * animation resource, timing (duration, repeat count, speed), an autoplay flag, a default image
 * resource and a wrapped AnimationControl for start and stop.
 */
package com.dralanor.scratch.viewmodel.layout.component.animation;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.components.ComponentViewModel;
import com.dralanor.scratch.viewmodel.layout.component.Component;

public interface AnimationComponent extends Component, ComponentViewModel {

    AnimationResource getAnimationResource();

    Double getDuration();

    Integer getRepeatCount();

    ImageResource getDefaultImageResource();

    SCRATCHWeakReference<AnimationControl> getControl();

    Boolean getAutoplay();

    Double getSpeed();
}
