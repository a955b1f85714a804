/*
 * Concrete image component that inherits all of its behaviour from ImageComponentBase.
 */
package com.dralanor.scratch.viewmodel.layout.component;

public class ImageComponentImpl extends ImageComponentBase {
}
