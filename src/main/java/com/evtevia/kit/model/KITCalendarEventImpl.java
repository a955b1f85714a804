/*
 * Mutable calendar event model that holds every field of KITCalendarEvent, with value equality,
 * deep copying and a builder. Date fields are copied on the way in and on the way out, so no
 * caller shares a Date with the instance. Lists, the locale map and nested objects given to
 * setters or builder methods are stored as given. The copy constructor, copyFrom and newCopy
 * instead rebuild the lists, the map and the nested metadata, specialized and links objects. build
 * runs applyDefaults, which fills a missing allDay, and returns the builder's own instance.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentImpl;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.content.ContentLocaleImpl;
import com.evtevia.kit.model.content.ContentType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implementation of the {@link KITCalendarEvent} model.
 */
public class KITCalendarEventImpl extends KITCalendarEvent implements SCRATCHMutableCopyable<KITCalendarEvent> {
    /**
     * Held as a private copy: setStartDate stores a new Date and startDate() returns a new one, so
     * changing a Date passed in or handed out leaves this field as it was.
     */
    Date startDate;

    Date endsAt;

    /**
     * Null until it is set or filled by applyDefaults; endDate in KITCalendarEvent treats null
     * here like false.
     */
    Boolean allDay;

    /**
     * eventType in KITCalendarEvent needs this non-null, because it calls endsWith on it; it also
     * removes "_event" before the lookup, so "x_event" becomes "x".
     */
    String template;

    String id;

    /**
     * Shared with the caller when set through setArticles or the builder; only copyFrom rebuilds
     * it.
     */
    List<Content> articles;

    ContentType type;

    Date createdAt;

    Date updatedAt;

    String sourceOrganizationKey;

    List<KITAdTemplate> adTemplates;

    String accessibility;

    Date answersEndDate;

    KITMetadata metadata;

    KITSpecialized specialized;

    @Nullable
    String canonicalUrl;

    @Nullable
    Links links;

    /**
     * copyFrom rebuilds this as a HashMap, so a copy may iterate its keys in a different order
     * than the source.
     */
    Map<String,ContentLocale> locales;

    /**
     * Creates an empty event and copies every field from data; no defaults are applied, so a null
     * allDay stays null in the copy.
     */
    public KITCalendarEventImpl(KITCalendarEvent data) {
        this();
        copyFrom(data);
    }

    public KITCalendarEventImpl() {
    }

    @Override
    public Date startDate() {
        // Returns a new Date on each call, so equals and hashCode work on copies and callers
        // cannot change the stored time.
        return this.startDate != null ? new Date(this.startDate.getTime()) : null;
    }

    @Override
    public Date endsAt() {
        return this.endsAt != null ? new Date(this.endsAt.getTime()) : null;
    }

    @Override
    public Boolean allDay() {
        return allDay;
    }

