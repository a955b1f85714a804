/*
 * Describes the three IssueLocaleImpl properties for the framework's model meta base class. Each
 * entry names the property, the matching getter and setter methods, and the value type.
 */
package com.evtevia.kit.model.issue;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IssueLocaleMeta extends SCRATCHBaseModelMeta<IssueLocaleImpl> {
    public final static SCRATCHModelProperty<String> name = new SCRATCHModelProperty<>("name", "name", "setName", String.class);
    public final static SCRATCHModelProperty<String> pdfUrl = new SCRATCHModelProperty<>("pdfUrl", "pdfUrl", "setPdfUrl", String.class);
    public final static SCRATCHModelProperty<String> pdfThumbnailUrl = new SCRATCHModelProperty<>("pdfThumbnailUrl", "pdfThumbnailUrl", "setPdfThumbnailUrl", String.class);

    /**
     * Fixed, unmodifiable order of name, pdfUrl, pdfThumbnailUrl; every IssueLocaleMeta shares
     * this one list.
     */
    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(name, pdfUrl, pdfThumbnailUrl));

    /**
     * Both flags are passed straight to the base class together with propertyFields.
     */
    public IssueLocaleMeta(IssueLocaleImpl instance, boolean isValidationEnabled, boolean isMutable) {
        super(instance, isValidationEnabled, isMutable, propertyFields);
    }
}
