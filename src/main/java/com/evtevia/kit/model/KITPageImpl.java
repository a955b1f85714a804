/*
 * Holds a mutable page record behind the KITPage accessors, with setters, value equality and a
 * copy path. The record covers identifiers, article and ad-template lists, dates, nested metadata,
 * links and a locale map. The copy constructor, newCopy and Builder(other) all run through
 * copyFrom, which deep-copies the lists, the map and the nested objects through their Impl copy
 * constructors, so a copy shares no mutable container with its source. Date fields are copied on
 * every get and set, while lists and the map are stored and returned by reference. The nested
 * Builder wraps one instance, forwards each call to a setter and hands that same instance back
 * from build.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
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
 * Mutable implementation of KITPage.
 * KITPage model is created when deserializing json objects using KITPageMapper.
 */
public class KITPageImpl extends KITPage implements SCRATCHMutableCopyable<KITPage> {
    /**
     * These fields are package-private, and toString reads them directly while copyFrom writes
     * them directly, so both bypass the Date copying done in the accessors and setters.
     */
    String etag;
    String id;
    List<Content> articles;
    String template;
    ContentType type;
    Date createdAt;
    Date updatedAt;
    String sourceOrganizationKey;
    List<KITAdTemplate> adTemplates;
    String accessibility;
    Date answersEndDate;
    KITMetadata metadata;
    KITSpecialized specialized;
    @Nullable String canonicalUrl;
    @Nullable Links links;
    Map<String, ContentLocale> locales;

    /**
     * Runs the empty constructor and then copyFrom, so the new page holds deep copies of other's
     * lists, map and nested objects; other must not be null, because copyFrom calls its accessors
     * at once.
     */
    public KITPageImpl(KITPage other) {
        this();
        copyFrom(other);
    }

    public KITPageImpl() {
    }

    @Override
    public String etag() {
        return etag;
    }