    @Override
    public String template() {
        return template;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public List<Content> articles() {
        return articles;
    }

    @Override
    public ContentType type() {
        return type;
    }

    @Override
    public Date createdAt() {
        return this.createdAt != null ? new Date(this.createdAt.getTime()) : null;
    }

    @Override
    public Date updatedAt() {
        return this.updatedAt != null ? new Date(this.updatedAt.getTime()) : null;
    }

    @Override
    public String sourceOrganizationKey() {
        return sourceOrganizationKey;
    }

    @Override
    public List<KITAdTemplate> adTemplates() {
        return adTemplates;
    }

    @Override
    public String accessibility() {
        return accessibility;
    }

    @Override
    public Date answersEndDate() {
        return this.answersEndDate != null ? new Date(this.answersEndDate.getTime()) : null;
    }

    @Override
    public KITMetadata metadata() {
        return metadata;
    }

    @Override
    public KITSpecialized specialized() {
        return specialized;
    }

    @Override
    @javax.annotation.Nullable
    public String canonicalUrl() {
        return canonicalUrl;
    }

    @Override
    @javax.annotation.Nullable
    public Links links() {
        return links;
    }

    @Override
    public Map<String,ContentLocale> locales() {
        return locales;
    }

    public void setStartDate(Date startDate) {
        // Stores a copy, and a null argument clears the field; every Date setter below follows the
        // same rule.
        this.startDate = startDate != null ? new Date(startDate.getTime()) : null;
    }

    public void setEndsAt(Date endsAt) {
        this.endsAt = endsAt != null ? new Date(endsAt.getTime()) : null;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setArticles(List<Content> articles) {
        // Keeps the caller's list itself, so later changes to that list show through articles()
        // and affect equals and hashCode.
        this.articles = articles;
    }

    public void setType(ContentType type) {
        this.type = type;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt != null ? new Date(createdAt.getTime()) : null;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt != null ? new Date(updatedAt.getTime()) : null;
    }

    public void setSourceOrganizationKey(String sourceOrganizationKey) {
        this.sourceOrganizationKey = sourceOrganizationKey;
    }

    /**
     * Stored as given, like articles; only copyFrom and addAdTemplatesElement build a new list.
     */
    public void setAdTemplates(List<KITAdTemplate> adTemplates) {
        this.adTemplates = adTemplates;
    }

    public void setAccessibility(String accessibility) {
        this.accessibility = accessibility;
    }

    public void setAnswersEndDate(Date answersEndDate) {
        this.answersEndDate = answersEndDate != null ? new Date(answersEndDate.getTime()) : null;
    }

    public void setMetadata(KITMetadata metadata) {
        this.metadata = metadata;
    }

    public void setSpecialized(KITSpecialized specialized) {
        this.specialized = specialized;
    }

    public void setCanonicalUrl(@Nullable String canonicalUrl) {
        this.canonicalUrl = canonicalUrl;
    }

    public void setLinks(@Nullable Links links) {
        this.links = links;
    }

    /**
     * Stored as given; copyFrom is the only path that rebuilds the map.
     */
    public void setLocales(Map<String,ContentLocale> locales) {
        this.locales = locales;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so a subclass or another KITCalendarEvent implementation
        // is never equal, even with the same field values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        KITCalendarEvent that = (KITCalendarEvent) o;
        // Each of the 18 fields is compared null-safely through its getter, stopping at the first
        // difference; two nulls count as equal, while null and non-null do not.
        if (startDate() != null ? !startDate().equals(that.startDate()) : that.startDate() != null) {
            return false;
        }
        if (endsAt() != null ? !endsAt().equals(that.endsAt()) : that.endsAt() != null) {
            return false;
        }
        if (allDay() != null ? !allDay().equals(that.allDay()) : that.allDay() != null) {
            return false;
        }
        if (template() != null ? !template().equals(that.template()) : that.template() != null) {
            return false;
        }
        if (id() != null ? !id().equals(that.id()) : that.id() != null) {
            return false;
        }
        // List equality goes element by element in order, so the same articles in a different
        // order make the events unequal.
        if (articles() != null ? !articles().equals(that.articles()) : that.articles() != null) {
            return false;
        }
        if (type() != null ? !type().equals(that.type()) : that.type() != null) {
            return false;
        }
        if (createdAt() != null ? !createdAt().equals(that.createdAt()) : that.createdAt() != null) {
            return false;
        }
        if (updatedAt() != null ? !updatedAt().equals(that.updatedAt()) : that.updatedAt() != null) {
            return false;
        }
        if (sourceOrganizationKey() != null ? !sourceOrganizationKey().equals(that.sourceOrganizationKey()) : that.sourceOrganizationKey() != null) {
            return false;
        }
        if (adTemplates() != null ? !adTemplates().equals(that.adTemplates()) : that.adTemplates() != null) {
            return false;
        }
        if (accessibility() != null ? !accessibility().equals(that.accessibility()) : that.accessibility() != null) {
            return false;
        }
        if (answersEndDate() != null ? !answersEndDate().equals(that.answersEndDate()) : that.answersEndDate() != null) {
            return false;
        }
        if (metadata() != null ? !metadata().equals(that.metadata()) : that.metadata() != null) {
            return false;
        }
        if (specialized() != null ? !specialized().equals(that.specialized()) : that.specialized() != null) {
            return false;
        }
        if (canonicalUrl() != null ? !canonicalUrl().equals(that.canonicalUrl()) : that.canonicalUrl() != null) {
            return false;
        }
        if (links() != null ? !links().equals(that.links()) : that.links() != null) {
            return false;
        }
        // Map equality ignores iteration order; it compares entries by key and value.
        if (locales() != null ? !locales().equals(that.locales()) : that.locales() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Folds the same 18 getters as equals, in the same order, each step multiplying by 31 and
        // adding the field's hash or 0 for null, so equal events hash equally. With every field
        // null the result is 0, and an empty locales map as the only set field also gives 0.
        result = 31 * result + (startDate() != null ? startDate().hashCode() : 0);
        result = 31 * result + (endsAt() != null ? endsAt().hashCode() : 0);
        result = 31 * result + (allDay() != null ? allDay().hashCode() : 0);
        result = 31 * result + (template() != null ? template().hashCode() : 0);
        result = 31 * result + (id() != null ? id().hashCode() : 0);
        result = 31 * result + (articles() != null ? articles().hashCode() : 0);
        result = 31 * result + (type() != null ? type().hashCode() : 0);
        result = 31 * result + (createdAt() != null ? createdAt().hashCode() : 0);
        result = 31 * result + (updatedAt() != null ? updatedAt().hashCode() : 0);
        result = 31 * result + (sourceOrganizationKey() != null ? sourceOrganizationKey().hashCode() : 0);
        result = 31 * result + (adTemplates() != null ? adTemplates().hashCode() : 0);
        result = 31 * result + (accessibility() != null ? accessibility().hashCode() : 0);
        result = 31 * result + (answersEndDate() != null ? answersEndDate().hashCode() : 0);
        result = 31 * result + (metadata() != null ? metadata().hashCode() : 0);
        result = 31 * result + (specialized() != null ? specialized().hashCode() : 0);
        result = 31 * result + (canonicalUrl() != null ? canonicalUrl().hashCode() : 0);
        result = 31 * result + (links() != null ? links().hashCode() : 0);
        result = 31 * result + (locales() != null ? locales().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so Dates are printed with
        // Date.toString without being copied.
        return "KITCalendarEvent{"
                + "startDate=" + startDate
                + ", endsAt=" + endsAt
                + ", allDay=" + allDay
                + ", template=" + template
                + ", id=" + id
                + ", articles=" + articles
                + ", type=" + type
                + ", createdAt=" + createdAt
                + ", updatedAt=" + updatedAt
                + ", sourceOrganizationKey=" + sourceOrganizationKey
                + ", adTemplates=" + adTemplates
                + ", accessibility=" + accessibility
                + ", answersEndDate=" + answersEndDate
                + ", metadata=" + metadata
                + ", specialized=" + specialized
                + ", canonicalUrl=" + canonicalUrl
                + ", links=" + links
                + ", locales=" + locales
                + "}";
    }

    /**
     * Throws {@link com.dralanor.scratch.model.SCRATCHModelNullFieldException} if a field annotated with {@link javax.annotation.Nonnull} is set to <code>null</code>
     */
    @Nonnull
    public KITCalendarEvent validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public KITCalendarEventImpl applyDefaults() {
        {
            // Runs only when allDay is null, so an explicit true or false is kept. The provider
            // gets a map whose "value" entry is false, and its result becomes allDay.
            if (allDay() == null) {
                Map args = SCRATCHMapBuilder.builder().and("value", false).build();
                setAllDay(new SCRATCHDefaultProviderBoolean().provide(Boolean.class, args));
            }
        }
        return this;
    }

    @Override
    @Nonnull
    public KITCalendarEventImpl newCopy() {
        // Deep copy through the copy constructor; applyDefaults is not run on the result.
        return new KITCalendarEventImpl(this);
    }

    /**
     * Null maps to null; otherwise returns a new ArrayList in the same order, keeping null
     * elements and turning every other element into a ContentImpl copy, whatever its original
     * class.
     */
    private List<Content> deepCopyjava_util_List_com_evtevia_kit_model_content_Content_(List<Content> value) {
        if (value == null) {
            return null;
        }

        List<Content> result = new ArrayList<>();
        for (Content item : value) {
            result.add(item == null ? null : new ContentImpl(item));
        }
        return result;
    }

    /**
     * Same pattern as the articles copy, with each non-null element turned into a
     * KITAdTemplateImpl.
     */
    private List<KITAdTemplate> deepCopyjava_util_List_com_evtevia_kit_model_KITAdTemplate_(List<KITAdTemplate> value) {
        if (value == null) {
            return null;
        }

        List<KITAdTemplate> result = new ArrayList<>();
        for (KITAdTemplate item : value) {
            result.add(item == null ? null : new KITAdTemplateImpl(item));
        }
        return result;
    }

    /**
     * Null maps to null; otherwise returns a new HashMap with the same keys, keeping null values
     * and copying every other value as a ContentLocaleImpl.
     */
    private Map<String,ContentLocale> deepCopyjava_util_Map_java_lang_String__com_evtevia_kit_model_content_ContentLocale_(Map<String,ContentLocale> value) {
        if (value == null) {
            return null;
        }

        Map<String,ContentLocale> result = new HashMap<>();
        for (Map.Entry<String,ContentLocale> entry : value.entrySet()) {
            result.put(entry.getKey(), entry.getValue() == null ? null : new ContentLocaleImpl(entry.getValue()));
        }
        return result;
    }

    @Override
    public void copyFrom(@Nonnull KITCalendarEvent data) {
        // Dates come from data's getters; when data is a KITCalendarEventImpl those getters
        // already return new Date objects, so nothing is shared.
        startDate = data.startDate();
        endsAt = data.endsAt();
        allDay = data.allDay();
        template = data.template();
        id = data.id();
        articles = deepCopyjava_util_List_com_evtevia_kit_model_content_Content_(data.articles());
        // type and the String and Boolean fields are taken as the same references, not copied.
        type = data.type();
        createdAt = data.createdAt();
        updatedAt = data.updatedAt();
        sourceOrganizationKey = data.sourceOrganizationKey();
        adTemplates = deepCopyjava_util_List_com_evtevia_kit_model_KITAdTemplate_(data.adTemplates());
        accessibility = data.accessibility();
        answersEndDate = data.answersEndDate();
        // Nested objects are rebuilt by their Impl copy constructors, with null kept as null, so
        // the copy owns them.
        metadata = data.metadata() != null ? new KITMetadataImpl(data.metadata()) : null;
        specialized = data.specialized() != null ? new KITSpecializedImpl(data.specialized()) : null;
        canonicalUrl = data.canonicalUrl();
        links = data.links() != null ? new LinksImpl(data.links()) : null;
        locales = deepCopyjava_util_Map_java_lang_String__com_evtevia_kit_model_content_ContentLocale_(data.locales());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITCalendarEvent data) {
        return new Builder(data);
    }

    public static class Builder {
        private final KITCalendarEventImpl instance;

        public Builder() {
            this.instance = new KITCalendarEventImpl();
        }

        /**
         * Starts from a deep copy of data, so builder calls never change data itself.
         */
        public Builder(@Nonnull KITCalendarEvent data) {
            this.instance = new KITCalendarEventImpl(data);
        }

        public Builder startDate(Date startDate) {
            this.instance.setStartDate(startDate);
            return this;
        }

        public Builder endsAt(Date endsAt) {
            this.instance.setEndsAt(endsAt);
            return this;
        }

        public Builder allDay(Boolean allDay) {
            this.instance.setAllDay(allDay);
            return this;
        }

        public Builder template(String template) {
            this.instance.setTemplate(template);
            return this;
        }

        public Builder id(String id) {
            this.instance.setId(id);
            return this;
        }

        public Builder articles(List<Content> articles) {
            this.instance.setArticles(articles);
            return this;
        }

        /**
         * Copies the current articles into a new ArrayList and appends, so a list passed earlier
         * to articles is left untouched; each call copies the whole list, so three adds copy 0, 1
         * and then 2 existing elements.
         */
        public Builder addArticlesElement(@Nonnull Content articles) {
            List<Content> list = new ArrayList<>();
            if (this.instance.articles() != null) {
                list.addAll(this.instance.articles());
            }

            list.add(articles);
            this.instance.setArticles(list);
            return this;
        }

        public Builder type(ContentType type) {
            this.instance.setType(type);
            return this;
        }

        public Builder createdAt(Date createdAt) {
            this.instance.setCreatedAt(createdAt);
            return this;
        }

        public Builder updatedAt(Date updatedAt) {
            this.instance.setUpdatedAt(updatedAt);
            return this;
        }

        public Builder sourceOrganizationKey(String sourceOrganizationKey) {
            this.instance.setSourceOrganizationKey(sourceOrganizationKey);
            return this;
        }

        public Builder adTemplates(List<KITAdTemplate> adTemplates) {
            this.instance.setAdTemplates(adTemplates);
            return this;
        }

        /**
         * Same copy-then-append approach as addArticlesElement, applied to adTemplates.
         */
        public Builder addAdTemplatesElement(@Nonnull KITAdTemplate adTemplates) {
            List<KITAdTemplate> list = new ArrayList<>();
            if (this.instance.adTemplates() != null) {
                list.addAll(this.instance.adTemplates());
            }

            list.add(adTemplates);
            this.instance.setAdTemplates(list);
            return this;
        }

        public Builder accessibility(String accessibility) {
            this.instance.setAccessibility(accessibility);
            return this;
        }

        public Builder answersEndDate(Date answersEndDate) {
            this.instance.setAnswersEndDate(answersEndDate);
            return this;
        }

        public Builder metadata(KITMetadata metadata) {
            this.instance.setMetadata(metadata);
            return this;
        }

        public Builder specialized(KITSpecialized specialized) {
            this.instance.setSpecialized(specialized);
            return this;
        }

        public Builder canonicalUrl(@Nullable String canonicalUrl) {
            this.instance.setCanonicalUrl(canonicalUrl);
            return this;
        }

        public Builder links(@Nullable Links links) {
            this.instance.setLinks(links);
            return this;
        }

        public Builder locales(Map<String,ContentLocale> locales) {
            this.instance.setLocales(locales);
            return this;
        }

        @Nonnull
        public KITCalendarEventImpl build() {
            // Fills a null allDay and returns the builder's own instance, not a copy, so later
            // builder calls change the already built event and a second build returns the same
            // object.
            return instance.applyDefaults();
        }
    }
}
