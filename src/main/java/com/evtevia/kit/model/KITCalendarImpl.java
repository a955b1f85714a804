/*
 * Holds one calendar record and gives a deep copy of it through copyFrom. The record has events,
 * articles, ad templates, locale map, dates, nested metadata and links. Setters and builder
 * methods keep list and map arguments by reference, but copyFrom and the copy constructor rebuild
 * each nested object through its Impl copy constructor. Dates go in and out as fresh Date objects,
 * so callers can't change stored timestamps. The Builder wraps a single instance: its setters
 * write straight into it, and build() runs applyDefaults, which puts a list in events when it is
 * null.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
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

public class KITCalendarImpl extends KITCalendar implements SCRATCHMutableCopyable<KITCalendar> {

    /**
     * May be null until applyDefaults runs. Builder.build() and KITCalendarMapper.toObject both
     * call it.
     */
    List<KITCalendarEvent> events;

    String etag;

    String id;

    List<Content> articles;

    String template;

    ContentType type;

    /**
     * The three Date fields are copied on the way in through their setters and on the way out
     * through their getters. Code that changes a returned Date leaves this object as it was.
     */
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
     * Keyed by String. Values may be null, and deepCopyLocales keeps null values as null.
     */
    Map<String, ContentLocale> locales;

    /**
     * Runs the empty constructor first and then copyFrom, so the new object shares no list, map or
     * nested Impl object with source.
     */
    public KITCalendarImpl(KITCalendar source) {
        this();
        copyFrom(source);
    }

    public KITCalendarImpl() {
    }

    @Override
    public List<KITCalendarEvent> events() {
        return events;
    }

    @Override
    public String etag() {
        return etag;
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
    public String template() {
        return template;
    }

    @Override
    public ContentType type() {
        return type;
    }

    @Override
    public Date createdAt() {
        // A new Date on each call with the same millisecond value. Two calls give equal objects
        // that are not the same object.
        return createdAt == null ? null : new Date(createdAt.getTime());
    }

    @Override
    public Date updatedAt() {
        return updatedAt == null ? null : new Date(updatedAt.getTime());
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
        return answersEndDate == null ? null : new Date(answersEndDate.getTime());
    }

    @Override
    public KITMetadata metadata() {
        return metadata;
    }

    @Override
    public KITSpecialized specialized() {
        return specialized;
    }

    @Nullable
    @Override
    public String canonicalUrl() {
        return canonicalUrl;
    }

    @Nullable
    @Override
    public Links links() {
        return links;
    }

    @Override
    public Map<String, ContentLocale> locales() {
        return locales;
    }

    /**
     * Stores the list itself, not a copy. Later changes the caller makes to that list show up in
     * this object and in equals and hashCode.
     */
    public void setEvents(List<KITCalendarEvent> events) {
        this.events = events;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setArticles(List<Content> articles) {
        this.articles = articles;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setType(ContentType type) {
        this.type = type;
    }

    /**
     * Keeps only the millisecond value. If the caller changes its Date afterwards, this field
     * stays the same.
     */
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt == null ? null : new Date(createdAt.getTime());
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt == null ? null : new Date(updatedAt.getTime());
    }

    public void setSourceOrganizationKey(String sourceOrganizationKey) {
        this.sourceOrganizationKey = sourceOrganizationKey;
    }

    public void setAdTemplates(List<KITAdTemplate> adTemplates) {
        this.adTemplates = adTemplates;
    }

    public void setAccessibility(String accessibility) {
        this.accessibility = accessibility;
    }

    public void setAnswersEndDate(Date answersEndDate) {
        this.answersEndDate = answersEndDate == null ? null : new Date(answersEndDate.getTime());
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

    public void setLocales(Map<String, ContentLocale> locales) {
        this.locales = locales;
    }

    /**
     * Two objects are equal only when their runtime classes match exactly, so a subclass instance
     * never equals a KITCalendarImpl. All 17 fields are compared through their getters, and two
     * nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // This cast can't fail, because the getClass check above has already shown that o is of
        // this same class.
        KITCalendar that = (KITCalendar) o;

        if (events() != null ? !events().equals(that.events()) : that.events() != null) return false;
        if (etag() != null ? !etag().equals(that.etag()) : that.etag() != null) return false;
        if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
        if (articles() != null ? !articles().equals(that.articles()) : that.articles() != null) return false;
        if (template() != null ? !template().equals(that.template()) : that.template() != null) return false;
        if (type() != null ? !type().equals(that.type()) : that.type() != null) return false;
        // The getters hand back copies, so Date.equals compares millisecond values here. Two
        // distinct Date objects holding the same instant are equal.
        if (createdAt() != null ? !createdAt().equals(that.createdAt()) : that.createdAt() != null) return false;
        if (updatedAt() != null ? !updatedAt().equals(that.updatedAt()) : that.updatedAt() != null) return false;
        if (sourceOrganizationKey() != null ? !sourceOrganizationKey().equals(that.sourceOrganizationKey()) : that.sourceOrganizationKey() != null) return false;
        if (adTemplates() != null ? !adTemplates().equals(that.adTemplates()) : that.adTemplates() != null) return false;
        if (accessibility() != null ? !accessibility().equals(that.accessibility()) : that.accessibility() != null) return false;
        if (answersEndDate() != null ? !answersEndDate().equals(that.answersEndDate()) : that.answersEndDate() != null) return false;
        if (metadata() != null ? !metadata().equals(that.metadata()) : that.metadata() != null) return false;
        if (specialized() != null ? !specialized().equals(that.specialized()) : that.specialized() != null) return false;
        if (canonicalUrl() != null ? !canonicalUrl().equals(that.canonicalUrl()) : that.canonicalUrl() != null) return false;
        if (links() != null ? !links().equals(that.links()) : that.links() != null) return false;
        if (locales() != null ? !locales().equals(that.locales()) : that.locales() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and folds in each field in the same order as equals, as result = 31 * result
        // + fieldHash, with 0 for null. For example, if only id is set and it hashes to 5, result
        // is 0 up to id, then 5, then 5 * 31^14 for the fourteen fields after it, with int
        // overflow wrapping.
        int result = 0;
        result = 31 * result + (events() != null ? events().hashCode() : 0);
        result = 31 * result + (etag() != null ? etag().hashCode() : 0);
        result = 31 * result + (id() != null ? id().hashCode() : 0);
        result = 31 * result + (articles() != null ? articles().hashCode() : 0);
        result = 31 * result + (template() != null ? template().hashCode() : 0);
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
        // Reads the fields directly, not through the getters, so the Date values print without
        // making copies. Lists and maps print through their own toString.
        return "KITCalendar{" +
                "events=" + this.events +
                ", etag=" + this.etag +
                ", id=" + this.id +
                ", articles=" + this.articles +
                ", template=" + this.template +
                ", type=" + this.type +
                ", createdAt=" + this.createdAt +
                ", updatedAt=" + this.updatedAt +
                ", sourceOrganizationKey=" + this.sourceOrganizationKey +
                ", adTemplates=" + this.adTemplates +
                ", accessibility=" + this.accessibility +
                ", answersEndDate=" + this.answersEndDate +
                ", metadata=" + this.metadata +
                ", specialized=" + this.specialized +
                ", canonicalUrl=" + this.canonicalUrl +
                ", links=" + this.links +
                ", locales=" + this.locales +
                "}";
    }

    /**
     * Returns this for chaining. No field is added to nullNonnullFields here, so the list stays
     * empty and the exception branch does not run.
     */
    @Nonnull
    public KITCalendar validateNonnull() {
        List<String> nullNonnullFields = new ArrayList<String>();
        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }
        return this;
    }

    /**
     * Only events gets a default: when it is null, it is replaced with the list from
     * SCRATCHDefaultProviderEmptyList. All other null fields stay null. Returns this so build()
     * and the mapper can use it inline.
     */
    public KITCalendarImpl applyDefaults() {
        if (events() == null) {
            // The provider is given an empty attribute map built with SCRATCHMapBuilder.
            Map<String,Object> initAttributes = SCRATCHMapBuilder.<String,Object>builder().build();
            setEvents(new SCRATCHDefaultProviderEmptyList().provide(List.class, initAttributes));
        }
        return this;
    }

    @Nonnull
    @Override
    public KITCalendarImpl newCopy() {
        return new KITCalendarImpl(this);
    }

    /**
     * Null input gives null, not an empty list. Each element is rebuilt through
     * KITCalendarEventImpl, and null elements stay null in the same place. For example, [a, null]
     * becomes [copyOfA, null], still with size 2. The result is always a mutable ArrayList,
     * whatever list type came in.
     */
    private List<KITCalendarEvent> deepCopyEvents(List<KITCalendarEvent> toCopy) {
        if (toCopy == null) {
            return null;
        }
        List<KITCalendarEvent> copy = new ArrayList<KITCalendarEvent>();
        for (KITCalendarEvent item : toCopy) {
            copy.add((item == null) ? null : new KITCalendarEventImpl(item));
        }
        return copy;
    }

    private List<Content> deepCopyArticles(List<Content> toCopy) {
        if (toCopy == null) {
            return null;
        }
        List<Content> copy = new ArrayList<Content>();
        for (Content item : toCopy) {
            copy.add((item == null) ? null : new ContentImpl(item));
        }
        return copy;
    }

    private List<KITAdTemplate> deepCopyAdTemplates(List<KITAdTemplate> toCopy) {
        if (toCopy == null) {
            return null;
        }
        List<KITAdTemplate> copy = new ArrayList<KITAdTemplate>();
        for (KITAdTemplate item : toCopy) {
            copy.add((item == null) ? null : new KITAdTemplateImpl(item));
        }
        return copy;
    }

    /**
     * Copies into a HashMap. Keys are shared, because Strings don't change. Each non-null value is
     * rebuilt as a ContentLocaleImpl, and a null value is kept under its key. Any ordering the
     * source map had is not kept.
     */
    private Map<String, ContentLocale> deepCopyLocales(Map<String, ContentLocale> toCopy) {
        if (toCopy == null) {
            return null;
        }
        Map<String, ContentLocale> copy = new HashMap<String, ContentLocale>();
        for (Map.Entry<String, ContentLocale> entry : toCopy.entrySet()) {
            copy.put(entry.getKey(), (entry.getValue() == null) ? null : new ContentLocaleImpl(entry.getValue()));
        }
        return copy;
    }

    @Override
    public void copyFrom(@Nonnull KITCalendar source) {
        events = deepCopyEvents(source.events());
        etag = source.etag();
        id = source.id();
        articles = deepCopyArticles(source.articles());
        template = source.template();
        type = source.type();
        // The three dates are taken from source's getters and stored without going through the
        // setters. When source is a KITCalendarImpl, its getters already return new Date objects.
        createdAt = source.createdAt();
        updatedAt = source.updatedAt();
        sourceOrganizationKey = source.sourceOrganizationKey();
        adTemplates = deepCopyAdTemplates(source.adTemplates());
        accessibility = source.accessibility();
        answersEndDate = source.answersEndDate();
        metadata = source.metadata() == null ? null : new KITMetadataImpl(source.metadata());
        specialized = source.specialized() == null ? null : new KITSpecializedImpl(source.specialized());
        canonicalUrl = source.canonicalUrl();
        // Null stays null. Otherwise a new LinksImpl is made from source's links, the same as
        // metadata and specialized above.
        links = source.links() != null ? new LinksImpl(source.links()) : null;
        locales = deepCopyLocales(source.locales());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITCalendar source) {
        return new Builder(source);
    }

    /**
     * Every call writes straight into one KITCalendarImpl. build() returns that same instance, so
     * builder calls made after build() still change the object that was returned.
     */
    public static class Builder {
        private final KITCalendarImpl instance;

        public Builder() {
            instance = new KITCalendarImpl();
        }

        public Builder(@Nonnull KITCalendar source) {
            instance = new KITCalendarImpl(source);
        }

        public Builder events(List<KITCalendarEvent> events) {
            instance.setEvents(events);
            return this;
        }

        /**
         * Builds a new ArrayList from the current events, appends the element and stores the new
         * list. A list passed earlier to events(...) is never changed. For example, after
         * events([a, b]) and then addEventsElement(c), the instance holds [a, b, c] and the
         * caller's [a, b] is left alone. Each call copies the whole list.
         */
        public Builder addEventsElement(@Nonnull KITCalendarEvent events) {
            List<KITCalendarEvent> list = new ArrayList<KITCalendarEvent>();
            if (instance.events() != null) {
                list.addAll(instance.events());
            }
            list.add(events);
            instance.setEvents(list);
            return this;
        }

        public Builder etag(String etag) {
            instance.setEtag(etag);
            return this;
        }

        public Builder id(String id) {
            instance.setId(id);
            return this;
        }

        public Builder articles(List<Content> articles) {
            instance.setArticles(articles);
            return this;
        }

        public Builder addArticlesElement(@Nonnull Content articles) {
            List<Content> list = new ArrayList<Content>();
            if (instance.articles() != null) {
                list.addAll(instance.articles());
            }
            list.add(articles);
            instance.setArticles(list);
            return this;
        }

        public Builder template(String template) {
            instance.setTemplate(template);
            return this;
        }

        public Builder type(ContentType type) {
            instance.setType(type);
            return this;
        }

        public Builder createdAt(Date createdAt) {
            instance.setCreatedAt(createdAt);
            return this;
        }

        public Builder updatedAt(Date updatedAt) {
            instance.setUpdatedAt(updatedAt);
            return this;
        }

        public Builder sourceOrganizationKey(String sourceOrganizationKey) {
            instance.setSourceOrganizationKey(sourceOrganizationKey);
            return this;
        }

        public Builder adTemplates(List<KITAdTemplate> adTemplates) {
            instance.setAdTemplates(adTemplates);
            return this;
        }

        public Builder addAdTemplatesElement(@Nonnull KITAdTemplate adTemplates) {
            List<KITAdTemplate> list = new ArrayList<KITAdTemplate>();
            if (instance.adTemplates() != null) {
                list.addAll(instance.adTemplates());
            }
            list.add(adTemplates);
            instance.setAdTemplates(list);
            return this;
        }

        public Builder accessibility(String accessibility) {
            instance.setAccessibility(accessibility);
            return this;
        }

        public Builder answersEndDate(Date answersEndDate) {
            instance.setAnswersEndDate(answersEndDate);
            return this;
        }

        public Builder metadata(KITMetadata metadata) {
            instance.setMetadata(metadata);
            return this;
        }

        public Builder specialized(KITSpecialized specialized) {
            instance.setSpecialized(specialized);
            return this;
        }

        public Builder canonicalUrl(@Nullable String canonicalUrl) {
            instance.setCanonicalUrl(canonicalUrl);
            return this;
        }

        public Builder links(@Nullable Links links) {
            instance.setLinks(links);
            return this;
        }

        public Builder locales(Map<String, ContentLocale> locales) {
            instance.setLocales(locales);
            return this;
        }

        @Nonnull
        @SuppressWarnings({ "deprecation", "unchecked" })
        public KITCalendarImpl build() {
                    return instance.applyDefaults();
        }
    }

}
