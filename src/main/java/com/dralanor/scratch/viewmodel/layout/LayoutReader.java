/*
 * Loads a layout file as a DOM Document; LayoutParser.parse returns null when this yields null.
 */
package com.dralanor.scratch.viewmodel.layout;

import org.w3c.dom.Document;

public interface LayoutReader {
    Document read(String layoutFileName);
}
