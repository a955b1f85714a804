/*
 * Describes the fifteen properties of the Content model for the SCRATCH model metadata base class.
 * Each constant holds three strings and a value class. The first two match the accessor names
 * ContentMapper calls on Content, such as createdAt(). The third is the setter ContentMapper uses,
 * such as setCreatedAt. These are Java member names, not the JSON keys ContentMapper reads
 * ("created_at", "endsAt"). propertyFields gathers all the constants in declaration order, and the
 * constructor passes that list to the base class along with the source ContentImpl and two
 * dirtiness flags.
 */
package com.evtevia.kit.model.content;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.KITAdTemplate;
import com.evtevia.kit.model.KITMetadata;
import com.evtevia.kit.model.KITSpecialized;
import com.evtevia.kit.model.Links;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class ContentMeta extends SCRATCHBaseModelMeta<ContentImpl> {

    public static final SCRATCHModelProperty<String> id = new SCRATCHModelProperty<>("id", "id", "setId", String.class);
    /**
     * The class token is the raw List.class, so the element type Content is not carried at
     * runtime. The same holds for adTemplates and for locales with Map.class.
     */
    public static final SCRATCHModelProperty<List<Content>> articles = new SCRATCHModelProperty<>("articles", "articles", "setArticles", List.class);
    public static final SCRATCHModelProperty<String> template = new SCRATCHModelProperty<>("template", "template", "setTemplate", String.class);
    public static final SCRATCHModelProperty<ContentType> type = new SCRATCHModelProperty<>("type", "type", "setType", ContentType.class);
    public static final SCRATCHModelProperty<java.util.Date> createdAt = new SCRATCHModelProperty<>("createdAt", "createdAt", "setCreatedAt", java.util.Date.class);
    public static final SCRATCHModelProperty<java.util.Date> updatedAt = new SCRATCHModelProperty<>("updatedAt", "updatedAt", "setUpdatedAt", java.util.Date.class);
    public static final SCRATCHModelProperty<String> sourceOrganizationKey = new SCRATCHModelProperty<>("sourceOrganizationKey", "sourceOrganizationKey", "setSourceOrganizationKey", String.class);
    public static final SCRATCHModelProperty<List<KITAdTemplate>> adTemplates = new SCRATCHModelProperty<>("adTemplates", "adTemplates", "setAdTemplates", List.class);
    public static final SCRATCHModelProperty<String> accessibility = new SCRATCHModelProperty<>("accessibility", "accessibility", "setAccessibility", String.class);
    public static final SCRATCHModelProperty<java.util.Date> answersEndDate = new SCRATCHModelProperty<>("answersEndDate", "answersEndDate", "setAnswersEndDate", java.util.Date.class);
    public static final SCRATCHModelProperty<KITMetadata> metadata = new SCRATCHModelProperty<>("metadata", "metadata", "setMetadata", KITMetadata.class);
    public static final SCRATCHModelProperty<KITSpecialized> specialized = new SCRATCHModelProperty<>("specialized", "specialized", "setSpecialized", KITSpecialized.class);
    public static final SCRATCHModelProperty<String> canonicalUrl = new SCRATCHModelProperty<>("canonicalUrl", "canonicalUrl", "setCanonicalUrl", String.class);
    public static final SCRATCHModelProperty<Links> links = new SCRATCHModelProperty<>("links", "links", "setLinks", Links.class);
    public static final SCRATCHModelProperty<java.util.Map<String, com.evtevia.kit.model.content.ContentLocale>> locales = new SCRATCHModelProperty<>("locales", "locales", "setLocales", java.util.Map.class);

    /**
     * Only this list reaches the base class, so a new property constant must be added here too or
     * it is left out.
     */
    public static final List<? extends SCRATCHModelProperty>propertyFields = Collections.unmodifiableList(Arrays.asList(id, articles, template, type, createdAt, updatedAt, sourceOrganizationKey, adTemplates, accessibility, answersEndDate, metadata, specialized, canonicalUrl, links, locales));

    /**
     * Both dirtiness flags pass straight through to the base class unchanged.
     */
    public ContentMeta(@Nonnull ContentImpl source, boolean sourceIsDirty, boolean propagateDirtiness) {
        super(source, sourceIsDirty, propagateDirtiness, ContentMeta.propertyFields);
    }
}
