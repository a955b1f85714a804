package com.dralanor.scratch.viewmodel;

/**
 * Names an image that the platform layer resolves to its own drawable. Implemented by enums.
 */
public interface ImageResource {
}
