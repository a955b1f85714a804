/*
 * Describes the seven IssueImpl properties for the framework's model meta base class. Each entry
 * names the property, the matching getter and setter methods, and the value type.
 */
package com.evtevia.kit.model.issue;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.Links;
import com.evtevia.kit.model.Organization;
import com.evtevia.kit.model.section.Section;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IssueMeta extends SCRATCHBaseModelMeta<IssueImpl> {
    public final static SCRATCHModelProperty<Section> rootSection = new SCRATCHModelProperty<>("rootSection", "rootSection", "setRootSection", Section.class);
    public final static SCRATCHModelProperty<Organization> organization = new SCRATCHModelProperty<>("organization", "organization", "setOrganization", Organization.class);
    public final static SCRATCHModelProperty<String> id = new SCRATCHModelProperty<>("id", "id", "setId", String.class);
    public final static SCRATCHModelProperty<IssueType> type = new SCRATCHModelProperty<>("type", "type", "setType", IssueType.class);
    public final static SCRATCHModelProperty<Links> links = new SCRATCHModelProperty<>("links", "links", "setLinks", Links.class);
    /**
     * A class literal cannot carry type arguments, so both map properties use the raw Map.class
     * and their key and value types are not checked at runtime.
     */
    public final static SCRATCHModelProperty<Map<String, IssueLocale>> locales = new SCRATCHModelProperty<>("locales", "locales", "setLocales", Map.class);
    public final static SCRATCHModelProperty<Map<String, String>> prices = new SCRATCHModelProperty<>("prices", "prices", "setPrices", Map.class);

    /**
     * Fixed, unmodifiable order that follows the order in which IssueMapper.toObject sets the
     * fields; every IssueMeta shares this one list.
     */
    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(rootSection, organization, id, type, links, locales, prices));

    /**
     * Both flags pass straight to the base class with propertyFields.
     */
    public IssueMeta(IssueImpl instance, boolean isValidationEnabled, boolean isMutable) {
        super(instance, isValidationEnabled, isMutable, propertyFields);
    }
}
