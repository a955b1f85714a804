/*
 * Names a template, its layout file path, and the styles LayoutParser layers over its consts.
 */
package com.dralanor.scratch.viewmodel.layout;

import java.util.List;

public interface LayoutTemplateDefinition {
    String templateName();
    String layoutFilePath();
    List<String> styles();
}
