/*
 * Empty marker type for animation kinds; the Animations enum implements it.
 */
package com.dralanor.scratch.viewmodel.layout.component.animation;

public interface Animation {

}
