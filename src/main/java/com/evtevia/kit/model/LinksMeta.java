/*
 * Describes the single href property of LinksImpl to the SCRATCH model metadata base class, giving
 * its name, accessor, setter and String type, and passes it with the readOnly and validate flags
 * to the base constructor.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LinksMeta extends SCRATCHBaseModelMeta<LinksImpl> {

    public static final SCRATCHModelProperty<String> href = new SCRATCHModelProperty<>("href", "href", "setHref", String.class);

    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(href));

    public LinksMeta(LinksImpl modelImpl, boolean readOnly, boolean validate) { super(modelImpl, readOnly, validate, propertyFields); }
}
