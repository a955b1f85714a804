/*
 * Empty marker type for the resource an AnimationComponent returns.
 */
package com.dralanor.scratch.viewmodel.layout.component.animation;

public interface AnimationResource {}
