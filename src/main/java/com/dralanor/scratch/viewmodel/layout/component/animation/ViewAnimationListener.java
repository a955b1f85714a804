/*
 * Callback told when a ViewAnimation ends, with that same instance passed back.
 */
package com.dralanor.scratch.viewmodel.layout.component.animation;

import javax.annotation.Nonnull;

public interface ViewAnimationListener {

    void onAnimationEnd(@Nonnull ViewAnimation viewAnimation);
}
