/*
 * Holds one content item as mutable fields behind the read accessors of Content, and turns it into
 * independent copies. The copy constructor and newCopy both go through copyFrom, which rebuilds
 * nested articles, ad templates, locales, metadata, specialized data and links as new Impl objects
 * while plain values are shared. Dates are copied on the way in and on the way out, so no caller
 * holds the stored Date. Builder fills a single ContentImpl through the setters, and build hands
 * that same object back after applyDefaults. equals and hashCode cover the same fifteen accessors
 * in the same order, so they stay consistent.
 */
package com.evtevia.kit.model.content;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.evtevia.kit.model.KITAdTemplate;
import com.evtevia.kit.model.KITAdTemplateImpl;
import com.evtevia.kit.model.KITMetadata;
import com.evtevia.kit.model.KITMetadataImpl;
import com.evtevia.kit.model.KITSpecialized;
import com.evtevia.kit.model.KITSpecializedImpl;
import com.evtevia.kit.model.Links;
import com.evtevia.kit.model.LinksImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ContentImpl extends Content implements SCRATCHMutableCopyable<Content> {
    String id;
    /**
     * Child items of the same Content type; copyFrom copies them recursively, so each nested
     * article gets its own ContentImpl tree.
     */
    List<Content> articles;
    String template;
    ContentType type;
    /**
     * Date is mutable; the setters store a copy and the getters return a copy, so changing a Date
     * held by a caller leaves this field unchanged.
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
     * Locale entries keyed by a String; copyFrom rebuilds the map as a HashMap with a new
     * ContentLocaleImpl for each non-null value.
     */
    Map<String,ContentLocale> locales;


    /**
     * Starts empty and then takes every field from source, with new lists, map and nested Impl
     * objects; source must be non-null because copyFrom reads it at once.
     */
    public ContentImpl(final Content source) {
        this();
        this.copyFrom(source);
    }

    public ContentImpl() {
    }

    @Override
    public String id() {
        return this.id;
    }

    @Override
    public List<Content> articles() {
        // Returns the stored list itself, not a copy, so edits a caller makes through it change
        // this object and its equals and hashCode.
        return this.articles;
    }

    @Override
    public String template() {
        return this.template;
    }

    @Override
    public ContentType type() {
        return this.type;
    }

    @Override
    public Date createdAt() {
        // Hands out a fresh Date with the same millisecond value, or null, so callers cannot
        // change the stored time.
        return createdAt == null ? null : new Date(createdAt.getTime());
    }

    @Override
    public Date updatedAt() {
        return updatedAt == null ? null : new Date(updatedAt.getTime());
    }

    @Override
    public String sourceOrganizationKey() {
        return this.sourceOrganizationKey;
    }

    @Override
    public List<KITAdTemplate> adTemplates() {
        return this.adTemplates;
    }

    @Override
    public String accessibility() {
        return this.accessibility;
    }

    @Override
    public Date answersEndDate() {
        return answersEndDate == null ? null : new Date(answersEndDate.getTime());
    }

    @Override
    public KITMetadata metadata() {
        return this.metadata;
    }

    @Override
    public KITSpecialized specialized() {
        return this.specialized;
    }

    @Nullable
    @Override
    public String canonicalUrl() {
        return this.canonicalUrl;
    }

    @Nullable
    @Override
    public Links links() {
        return this.links;
    }

    @Override
    public Map<String,ContentLocale> locales() {
        return this.locales;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setArticles(List<Content> articles) {
        // Keeps the caller's list by reference; the Builder's add methods avoid changing it by
        // building a new list on each call.
        this.articles = articles;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setType(ContentType type) {
        this.type = type;
    }

    public void setCreatedAt(Date createdAt) {
        // Stores a copy, so later changes to the caller's Date do not reach this field; null stays
        // null.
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

    public void setLocales(Map<String,ContentLocale> locales) {
        this.locales = locales;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a ContentImpl equals only another ContentImpl, never a
        // different Content subclass with the same values.
        if (o == null || getClass() != o.getClass()) return false;
        final Content that = (Content) o;
        // Each field check treats two nulls as equal and a null against a non-null as different,
        // and otherwise defers to the field's own equals.
        if (this.id() != null ? !this.id().equals(that.id()) : that.id() != null) return false;
        if (this.articles() != null ? !this.articles().equals(that.articles()) : that.articles() != null) return false;
        if (this.template() != null ? !this.template().equals(that.template()) : that.template() != null) return false;
        if (this.type() != null ? !this.type().equals(that.type()) : that.type() != null) return false;
        // The date getters return copies, but Date.equals compares millisecond values, so equal
        // times still match.
        if (this.createdAt() != null ? !this.createdAt().equals(that.createdAt()) : that.createdAt() != null) return false;
        if (this.updatedAt() != null ? !this.updatedAt().equals(that.updatedAt()) : that.updatedAt() != null) return false;
        if (this.sourceOrganizationKey() != null ? !this.sourceOrganizationKey().equals(that.sourceOrganizationKey()) : that.sourceOrganizationKey() != null) return false;
        if (this.adTemplates() != null ? !this.adTemplates().equals(that.adTemplates()) : that.adTemplates() != null) return false;
        if (this.accessibility() != null ? !this.accessibility().equals(that.accessibility()) : that.accessibility() != null) return false;
        if (this.answersEndDate() != null ? !this.answersEndDate().equals(that.answersEndDate()) : that.answersEndDate() != null) return false;
        if (this.metadata() != null ? !this.metadata().equals(that.metadata()) : that.metadata() != null) return false;
        if (this.specialized() != null ? !this.specialized().equals(that.specialized()) : that.specialized() != null) return false;
        if (this.canonicalUrl() != null ? !this.canonicalUrl().equals(that.canonicalUrl()) : that.canonicalUrl() != null) return false;
        if (this.links() != null ? !this.links().equals(that.links()) : that.links() != null) return false;
        if (this.locales() != null ? !this.locales().equals(that.locales()) : that.locales() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Folds the fields with a factor of 31 in the same order equals checks them, a null
        // counting as 0; with only id set to hash h, the fourteen following zero terms leave h
        // times 31 to the fourteenth power, wrapped to int.
        result = 31 * result + (this.id() != null ? this.id().hashCode() : 0);
                result = 31 * result + (this.articles() != null ? this.articles().hashCode() : 0);
                result = 31 * result + (this.template() != null ? this.template().hashCode() : 0);
                result = 31 * result + (this.type() != null ? this.type().hashCode() : 0);
                result = 31 * result + (this.createdAt() != null ? this.createdAt().hashCode() : 0);
                result = 31 * result + (this.updatedAt() != null ? this.updatedAt().hashCode() : 0);
                result = 31 * result + (this.sourceOrganizationKey() != null ? this.sourceOrganizationKey().hashCode() : 0);
                result = 31 * result + (this.adTemplates() != null ? this.adTemplates().hashCode() : 0);
                result = 31 * result + (this.accessibility() != null ? this.accessibility().hashCode() : 0);
                result = 31 * result + (this.answersEndDate() != null ? this.answersEndDate().hashCode() : 0);
                result = 31 * result + (this.metadata() != null ? this.metadata().hashCode() : 0);
                result = 31 * result + (this.specialized() != null ? this.specialized().hashCode() : 0);
                result = 31 * result + (this.canonicalUrl() != null ? this.canonicalUrl().hashCode() : 0);
                result = 31 * result + (this.links() != null ? this.links().hashCode() : 0);
                result = 31 * result + (this.locales() != null ? this.locales().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so dates print through Date.toString and nested lists and
        // maps through their own toString.
        return "Content{" +
                "id=" + this.id +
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
                '}';
    }

    // Validation / Builder
    @Nonnull
    public Content validateNonnull() {
        // Collects names of required fields found null; when it holds names they are joined with
        // ", " into the exception, otherwise this same instance is returned.
        final List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    @Override
    public ContentImpl newCopy() {
        // Goes through the copy constructor, so the copy is as deep as copyFrom makes it.
        return new ContentImpl(this);
    }

    private List<Content> deepCopyArticles(final List<Content> source) {
        // A null list stays null and an empty one becomes a new empty ArrayList, so copies keep
        // the difference between absent and empty.
        if (source == null) {
            return null;
        }
        final List<Content> copiedList = new ArrayList<Content>();
        for (final Content element : source) {
            // Each non-null element becomes a new ContentImpl, which copies its own articles in
            // turn; null elements stay null in the same position.
            copiedList.add(element == null ? null : new ContentImpl(element));
        }
        return copiedList;
    }

    private List<KITAdTemplate> deepCopyAdTemplates(final List<KITAdTemplate> source) {
        if (source == null) {
            return null;
        }
        final List<KITAdTemplate> copiedList = new ArrayList<KITAdTemplate>();
        for (final KITAdTemplate element : source) {
            // Same rule as for articles: a new KITAdTemplateImpl for each non-null element, null
            // kept in place.
            copiedList.add(element == null ? null : new KITAdTemplateImpl(element));
        }
        return copiedList;
    }

    private Map<String,ContentLocale> deepCopyLocales(final Map<String, ContentLocale> source) {
        if (source == null) {
            return null;
        }
        // Always a HashMap, so any iteration order the source map had is not carried over; null
        // values stay mapped under their key.
        final Map<String, ContentLocale> copiedMap = new HashMap<String, ContentLocale>();
        for (final Map.Entry<String, ContentLocale> entry : source.entrySet()){
            copiedMap.put(entry.getKey(), entry.getValue() == null ? null : new ContentLocaleImpl(entry.getValue()));
        }
        return copiedMap;
    }

    @Override
    public void copyFrom(@Nonnull final Content source) {
        // Overwrites every field, so fields that are null in source become null here too; strings
        // and type are shared while lists, map and nested objects are rebuilt.
        this.id = source.id();
        this.articles = deepCopyArticles(source.articles());
        this.template = source.template();
        this.type = source.type();
        // Taken from the source getter with no further copy here; for a ContentImpl source that
        // getter already returns a new Date.
        this.createdAt = source.createdAt();
        this.updatedAt = source.updatedAt();
        this.sourceOrganizationKey = source.sourceOrganizationKey();
        this.adTemplates = deepCopyAdTemplates(source.adTemplates());
        this.accessibility = source.accessibility();
        this.answersEndDate = source.answersEndDate();
        // Null stays null; otherwise the nested value is copied into a new Impl, so later edits to
        // either side stay separate.
        this.metadata = source.metadata() == null ? null : new KITMetadataImpl(source.metadata());
        this.specialized = source.specialized() == null ? null : new KITSpecializedImpl(source.specialized());
        this.canonicalUrl = source.canonicalUrl();
        this.links = source.links() == null ? null : new LinksImpl(source.links());
        this.locales = deepCopyLocales(source.locales());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull final Content source) {
        return new Builder(source);
    }

    public static class Builder {

        /**
         * The one object every builder call writes into; build returns it without copying, so
         * setter calls made after build also change the built object.
         */
        private final ContentImpl instance;

        public Builder() {
            this.instance = new ContentImpl();
        }

        public Builder(@Nonnull final Content source) {
            // Starts from a copy of source, so building never changes the object passed in.
            this.instance = new ContentImpl(source);
        }

        public Builder id(final String value) {
            this.instance.setId(value);
            return this;
        }

        public Builder articles(final List<Content> value) {
            this.instance.setArticles(value);
            return this;
        }

        public Builder addArticlesElement(@Nonnull Content element) {
            // Makes a new list from the current articles plus element on each call, so a list
            // given earlier through articles() is left unchanged; for example, holding [a] and
            // adding b stores a new [a, b].
            final List<Content> newList = new ArrayList<Content>();
            if (this.instance.articles() != null) {
                newList.addAll(this.instance.articles());
            }
            newList.add(element);
            this.instance.setArticles(newList);
            return this;
        }

        public Builder template(final String value) {
            this.instance.setTemplate(value);
            return this;
        }

        public Builder type(final ContentType value) {
            this.instance.setType(value);
            return this;
        }

        public Builder createdAt(final Date value) {
            this.instance.setCreatedAt(value);
            return this;
        }

        public Builder updatedAt(final Date value) {
            this.instance.setUpdatedAt(value);
            return this;
        }

        public Builder sourceOrganizationKey(final String value) {
            this.instance.setSourceOrganizationKey(value);
            return this;
        }

        public Builder adTemplates(final List<KITAdTemplate> value) {
            this.instance.setAdTemplates(value);
            return this;
        }

        public Builder addAdTemplatesElement(@Nonnull KITAdTemplate element) {
            final List<KITAdTemplate> newList = new ArrayList<KITAdTemplate>();
            // Same copy-then-append as addArticlesElement, here for ad templates.
            if (this.instance.adTemplates() != null) {
                newList.addAll(this.instance.adTemplates());
            }
            newList.add(element);
            this.instance.setAdTemplates(newList);
            return this;
        }

        public Builder accessibility(final String value) {
            this.instance.setAccessibility(value);
            return this;
        }

        public Builder answersEndDate(final Date value) {
            this.instance.setAnswersEndDate(value);
            return this;
        }

        public Builder metadata(final KITMetadata value) {
            this.instance.setMetadata(value);
            return this;
        }

        public Builder specialized(final KITSpecialized value) {
            this.instance.setSpecialized(value);
            return this;
        }

        public Builder canonicalUrl(@Nullable final String value) {
            this.instance.setCanonicalUrl(value);
            return this;
        }

        public Builder links(@Nullable final Links value) {
            this.instance.setLinks(value);
            return this;
        }

        public Builder locales(final Map<String,ContentLocale> value) {
            this.instance.setLocales(value);
            return this;
        }

        @Nonnull
        public ContentImpl build() {
            // applyDefaults sets nothing and returns this, so the result is the builder's own
            // instance.
            return this.instance.applyDefaults();
        }
    }

    /**
     * Sets no defaults and returns the same instance.
     */
    public ContentImpl applyDefaults() {
        return this;
    }

}
