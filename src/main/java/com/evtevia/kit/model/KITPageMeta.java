/*
 * Describes each KITPage property for the base model meta class. Every descriptor pairs a property
 * name with the accessor and setter names used in KITPageImpl and with the value's class. The
 * static propertyFields list gathers all sixteen descriptors in the same order as KITPageImpl's
 * fields. Each KITPageMeta instance passes that shared list to its superclass, together with the
 * page and two flags.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.content.ContentType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class KITPageMeta extends SCRATCHBaseModelMeta<KITPageImpl> {

    /**
     * The three strings are the property name, the accessor name and the setter name, spelled
     * exactly as in KITPageImpl; in every descriptor here the second string equals the first.
     */
    public final static SCRATCHModelProperty<String> etag = new SCRATCHModelProperty<String>("etag", "etag", "setEtag", String.class);
    public final static SCRATCHModelProperty<String> id = new SCRATCHModelProperty<String>("id", "id", "setId", String.class);
    /**
     * Generic types are erased at runtime, so the list and map properties carry only List.class or
     * Map.class, not their element types.
     */
    public final static SCRATCHModelProperty<List<Content>> articles = new SCRATCHModelProperty<List<Content>>("articles", "articles", "setArticles", List.class);
    public final static SCRATCHModelProperty<String> template = new SCRATCHModelProperty<String>("template", "template", "setTemplate", String.class);
    public final static SCRATCHModelProperty<ContentType> type = new SCRATCHModelProperty<ContentType>("type", "type", "setType", ContentType.class);
    public final static SCRATCHModelProperty<Date> createdAt = new SCRATCHModelProperty<Date>("createdAt", "createdAt", "setCreatedAt", Date.class);
    public final static SCRATCHModelProperty<Date> updatedAt = new SCRATCHModelProperty<Date>("updatedAt", "updatedAt", "setUpdatedAt", Date.class);
    public final static SCRATCHModelProperty<String> sourceOrganizationKey = new SCRATCHModelProperty<String>("sourceOrganizationKey", "sourceOrganizationKey", "setSourceOrganizationKey", String.class);
    public final static SCRATCHModelProperty<List<KITAdTemplate>> adTemplates = new SCRATCHModelProperty<List<KITAdTemplate>>("adTemplates", "adTemplates", "setAdTemplates", List.class);
    public final static SCRATCHModelProperty<String> accessibility = new SCRATCHModelProperty<String>("accessibility", "accessibility", "setAccessibility", String.class);
    /**
     * The property is named answersEndDate here, while KITPageMapper stores it under the JSON key
     * endsAt.
     */
    public final static SCRATCHModelProperty<Date> answersEndDate = new SCRATCHModelProperty<Date>("answersEndDate", "answersEndDate", "setAnswersEndDate", Date.class);
    public final static SCRATCHModelProperty<KITMetadata> metadata = new SCRATCHModelProperty<KITMetadata>("metadata", "metadata", "setMetadata", KITMetadata.class);
    public final static SCRATCHModelProperty<KITSpecialized> specialized = new SCRATCHModelProperty<KITSpecialized>("specialized", "specialized", "setSpecialized", KITSpecialized.class);
    public final static SCRATCHModelProperty<String> canonicalUrl = new SCRATCHModelProperty<String>("canonicalUrl", "canonicalUrl", "setCanonicalUrl", String.class);
    public final static SCRATCHModelProperty<Links> links = new SCRATCHModelProperty<Links>("links", "links", "setLinks", Links.class);
    public final static SCRATCHModelProperty<Map<String, ContentLocale>> locales = new SCRATCHModelProperty<Map<String, ContentLocale>>("locales", "locales", "setLocales", Map.class);

    public final static List<? extends SCRATCHModelProperty> propertyFields;
    static {
        // The list is unmodifiable because every instance receives this same shared list. Adding a
        // property means declaring its descriptor above and also listing it here.
        propertyFields = Collections.unmodifiableList(Arrays.asList(etag, id, articles, template, type, createdAt, updatedAt, sourceOrganizationKey, adTemplates, accessibility, answersEndDate, metadata, specialized, canonicalUrl, links, locales));
    }

    /**
     * The page and both flags are passed unchanged to the superclass, together with the shared
     * propertyFields list.
     */
    public KITPageMeta(KITPageImpl object, boolean newProperty, boolean updatedProperty) {
        super(object, newProperty, updatedProperty, propertyFields);
    }
}
