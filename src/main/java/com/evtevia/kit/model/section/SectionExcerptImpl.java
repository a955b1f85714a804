/*
 * Mutable, serializable implementation of SectionExcerpt, with plain fields, setters and a fluent
 * Builder. Equality and hashing cover all eleven fields. Copies made through the copy constructor,
 * newCopy or Builder(source) all go through copyFrom. copyFrom rebuilds nested links, locales,
 * contents, blocks, child sections and metadata through their Impl copy constructors, so a copy
 * holds new nested objects rather than the source's. applyDefaults fills a missing contents list,
 * and validateNonnull requires locales to be set. The mapper calls these two in that order after
 * filling the fields.
 */
package com.evtevia.kit.model.section;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.KITBlockImpl;
import com.evtevia.kit.model.KITMetadata;
import com.evtevia.kit.model.KITMetadataImpl;
import com.evtevia.kit.model.Links;
import com.evtevia.kit.model.LinksImpl;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SectionExcerptImpl extends SectionExcerpt implements SCRATCHMutableCopyable<SectionExcerpt> {
    String id;

    String color;

    @Nullable
    Links links;

    @Nonnull
    Map<String, SectionLocale> locales;

    int position;

    String template;

    List<Content> contents;

    List<KITBlock> blocks;

    List<SectionExcerpt> sections;

    String advertisingKey;

    @Nullable
    KITMetadata metadata;

    /**
     * Package-private: outside this package, instances come from the builder or the copy
     * constructor. Fields start null and position starts at 0.
     */
    SectionExcerptImpl() {
    }

    /**
     * source must be non-null, because copyFrom reads every one of its accessors.
     */
    public SectionExcerptImpl(@Nonnull SectionExcerpt source) {
        this();
        copyFrom(source);
    }

    public String id() {
        return id;
    }

    public String color() {
        return color;
    }

    @Nullable
    public Links links() {
        return links;
    }

    @Nonnull
    public Map<String, SectionLocale> locales() {
        return locales;
    }

    public int position() {
        return position;
    }

    public String template() {
        return template;
    }

    public List<Content> contents() {
        return contents;
    }

    public List<KITBlock> blocks() {
        return blocks;
    }

    public List<SectionExcerpt> sections() {
        return sections;
    }

    public String advertisingKey() {
        return advertisingKey;
    }

    @Nullable
    public KITMetadata metadata() {
        return metadata;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLinks(@Nullable Links links) {
        this.links = links;
    }

    public void setLocales(@Nonnull Map<String, SectionLocale> locales) {
        this.locales = locales;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public void setBlocks(List<KITBlock> blocks) {
        this.blocks = blocks;
    }

    public void setSections(List<SectionExcerpt> sections) {
        this.sections = sections;
    }

    public void setAdvertisingKey(String advertisingKey) {
        this.advertisingKey = advertisingKey;
    }

    public void setMetadata(@Nullable KITMetadata metadata) {
        this.metadata = metadata;
    }


    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a SectionExcerptImpl never equals another
        // SectionExcerpt subclass even when every field matches. After that check, the cast only
        // needs the abstract accessors.
        if (o == null || getClass() != o.getClass()) return false;

        SectionExcerpt that = (SectionExcerpt) o;

        // Each reference field is compared null-safely: two nulls are equal, and null versus
        // non-null is not. Lists compare element by element in order, and the locales map compares
        // by its entries.
        if (this.id() != null ? !this.id().equals(that.id()) : that.id() != null) return false;
        if (this.color() != null ? !this.color().equals(that.color()) : that.color() != null)
            return false;
        if (this.links() != null ? !this.links().equals(that.links()) : that.links() != null)
            return false;
        if (this.locales() != null ? !this.locales().equals(that.locales()) : that.locales() != null)
            return false;
        if (this.position() != that.position()) return false;
        if (this.template() != null ? !this.template().equals(that.template()) : that.template() != null)
            return false;
        if (this.contents() != null ? !this.contents().equals(that.contents()) : that.contents() != null)
            return false;
        if (this.blocks() != null ? !this.blocks().equals(that.blocks()) : that.blocks() != null)
            return false;
        if (this.sections() != null ? !this.sections().equals(that.sections()) : that.sections() != null)
            return false;
        if (this.advertisingKey() != null ? !this.advertisingKey().equals(that.advertisingKey()) : that.advertisingKey() != null)
            return false;
        return this.metadata() != null ? this.metadata().equals(that.metadata()) : that.metadata() == null;

    }

    @Override
    public int hashCode() {
        // Folds the fields with a 31 multiplier in the same order as equals, using 0 for nulls.
        // For example, position 5 with every other field null gives 5·31^6, which wraps in int
        // arithmetic to 142551109.
        int result = this.id() != null ? this.id().hashCode() : 0;
        result = 31 * result + (this.color() != null ? this.color().hashCode() : 0);
        result = 31 * result + (this.links() != null ? this.links().hashCode() : 0);
        result = 31 * result + (this.locales() != null ? this.locales().hashCode() : 0);
        result = 31 * result + this.position();
        result = 31 * result + (this.template() != null ? this.template().hashCode() : 0);
        result = 31 * result + (this.contents() != null ? this.contents().hashCode() : 0);
        result = 31 * result + (this.blocks() != null ? this.blocks().hashCode() : 0);
        result = 31 * result + (this.sections() != null ? this.sections().hashCode() : 0);
        result = 31 * result + (this.advertisingKey() != null ? this.advertisingKey().hashCode() : 0);
        result = 31 * result + (this.metadata() != null ? this.metadata().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly and relies on each nested object's own toString, so child
        // sections print recursively.
        StringBuilder sb = new StringBuilder("SectionExcerpt{");
        sb.append("id=").append(this.id);
        sb.append(", color=").append(this.color);
        sb.append(", links=").append(this.links);
        sb.append(", locales=").append(this.locales);
        sb.append(", position=").append(this.position);
        sb.append(", template=").append(this.template);
        sb.append(", contents=").append(this.contents);
        sb.append(", blocks=").append(this.blocks);
        sb.append(", sections=").append(this.sections);
        sb.append(", advertisingKey=").append(this.advertisingKey);
        sb.append(", metadata=").append(this.metadata);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Only locales is checked; every other field may stay null. Returns this for chaining, or
     * throws SCRATCHModelNullFieldException naming the missing fields, separated by commas.
     */
    @Nonnull
    public SectionExcerpt validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (this.locales() == null) {
            nullFields.add("locales");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Only contents gets a default, obtained from SCRATCHDefaultProviderEmptyList with an empty
     * argument map. A contents list that is already set, even an empty one, is kept. Returns this
     * so that build and the mapper can chain it.
     */
    public SectionExcerptImpl applyDefaults() {
        if (contents() == null) {
            final Map args = SCRATCHMapBuilder.builder().build();
            final SCRATCHDefaultProviderEmptyList listDefaultProvider = new SCRATCHDefaultProviderEmptyList();
            setContents(listDefaultProvider.provide(List.class, args));
        }
        return this;
    }

    @Nonnull
    public SectionExcerptImpl newCopy() {
        return new SectionExcerptImpl(this);
    }

    /**
     * Builds a HashMap whatever the source map's type, copying each value through
     * SectionLocaleImpl and keeping null values as null. A null source stays null rather than
     * becoming an empty map.
     */
    private Map<String, SectionLocale> deepCopyLocales(Map<String, SectionLocale> source) {
        if (source == null) return null;
        Map<String, SectionLocale> copy = new HashMap<>();
        for (Map.Entry<String, SectionLocale> entry : source.entrySet()) {
            copy.put(entry.getKey(), entry.getValue() == null ? null : new SectionLocaleImpl(entry.getValue()));
        }
        return copy;
    }

    /**
     * Builds a new ArrayList in source order, copying each element through ContentImpl and keeping
     * null elements as null.
     */
    private List<Content> deepCopyContents(List<Content> source) {
        if (source == null) return null;
        List<Content> copy = new ArrayList<>();
        for (Content element : source) {
            copy.add(element == null ? null : new ContentImpl(element));
        }
        return copy;
    }

    private List<KITBlock> deepCopyBlocks(List<KITBlock> source) {
        if (source == null) return null;
        List<KITBlock> copy = new ArrayList<>();
        for (KITBlock element : source) {
            copy.add(element == null ? null : new KITBlockImpl(element));
        }
        return copy;
    }

    /**
     * Recurses through the copy constructor, so child sections at every depth are copied too.
     */
    private List<SectionExcerpt> deepCopySections(List<SectionExcerpt> source) {
        if (source == null) return null;
        List<SectionExcerpt> copy = new ArrayList<>();
        for (SectionExcerpt element : source) {
            copy.add(element == null ? null : new SectionExcerptImpl(element));
        }
        return copy;
    }

    /**
     * Overwrites every field, so it can also reset an existing instance to a source's state.
     * Strings and position are assigned directly. Links and metadata are rebuilt through LinksImpl
     * and KITMetadataImpl, and the collections through the deepCopy helpers. The resulting lists
     * and map are mutable even when the source's were unmodifiable.
     */
    public void copyFrom(@Nonnull SectionExcerpt source) {
        id = source.id();
        color = source.color();
        links = source.links() == null ? null : new LinksImpl(source.links());
        locales = deepCopyLocales(source.locales());
        position = source.position();
        template = source.template();
        contents = deepCopyContents(source.contents());
        blocks = deepCopyBlocks(source.blocks());
        sections = deepCopySections(source.sections());
        advertisingKey = source.advertisingKey();
        metadata = source.metadata() != null ? new KITMetadataImpl(source.metadata()) : null;
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull SectionExcerpt source) {
        return new Builder(source);
    }

    /**
     * Wraps one instance, and build returns that same instance. Setting values on the builder
     * after build therefore also changes the object already returned. build applies defaults only;
     * locales is checked when a caller invokes validateNonnull.
     */
    @SCRATCHBuilderCheck(value = "locales")
    public static class Builder {
        private final SectionExcerptImpl instance;

        public Builder() {
            instance = new SectionExcerptImpl();
        }

        /**
         * Starts from a deep copy of source, so edits made through this builder do not reach
         * source.
         */
        public Builder(@Nonnull SectionExcerpt source) {
            instance = new SectionExcerptImpl(source);
        }

        public Builder id(String value) {
            instance.setId(value);
            return this;
        }

        public Builder color(String value) {
            instance.setColor(value);
            return this;
        }

        public Builder links(@Nullable Links value) {
            instance.setLinks(value);
            return this;
        }

        public Builder locales(@Nonnull Map<String, SectionLocale> value) {
            instance.setLocales(value);
            return this;
        }

        public Builder position(int value) {
            instance.setPosition(value);
            return this;
        }

        public Builder template(String value) {
            instance.setTemplate(value);
            return this;
        }

        public Builder contents(List<Content> value) {
            instance.setContents(value);
            return this;
        }

        /**
         * Builds a fresh ArrayList from the current contents plus value. A list passed in earlier,
         * possibly unmodifiable, is therefore never modified. Starting from null contents gives a
         * one-element list.
         */
        public Builder addContentsElement(@Nonnull Content value) {
            List<Content> contentsList = new ArrayList<>();
            if (instance.contents() != null) {
                contentsList.addAll(instance.contents());
            }
            contentsList.add(value);
            instance.setContents(contentsList);
            return this;
        }

        public Builder blocks(List<KITBlock> value) {
            instance.setBlocks(value);
            return this;
        }

        /**
         * Uses the same copy-then-append approach as addContentsElement, so an earlier blocks list
         * is left untouched.
         */
        public Builder addBlocksElement(@Nonnull KITBlock value) {
            List<KITBlock> blocksList = new ArrayList<>();
            if (instance.blocks() != null) {
                blocksList.addAll(instance.blocks());
            }
            blocksList.add(value);
            instance.setBlocks(blocksList);
            return this;
        }

        public Builder sections(List<SectionExcerpt> value) {
            instance.setSections(value);
            return this;
        }

        /**
         * Copies the current child list before appending, for the same reason as the other add
         * methods.
         */
        public Builder addSectionsElement(@Nonnull SectionExcerpt value) {
            List<SectionExcerpt> sectionList = new ArrayList<>();
            if (instance.sections() != null) {
                sectionList.addAll(instance.sections());
            }
            sectionList.add(value);
            instance.setSections(sectionList);
            return this;
        }

        public Builder advertisingKey(String value) {
            instance.setAdvertisingKey(value);
            return this;
        }

        public Builder metadata(@Nullable KITMetadata value) {
            instance.setMetadata(value);
            return this;
        }

        @Nonnull
        public SectionExcerptImpl build() {
            return instance.applyDefaults();
        }
    }
}
