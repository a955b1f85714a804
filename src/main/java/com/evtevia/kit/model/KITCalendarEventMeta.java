/*
 * Describes the eighteen model properties of KITCalendarEventImpl to the SCRATCH base model meta.
 * Each SCRATCHModelProperty pairs a property name with its getter and setter names and a value
 * class. propertyFields gathers them into one fixed list that every instance passes to the
 * superclass constructor. The accessor names are plain strings, so the compiler does not check
 * them against the impl; renaming a getter or setter there means updating the matching string
 * here.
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

public class KITCalendarEventMeta extends SCRATCHBaseModelMeta<KITCalendarEventImpl> {
    public static final SCRATCHModelProperty<Date> startDate = new SCRATCHModelProperty<Date>(
            "startDate", "startDate", "setStartDate", Date.class);
    public static final SCRATCHModelProperty<Date> endsAt = new SCRATCHModelProperty<Date>(
            "endsAt", "endsAt", "setEndsAt", Date.class);
    public static final SCRATCHModelProperty<Boolean> allDay = new SCRATCHModelProperty<Boolean>(
            "allDay", "allDay", "setAllDay", Boolean.class);
    public static final SCRATCHModelProperty<String> template = new SCRATCHModelProperty<String>(
            "template", "template", "setTemplate", String.class);
    public static final SCRATCHModelProperty<String> id = new SCRATCHModelProperty<String>(
            "id", "id", "setId", String.class);
    /**
     * Generic types are erased at runtime, so list-valued properties can only give the raw
     * List.class. The element type in the declared parameter is not checked by this class value.
     */
    public static final SCRATCHModelProperty<List<Content>> articles = new SCRATCHModelProperty<List<Content>>(
            "articles", "articles", "setArticles", List.class);
    public static final SCRATCHModelProperty<ContentType> type = new SCRATCHModelProperty<ContentType>(
            "type", "type", "setType", ContentType.class);
    public static final SCRATCHModelProperty<Date> createdAt = new SCRATCHModelProperty<Date>(
            "createdAt", "createdAt", "setCreatedAt", Date.class);
    public static final SCRATCHModelProperty<Date> updatedAt = new SCRATCHModelProperty<Date>(
            "updatedAt", "updatedAt", "setUpdatedAt", Date.class);
    public static final SCRATCHModelProperty<String> sourceOrganizationKey = new SCRATCHModelProperty<String>(
            "sourceOrganizationKey", "sourceOrganizationKey", "setSourceOrganizationKey", String.class);
    public static final SCRATCHModelProperty<List<KITAdTemplate>> adTemplates = new SCRATCHModelProperty<List<KITAdTemplate>>(
            "adTemplates", "adTemplates", "setAdTemplates", List.class);
    public static final SCRATCHModelProperty<String> accessibility = new SCRATCHModelProperty<String>(
            "accessibility", "accessibility", "setAccessibility", String.class);
    public static final SCRATCHModelProperty<Date> answersEndDate = new SCRATCHModelProperty<Date>(
            "answersEndDate", "answersEndDate", "setAnswersEndDate", Date.class);
    public static final SCRATCHModelProperty<KITMetadata> metadata = new SCRATCHModelProperty<KITMetadata>(
            "metadata", "metadata", "setMetadata", KITMetadata.class);
    public static final SCRATCHModelProperty<KITSpecialized> specialized = new SCRATCHModelProperty<KITSpecialized>(
            "specialized", "specialized", "setSpecialized", KITSpecialized.class);
    public static final SCRATCHModelProperty<String> canonicalUrl = new SCRATCHModelProperty<String>(
            "canonicalUrl", "canonicalUrl", "setCanonicalUrl", String.class);
    public static final SCRATCHModelProperty<Links> links = new SCRATCHModelProperty<Links>(
            "links", "links", "setLinks", Links.class);
    /**
     * Map.class is a Class<Map>, which does not match Class<Map<String, ContentLocale>>, so it is
     * cast to raw Class to fit the constructor.
     */
    public static final SCRATCHModelProperty<Map<String, ContentLocale>> locales = new SCRATCHModelProperty<Map<String, ContentLocale>>(
            "locales", "locales", "setLocales",
            (Class) Map.class);

    /**
     * The list follows field declaration order and is a single unmodifiable instance shared by all
     * metas. A new property needs both a field above and an entry here, or the base meta never
     * sees it.
     */
    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections
            .unmodifiableList(Arrays.asList(startDate, endsAt, allDay, template, id, articles, type, createdAt,
                    updatedAt, sourceOrganizationKey, adTemplates, accessibility, answersEndDate, metadata, specialized,
                    canonicalUrl, links, locales));

    /**
     * The impl and the constructed and readonly flags are passed straight through, together with
     * the shared static propertyFields.
     */
    public KITCalendarEventMeta(KITCalendarEventImpl impl,
                                boolean constructed, boolean readonly) {
        super(impl, constructed, readonly, propertyFields);
    }
}
