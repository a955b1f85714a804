/*
 * Mutable concrete issue excerpt that stores each field directly; it is both the deserialization
 * target and the Builder's product. Values arrive through setters, the fluent Builder, or
 * copyFrom, which deep-copies links and locale entries from any IssueExcerpt. applyDefaults fills
 * absent locales and prices maps, and validateNonnull then reports whichever required fields are
 * still null, so the two are meant to run in that order. Equality and hashing cover all five
 * fields.
 */
package com.evtevia.kit.model.issue;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyMap;
import com.evtevia.kit.model.Links;
import com.evtevia.kit.model.LinksImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class IssueExcerptImpl extends IssueExcerpt implements SCRATCHMutableCopyable<IssueExcerpt> {

    /**
     * Package-private fields; the Nonnull marks are only annotations and are checked at runtime
     * solely by validateNonnull.
     */
    @Nonnull String id;
    @Nonnull IssueType type;
    @Nullable Links links;
    @Nonnull Map<String, IssueLocale> locales;
    @Nonnull Map<String, String> prices;

    /**
     * Copy constructor: runs the empty constructor, then copyFrom, so the new instance holds its
     * own links object and locale values rather than the source's.
     */
    public IssueExcerptImpl(IssueExcerpt copyable) {
        this();
        this.copyFrom(copyable);
    }

    /**
     * Leaves every field null; the Builder and the mapper fill it and must apply defaults before
     * validation.
     */
    IssueExcerptImpl() {
    }

    @Override
    @Nonnull
    public String id() {
        return id;
    }

    @Override
    @Nonnull
    public IssueType type() {
        return type;
    }

    @Override
    @Nullable
    public Links links() {
        return links;
    }

    @Override
    @Nonnull
    public Map<String, IssueLocale> locales() {
        return locales;
    }

    @Override
    @Nonnull
    public Map<String, String> prices() {
        return prices;
    }

    public void setId(@Nonnull String value) {
        this.id = value;
    }

    public void setType(@Nonnull IssueType value) {
        this.type = value;
    }

    public void setLinks(@Nullable Links value) {
        this.links = value;
    }

    public void setLocales(@Nonnull Map<String, IssueLocale> value) {
        this.locales = value;
    }

    public void setPrices(@Nonnull Map<String, String> value) {
        this.prices = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an IssueExcerptImpl and an instance of any other class,
        // including a subclass, are never equal, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        final IssueExcerpt that = (IssueExcerpt) o;
        // Each field is compared null-safely, so two instances whose id is null on both sides
        // still match on that field.
        if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
        if (type() != null ? !type().equals(that.type()) : that.type() != null) return false;
        if (links() != null ? !links().equals(that.links()) : that.links() != null) return false;
        if (locales() != null ? !locales().equals(that.locales()) : that.locales() != null) return false;
        if (prices() != null ? !prices().equals(that.prices()) : that.prices() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Standard 31-multiplier chain in field order: with only id set, hashing to h, the result
        // is 31^4 * h = 923521 * h, wrapping on int overflow; all-null fields give 0.
        result = 31 * result + (id() != null ? id().hashCode() : 0);
        result = 31 * result + (type() != null ? type().hashCode() : 0);
        result = 31 * result + (links() != null ? links().hashCode() : 0);
        result = 31 * result + (locales() != null ? locales().hashCode() : 0);
        result = 31 * result + (prices() != null ? prices().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IssueExcerpt{"
                + "id=" + id
                + ", type=" + type
                + ", links=" + links
                + ", locales=" + locales
                + ", prices=" + prices
                + "}";
    }

    @Nonnull
    public IssueExcerpt validateNonnull() {
        // Collects every missing required field before throwing, so one message lists them all,
        // e.g. "Null nonnull fields: id, type"; links is optional and never checked.
        final List<String> nullFields = new ArrayList<String>();
        if (id() == null) {
            nullFields.add("id");
        }
        if (type() == null) {
            nullFields.add("type");
        }
        if (locales() == null) {
            nullFields.add("locales");
        }
        if (prices() == null) {
            nullFields.add("prices");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public IssueExcerptImpl applyDefaults() {
        // Only null maps are replaced, so maps already set, even empty ones, are kept; id and type
        // get no default.
        if (locales() == null) {
            Map<String, IssueLocale> locales = SCRATCHMapBuilder.<String, IssueLocale>builder()
                    .build();
            this.setLocales(new SCRATCHDefaultProviderEmptyMap().provide(Map.class, locales));
        }
        if (prices() == null) {
            Map<String, String> prices = SCRATCHMapBuilder.<String, String>builder()
                    .build();
            this.setPrices(new SCRATCHDefaultProviderEmptyMap().provide(Map.class, prices));
        }
        return this;
    }

    @Nonnull
    @Override
    public IssueExcerptImpl newCopy() {
        // Returns a fresh, deep-copied instance through the copy constructor.
        return new IssueExcerptImpl(this);
    }

    private Map<String, IssueLocale> copyLocales(Map<String, IssueLocale> copyableMap) {
        if (copyableMap == null) {
            return null;
        }
        // For a non-null source this is a new HashMap, so the copy is mutable even if the source
        // map was not; null locale values stay null.
        Map<String, IssueLocale> copyMap = new HashMap<String, IssueLocale>();
        for (Map.Entry<String, IssueLocale> entry : copyableMap.entrySet()) {
            copyMap.put(entry.getKey(), entry.getValue() == null ? null : new IssueLocaleImpl(entry.getValue()));
        }
        return copyMap;
    }

    private Map<String, String> copyPrices(Map<String, String> copyableMap) {
        if (copyableMap == null) {
            return null;
        }
        Map<String, String> copyMap = new HashMap<String, String>();
        // String values are immutable, so copying references is enough for an independent map.
        for (Map.Entry<String, String> entry : copyableMap.entrySet()) {
            copyMap.put(entry.getKey(), entry.getValue());
        }
        return copyMap;
    }

    @Override
    public void copyFrom(@Nonnull IssueExcerpt copyable) {
        // id is an immutable String shared by reference; links are rebuilt as a new LinksImpl when
        // present.
        this.id = copyable.id();
        this.type = copyable.type();
        this.links = copyable.links() == null ? null : new LinksImpl(copyable.links());
        // Null source maps stay null here; a following applyDefaults call would replace them.
        this.locales = copyLocales(copyable.locales());
        this.prices = copyPrices(copyable.prices());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull IssueExcerpt copyable) {
        return new Builder(copyable);
    }

    /**
     * The annotation names id and type, the two required fields that have no default.
     */
    @SCRATCHBuilderCheck({
        "id",
        "type"
    })
    public static class Builder {
        private final IssueExcerptImpl instance;

        public Builder() {
            this.instance = new IssueExcerptImpl();
        }

        public Builder(@Nonnull IssueExcerpt copyable) {
            this.instance = new IssueExcerptImpl(copyable);
        }

        public Builder id(@Nonnull String value) {
            this.instance.setId(value);
            return this;
        }

        public Builder type(@Nonnull IssueType value) {
            this.instance.setType(value);
            return this;
        }

        public Builder links(@Nullable Links value) {
            this.instance.setLinks(value);
            return this;
        }

        public Builder locales(@Nonnull Map<String, IssueLocale> value) {
            this.instance.setLocales(value);
            return this;
        }

        public Builder prices(@Nonnull Map<String, String> value) {
            this.instance.setPrices(value);
            return this;
        }

        @Nonnull
        public IssueExcerptImpl build() {
            // build fills default maps but does not call validateNonnull, so an instance missing
            // id or type is returned as is.
            return this.instance.applyDefaults();
        }

    }

}
