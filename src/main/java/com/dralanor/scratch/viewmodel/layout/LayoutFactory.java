/*
 * Registers constants, constant providers, style overrides and template aliases, and builds root
 * components from templates with the given arguments.
 */
package com.dralanor.scratch.viewmodel.layout;

import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.List;
import java.util.Map;

public interface LayoutFactory
{

    void addConstFile(String constName, String fileName);

    void addConst(String constName, Object constValue);

    void addConstProvider(String constName, ConstProvider constProvider);

    /**
     * Binds an alias to a template file and to the style files that are merged when the template
     * is built.
     */
    void registerTemplate(String templateAlias, String templateFile, List<String> styles);

    boolean isTemplateRegistered(String templateAlias);

    /**
     * Maps style file names to replacement file names that are used when styles load.
     */
    void addOverrideStyles(Map<String, String> styles);

    LayoutTemplateDefinition getTemplateDefinition(String templateName);

    Component createRootComponent(String templateName, Map<String, Object> arguments);

    Map<String, Object> getStyles(List<String> styleNames);
}
