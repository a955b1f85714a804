/*
 * Describes the properties of a KITCalendarImpl for the SCRATCH model base class: each static
 * SCRATCHModelProperty gives a property name and its setter name with a runtime type, and the
 * static block collects all seventeen of them into one list. Every KITCalendarMeta instance hands
 * that same list to SCRATCHBaseModelMeta, together with its own target and two flags. The
 * properties are therefore declared once for the class rather than built again for each instance.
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

public class KITCalendarMeta extends SCRATCHBaseModelMeta<KITCalendarImpl> {
    /**
     * Class literals cannot carry type arguments, so list-valued properties pass the raw
     * List.class and the element type appears only in the field's declared generic type.
     */
    public static final SCRATCHModelProperty<List<KITCalendarEvent>> events = new SCRATCHModelProperty<>("events", "events", "setEvents", List.class);
    public static final SCRATCHModelProperty<String> etag = new SCRATCHModelProperty<>("etag", "etag", "setEtag", String.class);
    public static final SCRATCHModelProperty<String> id = new SCRATCHModelProperty<>("id", "id", "setId", String.class);
    public static final SCRATCHModelProperty<List<Content>> articles = new SCRATCHModelProperty<>("articles", "articles", "setArticles", List.class);
    public static final SCRATCHModelProperty<String> template = new SCRATCHModelProperty<>("template", "template", "setTemplate", String.class);
    public static final SCRATCHModelProperty<ContentType> type = new SCRATCHModelProperty<>("type", "type", "setType", ContentType.class);
    public static final SCRATCHModelProperty<Date> createdAt = new SCRATCHModelProperty<>("createdAt", "createdAt", "setCreatedAt", Date.class);
    public static final SCRATCHModelProperty<Date> updatedAt = new SCRATCHModelProperty<>("updatedAt", "updatedAt", "setUpdatedAt", Date.class);
    public static final SCRATCHModelProperty<String> sourceOrganizationKey = new SCRATCHModelProperty<>("sourceOrganizationKey", "sourceOrganizationKey", "setSourceOrganizationKey", String.class);
    public static final SCRATCHModelProperty<List<KITAdTemplate>> adTemplates = new SCRATCHModelProperty<>("adTemplates", "adTemplates", "setAdTemplates", List.class);
    public static final SCRATCHModelProperty<String> accessibility = new SCRATCHModelProperty<>("accessibility", "accessibility", "setAccessibility", String.class);
    public static final SCRATCHModelProperty<Date> answersEndDate = new SCRATCHModelProperty<>("answersEndDate", "answersEndDate", "setAnswersEndDate", Date.class);
    public static final SCRATCHModelProperty<KITMetadata> metadata = new SCRATCHModelProperty<>("metadata", "metadata", "setMetadata", KITMetadata.class);
    public static final SCRATCHModelProperty<KITSpecialized> specialized = new SCRATCHModelProperty<>("specialized", "specialized", "setSpecialized", KITSpecialized.class);
    public static final SCRATCHModelProperty<String> canonicalUrl = new SCRATCHModelProperty<>("canonicalUrl", "canonicalUrl", "setCanonicalUrl", String.class);
    public static final SCRATCHModelProperty<Links> links = new SCRATCHModelProperty<>("links", "links", "setLinks", Links.class);
    /**
     * The same raw-type rule applies to maps: Map.class is passed for a Map<String, ContentLocale>
     * property.
     */
    public static final SCRATCHModelProperty<Map<String, ContentLocale>> locales = new SCRATCHModelProperty<>("locales", "locales", "setLocales", Map.class);
    /**
     * Left unassigned here and set in the static block; Java runs static initializers in textual
     * order, so every property above already exists when the list is built.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields;

    public KITCalendarMeta(KITCalendarImpl target, boolean validateNonnull, boolean disableModificationTracking) {
        // All instances share the one static list, and the two flags are passed through unchanged.
        super(target, validateNonnull, disableModificationTracking, propertyFields);
    }

    static {
        // The array order fixes the list order, and the unmodifiable wrapper stops any caller from
        // altering the list that every instance shares.
        propertyFields = Collections.unmodifiableList(Arrays.asList(new SCRATCHModelProperty[]{events, etag, id, articles, template, type, createdAt, updatedAt, sourceOrganizationKey, adTemplates, accessibility, answersEndDate, metadata, specialized, canonicalUrl, links, locales}));
    }
}
