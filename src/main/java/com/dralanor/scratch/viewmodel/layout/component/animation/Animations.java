/*
 * Built-in animation kinds, usable anywhere an Animation is expected, such as ViewAnimation.
 */
package com.dralanor.scratch.viewmodel.layout.component.animation;

public enum Animations implements Animation {

    ALPHA,
    WIGGLE;
}