    @Override
    public String id() {
        return id;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this page and
     * in its equals and hashCode results; adTemplates and locales behave the same way.
     */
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

    /**
     * Returns a fresh Date on each call, so a caller changing the result leaves this page
     * unchanged; a null field stays null, and updatedAt and answersEndDate work the same way.
     */
    @Override
    public Date createdAt() {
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

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Keeps the caller's list by reference, unlike the Date setters, so later changes to that list
     * change this page too.
     */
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
     * Stores a copy of the given Date, so later changes to the caller's object do not leak in;
     * passing null clears the field.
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

    public void setAnswersEndDate(Date date) {
        this.answersEndDate = date == null ? null : new Date(date.getTime());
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

    @Override
    public boolean equals(Object o) {
        // Because the classes are compared with getClass, a KITPageImpl equals only an object of
        // exactly the same class, never a subclass or another KITPage implementation, even when
        // every value matches.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KITPage that = (KITPage) o;

        // Each field is compared null-safely through its accessor: two nulls count as equal and a
        // single null as unequal, while Dates compare by millisecond time through the fresh copies
        // that the getters return.
        if (etag() != null ? !etag().equals(that.etag()) : that.etag() != null) return false;
        if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
        if (articles() != null ? !articles().equals(that.articles()) : that.articles() != null)
            return false;
        if (template() != null ? !template().equals(that.template()) : that.template() != null)
            return false;
        if (type() != null ? !type().equals(that.type()) : that.type() != null) return false;
        if (createdAt() != null ? !createdAt().equals(that.createdAt()) : that.createdAt() != null)
            return false;
        if (updatedAt() != null ? !updatedAt().equals(that.updatedAt()) : that.updatedAt() != null)
            return false;
        if (sourceOrganizationKey() != null ? !sourceOrganizationKey().equals(that.sourceOrganizationKey()) : that.sourceOrganizationKey() != null)
            return false;
        if (adTemplates() != null ? !adTemplates().equals(that.adTemplates()) : that.adTemplates() != null)
            return false;
        if (accessibility() != null ? !accessibility().equals(that.accessibility()) : that.accessibility() != null)
            return false;
        if (answersEndDate() != null ? !answersEndDate().equals(that.answersEndDate()) : that.answersEndDate() != null)
            return false;
        if (metadata() != null ? !metadata().equals(that.metadata()) : that.metadata() != null)
            return false;
        if (specialized() != null ? !specialized().equals(that.specialized()) : that.specialized() != null)
            return false;
        if (canonicalUrl() != null ? !canonicalUrl().equals(that.canonicalUrl()) : that.canonicalUrl() != null)
            return false;
        if (links() != null ? !links().equals(that.links()) : that.links() != null) return false;
        return locales() != null ? locales().equals(that.locales()) : that.locales() == null;

    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals, multiplying by 31 at each step, and a
        // null field adds 0. For example, with only id set and hash h, the result is h·31^14
        // (wrapping on int overflow), because 14 further fields follow id.
        int result = etag() != null ? etag().hashCode() : 0;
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
        // Prints the fields in the same order as equals and reads them directly, so the Dates are
        // printed without being copied.
        return "KITPage{" +
                "etag=" + etag +
                ", id=" + id +
                ", articles=" + articles +
                ", template=" + template +
                ", type=" + type +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", sourceOrganizationKey=" + sourceOrganizationKey +
                ", adTemplates=" + adTemplates +
                ", accessibility=" + accessibility +
                ", answersEndDate=" + answersEndDate +
                ", metadata=" + metadata +
                ", specialized=" + specialized +
                ", canonicalUrl=" + canonicalUrl +
                ", links=" + links +
                ", locales=" + locales +
                "}";
    }

    
    /**
     * @return this instance if all nonnull fields are not null,
     * otherwise throws an exception.
     * @throws com.dralanor.scratch.model.SCRATCHModelNullFieldException if any nonnull field is null
     */
    @Nonnull
    public KITPage validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    @Nonnull
    public KITPageImpl newCopy() {
        // Makes a deep copy through the copy constructor, so the result shares no list, map or
        // top-level nested object with this page.
        return new KITPageImpl(this);
    }

    /**
     * Returns null for a null list. Otherwise it returns a new ArrayList with the same order,
     * rebuilding each element through ContentImpl's copy constructor and keeping null elements;
     * for example, [a, null] becomes [copy of a, null].
     */
    private List<Content> deepCopyContents(List<Content> other) {
        if (other == null) {
            return null;
        }
        final List<Content> list = new ArrayList<Content>();
        for (final Content value : other) {
            list.add(value == null ? null : new ContentImpl(value));
        }
        return list;
    }
    /**
     * Uses the same scheme as deepCopyContents, rebuilding each ad template through
     * KITAdTemplateImpl.
     */
    private List<KITAdTemplate> deepCopyAdTemplates(List<KITAdTemplate> other) {
        if (other == null) {
            return null;
        }
        final List<KITAdTemplate> list = new ArrayList<KITAdTemplate>();
        for (final KITAdTemplate value : other) {
            list.add(value == null ? null : new KITAdTemplateImpl(value));
        }
        return list;
    }
    /**
     * Copies each entry under the same key with a ContentLocaleImpl copy of its value, keeping
     * null values. The result is a HashMap, so any iteration order the source map had is not kept.
     */
    private Map<String, ContentLocale> deepCopyLocales(Map<String, ContentLocale> other) {
        if (other == null) {
            return null;
        }
        final Map<String, ContentLocale> map = new HashMap<String, ContentLocale>();
        for (final Map.Entry<String, ContentLocale> entry : other.entrySet()) {
            map.put(entry.getKey(), entry.getValue() == null ? null : new ContentLocaleImpl(entry.getValue()));
        }
        return map;
    }
    /**
     * Overwrites every field from other. The Dates come from other's getters, which in KITPageImpl
     * already return fresh copies, so they are assigned without a further copy; the strings and
     * the ContentType enum are immutable and shared.
     */
    @Override
    public void copyFrom(@Nonnull final  KITPage other) {
        this.etag = other.etag();
        this.id = other.id();
        this.articles = deepCopyContents(other.articles());
        this.template = other.template();
        this.type = other.type();
        this.createdAt = other.createdAt();
        this.updatedAt = other.updatedAt();
        this.sourceOrganizationKey = other.sourceOrganizationKey();
        this.adTemplates = deepCopyAdTemplates(other.adTemplates());
        this.accessibility = other.accessibility();
        this.answersEndDate = other.answersEndDate();
        // Each nested object is rebuilt through its Impl copy constructor only when it is present,
        // so a null in other stays null here.
        this.metadata = (other.metadata() == null) ? null :  new KITMetadataImpl(other.metadata());
        this.specialized = (other.specialized() == null) ? null :  new KITSpecializedImpl(other.specialized());
        this.canonicalUrl = other.canonicalUrl();
        this.links = (other.links() == null) ? null :  new LinksImpl(other.links());
        this.locales = deepCopyLocales(other.locales());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITPage other) {
        return new Builder(other);
    }

    /**
     * Returns this page unchanged, and build() relies on it, so the page that build hands out is
     * the builder's own instance.
     */
    public KITPageImpl applyDefaults() {
        return this;
    }

    

    public static class Builder {
        /**
         * This is the single page the builder fills in. build returns it without copying, so calls
         * made on the builder after build still change the returned page.
         */
        private final KITPageImpl instance;

        public Builder() {
            instance = new KITPageImpl();
        }

        /**
         * Starts from a deep copy of other, so edits made through this builder leave other
         * untouched.
         */
        public Builder(@Nonnull KITPage other) {
            instance = new KITPageImpl(other);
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
        /**
         * Builds a fresh ArrayList of the current elements plus item instead of adding in place,
         * so a list passed earlier through articles, which may be unmodifiable, is never altered.
         * For example, a current [a] becomes a new list [a, item], and a null list becomes [item].
         */
        public Builder addArticlesElement(@Nonnull Content item) {
            final List<Content> list = new ArrayList<Content>();
            if (instance.articles() != null) {
                list.addAll(instance.articles());
            }
            list.add(item);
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
        /**
         * Uses the same copy-then-append scheme as addArticlesElement, here for ad templates.
         */
        public Builder addAdTemplatesElement(@Nonnull KITAdTemplate item) {
            final List<KITAdTemplate> list = new ArrayList<KITAdTemplate>();
            if (instance.adTemplates() != null) {
                list.addAll(instance.adTemplates());
            }
            list.add(item);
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
        public KITPageImpl build() {
            return instance.applyDefaults();
        }
    }
}
