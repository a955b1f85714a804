/*
 * Plain value holder implementing LayoutTemplateDefinition; build is a static shorthand for the
 * constructor.
 */
package com.dralanor.scratch.viewmodel.layout;

import java.util.List;

public class LayoutTemplateDefinitionImpl implements LayoutTemplateDefinition {
    private final String templateName;
    private final String layoutFilePath;
    /**
     * Stored and returned by styles() as given, without copying, so later changes to the caller's
     * list show through.
     */
    private final List<String> styleFilePaths;

    public static LayoutTemplateDefinitionImpl build(String templateName, String layoutFilePath, List<String> styleFilePaths) {
        return new LayoutTemplateDefinitionImpl(templateName, layoutFilePath, styleFilePaths);
    }

    public LayoutTemplateDefinitionImpl(String templateName, String layoutFilePath, List<String> styleFilePaths) {
        this.templateName = templateName;
        this.layoutFilePath = layoutFilePath;
        this.styleFilePaths = styleFilePaths;
    }

    @Override
    public String templateName() {
        return templateName;
    }

    @Override
    public String layoutFilePath() {
        return layoutFilePath;
    }

    @Override
    public List<String> styles() {
        return styleFilePaths;
    }
}
