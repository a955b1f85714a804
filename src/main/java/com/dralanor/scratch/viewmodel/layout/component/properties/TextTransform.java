/*
 * Text case transforms; only upper and lower case are offered.
 */
package com.dralanor.scratch.viewmodel.layout.component.properties;

public enum TextTransform {
    UPPERCASE, LOWERCASE
}
