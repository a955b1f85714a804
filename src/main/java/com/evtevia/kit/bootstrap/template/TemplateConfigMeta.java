/*
 * Metadata for TemplateConfigImpl that lists its three properties, each with a name, getter name,
 * setter name and value type. It hands them to the base model meta together with the instance and
 * two assertion flags.
 */
package com.evtevia.kit.bootstrap.template;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TemplateConfigMeta extends SCRATCHBaseModelMeta<TemplateConfigImpl> {

    // --------------------------
    // Fields
    // --------------------------

    public static final SCRATCHModelProperty<String> templateName = new SCRATCHModelProperty<String>("templateName", "templateName", "setTemplateName", String.class);
    public static final SCRATCHModelProperty<String> templateFilePath = new SCRATCHModelProperty<String>("templateFilePath", "templateFilePath", "setTemplateFilePath", String.class);
    /**
     * The type is given as raw List.class because a class literal cannot carry the String element
     * type.
     */
    public static final SCRATCHModelProperty<List<String>> styleFilePaths = new SCRATCHModelProperty<>("styleFilePaths", "styleFilePaths", "setStyleFilePaths", List.class);

    /**
     * Properties are listed in declaration order, and the list is read-only.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(templateName, templateFilePath, styleFilePaths));

    // --------------------------
    // Constructor
    // --------------------------

    /**
     * Create instance of TemplateConfigMeta.
     *
     * @param instance
     * @param assertNotNull
     * @param assertNonNull
     */
    public TemplateConfigMeta(TemplateConfigImpl instance, boolean assertNotNull, boolean assertNonNull) {
        super(instance, assertNotNull, assertNonNull, propertyFields);
    }
}
