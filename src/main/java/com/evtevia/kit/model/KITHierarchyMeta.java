/*
 * Describes the sections property of KITHierarchyImpl to the SCRATCH model layer. It hands the
 * shared, unmodifiable property list to SCRATCHBaseModelMeta together with the model and its lazy
 * and async flags.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.section.SectionExcerpt;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITHierarchyMeta extends SCRATCHBaseModelMeta<KITHierarchyImpl>
{
    /**
     * Passes the raw List.class because Java has no class literal for List<SectionExcerpt>, which
     * is why the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public static final SCRATCHModelProperty<List<SectionExcerpt>> sections = new SCRATCHModelProperty<List<SectionExcerpt>>(
        "sections",
        "sections",
        "setSections",
        List.class
    );

    @SuppressWarnings("Guava")
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
        sections
    ));

    @SuppressWarnings("unchecked")
    public KITHierarchyMeta(KITHierarchyImpl model, boolean lazy, boolean async)
    {
        super(
            model,
            lazy,
            async,
            propertyFields
        );
    }
}
