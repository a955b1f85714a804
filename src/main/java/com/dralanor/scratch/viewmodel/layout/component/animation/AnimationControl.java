/*
 * Start and stop commands, reached through AnimationComponent's wrapped control getter.
 */
package com.dralanor.scratch.viewmodel.layout.component.animation;

public interface AnimationControl {

    void startAnimating();

    void stopAnimating();
}
