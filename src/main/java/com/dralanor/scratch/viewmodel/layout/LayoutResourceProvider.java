/*
 * Reads a resource file into a string and reports a caching flag.
 */
package com.dralanor.scratch.viewmodel.layout;

public interface LayoutResourceProvider {
    Boolean supportsCaching();
    String stringFromResourceFile(String fileName);
}
