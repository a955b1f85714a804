/*
 * Describes the nine string properties of the analytics V2 payload model so that the base model
 * meta can reach them by name. Each property is a shared static descriptor. propertyFields gathers
 * all nine in declaration order, and the constructor hands that list to the base class.
 */
package com.evtevia.kit.analytics;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Property metadata for EvteviaAnalyticsV2PayloadImpl. Each entry gives the property name, its
 * getter name and its setter name as strings.
 */
public class EvteviaAnalyticsV2PayloadMeta extends SCRATCHBaseModelMeta<EvteviaAnalyticsV2PayloadImpl> {

    /**
     * The property name and the getter name are the same string; the setter name adds a set prefix
     * and upper-cases the first letter.
     */
    public static final SCRATCHModelProperty<String> organizationId = new SCRATCHModelProperty<String>("organizationId", "organizationId", "setOrganizationId", String.class);
    public static final SCRATCHModelProperty<String> mediaId = new SCRATCHModelProperty<String>("mediaId", "mediaId", "setMediaId", String.class);
    public static final SCRATCHModelProperty<String> anonymousId = new SCRATCHModelProperty<String>("anonymousId", "anonymousId", "setAnonymousId", String.class);
    public static final SCRATCHModelProperty<String> issueId = new SCRATCHModelProperty<String>("issueId", "issueId", "setIssueId", String.class);
    public static final SCRATCHModelProperty<String> sectionId = new SCRATCHModelProperty<String>("sectionId", "sectionId", "setSectionId", String.class);
    public static final SCRATCHModelProperty<String> contentId = new SCRATCHModelProperty<String>("contentId", "contentId", "setContentId", String.class);
    public static final SCRATCHModelProperty<String> contentTags = new SCRATCHModelProperty<String>("contentTags", "contentTags", "setContentTags", String.class);
    public static final SCRATCHModelProperty<String> readerId = new SCRATCHModelProperty<String>("readerId", "readerId", "setReaderId", String.class);
    public static final SCRATCHModelProperty<String> readerTags = new SCRATCHModelProperty<String>("readerTags", "readerTags", "setReaderTags", String.class);

    /**
     * Keeps the same order as the declarations above and is read-only, so a new property must be
     * declared as a field and also added to this list.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(organizationId, mediaId, anonymousId, issueId, sectionId, contentId, contentTags, readerId, readerTags));

    /**
     * Wraps one payload instance and passes both flags unchanged to the base class, together with
     * the shared property list.
     */
    public EvteviaAnalyticsV2PayloadMeta(EvteviaAnalyticsV2PayloadImpl element, boolean fallbackToOriginal, boolean lockOriginal) {
        super(element, fallbackToOriginal, lockOriginal, propertyFields);
    }

}
