/*
 * Declares reflective property descriptors for the five IssueExcerptImpl fields. The descriptors
 * are built once in the static block and handed, as one unmodifiable list, to the library's base
 * model meta for a given instance.
 */
package com.evtevia.kit.model.issue;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.Links;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IssueExcerptMeta extends SCRATCHBaseModelMeta<IssueExcerptImpl> {

    public static final SCRATCHModelProperty<String> id;
    public static final SCRATCHModelProperty<IssueType> type;
    public static final SCRATCHModelProperty<Links> links;
    public static final SCRATCHModelProperty<Map<String, IssueLocale>> locales;
    public static final SCRATCHModelProperty<Map<String, String>> prices;

    public static final List<? extends SCRATCHModelProperty> propertyFields;

    // initialize properties
    static {
        // Each descriptor takes the property name, then strings matching the accessor and setter
        // on IssueExcerptImpl, then the value class.
        id = new SCRATCHModelProperty<String>("id", "id", "setId", String.class);
        type = new SCRATCHModelProperty<IssueType>("type", "type", "setType", IssueType.class);
        links = new SCRATCHModelProperty<Links>("links", "links", "setLinks", Links.class);
        // Map fields pass the raw Map.class, since the generic key and value types are erased at
        // runtime.
        locales = new SCRATCHModelProperty<Map<String, IssueLocale>>("locales", "locales", "setLocales", Map.class);
        prices = new SCRATCHModelProperty<Map<String, String>>("prices", "prices", "setPrices", Map.class);
        // List order follows the field declarations.
        propertyFields = Collections.unmodifiableList(Arrays.asList(
                IssueExcerptMeta.id,
                IssueExcerptMeta.type,
                IssueExcerptMeta.links,
                IssueExcerptMeta.locales,
                IssueExcerptMeta.prices
        ));
    }

    public IssueExcerptMeta(IssueExcerptImpl base, boolean canUseLookup, boolean ignoresNull) {
        super(base, canUseLookup, ignoresNull, propertyFields);
    }

}
