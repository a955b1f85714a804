/*
 * Mutable concrete full issue that holds the excerpt fields plus an optional root section and
 * organization, so Issue.sections() reads straight from the stored root. It is filled through
 * setters, the fluent Builder, or copyFrom, which deep-copies section, organization, links and
 * locale entries from any Issue. applyDefaults supplies empty locales and prices maps, and
 * validateNonnull afterwards throws if id, type, locales or prices are still null. It does not
 * extend IssueExcerptImpl, so it keeps its own copy of the excerpt fields and their logic.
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
import com.evtevia.kit.model.Organization;
import com.evtevia.kit.model.OrganizationImpl;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class IssueImpl extends Issue implements SCRATCHMutableCopyable<Issue> {

    /**
     * rootSection and organization are both optional, so validateNonnull never checks them and
     * sections() returns an empty list when rootSection is null.
     */
    @Nullable Section rootSection;
    @Nullable Organization organization;
    @Nonnull String id;
    @Nonnull IssueType type;
    @Nullable Links links;
    @Nonnull Map<String, IssueLocale> locales;
    @Nonnull Map<String, String> prices;

    /**
     * Copy constructor: empty construction followed by copyFrom, giving an instance with its own
     * section, organization, links and locale objects instead of the source's.
     */
    public IssueImpl(Issue copyable) {
        this();
        this.copyFrom(copyable);
    }

    /**
     * Leaves all seven fields null until setters, the Builder or copyFrom fill them.
     */
    IssueImpl() {
    }

    @Override
    @Nullable
    public Section rootSection() {
        return rootSection;
    }

    @Override
    @Nullable
    public Organization organization() {
        return organization;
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

    public void setRootSection(@Nullable Section value) {
        this.rootSection = value;
    }

    public void setOrganization(@Nullable Organization value) {
        this.organization = value;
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
        // Exact class match: an IssueImpl never equals an IssueExcerptImpl or another Issue
        // subclass, even with matching excerpt fields.
        if (o == null || getClass() != o.getClass()) return false;
        final Issue that = (Issue) o;
        // Section and organization equality rely on their own equals methods and are compared
        // before the excerpt fields.
        if (rootSection() != null ? !rootSection().equals(that.rootSection()) : that.rootSection() != null) return false;
        if (organization() != null ? !organization().equals(that.organization()) : that.organization() != null) return false;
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
        // Seven-term 31 chain in field order: with only rootSection set, hashing to h, the result
        // is 31^6 * h = 887503681 * h, wrapping on int overflow.
        result = 31 * result + (rootSection() != null ? rootSection().hashCode() : 0);
        result = 31 * result + (organization() != null ? organization().hashCode() : 0);
        result = 31 * result + (id() != null ? id().hashCode() : 0);
        result = 31 * result + (type() != null ? type().hashCode() : 0);
        result = 31 * result + (links() != null ? links().hashCode() : 0);
        result = 31 * result + (locales() != null ? locales().hashCode() : 0);
        result = 31 * result + (prices() != null ? prices().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Issue{"
                + "rootSection=" + rootSection
                + ", organization=" + organization
                + ", id=" + id
                + ", type=" + type
                + ", links=" + links
                + ", locales=" + locales
                + ", prices=" + prices
                + "}";
    }

    @Nonnull
    public Issue validateNonnull() {
        // All missing required fields are gathered first so the single exception names each one,
        // e.g. "Null nonnull fields: locales, prices" for an instance built without applyDefaults.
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

    public IssueImpl applyDefaults() {
        // Only null maps are replaced; existing maps, including empty ones, are left as they are.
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
    public IssueImpl newCopy() {
        // Deep copy through the copy constructor.
        return new IssueImpl(this);
    }

    private Map<String, IssueLocale> copyLocales(Map<String, IssueLocale> copyableMap) {
        if (copyableMap == null) {
            return null;
        }
        // For a non-null source this is a new HashMap with each non-null locale rebuilt as
        // IssueLocaleImpl, so the copy's map and locale objects are distinct from the source's.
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
        // Prices are Strings, which are immutable, so copying the references keeps the maps
        // independent.
        for (Map.Entry<String, String> entry : copyableMap.entrySet()) {
            copyMap.put(entry.getKey(), entry.getValue());
        }
        return copyMap;
    }

    @Override
    public void copyFrom(@Nonnull Issue copyable) {
        // The root section and organization are rebuilt as SectionImpl and OrganizationImpl, so
        // the copy holds new objects rather than the source's; null stays null.
        this.rootSection = copyable.rootSection() == null ? null : new SectionImpl(copyable.rootSection());
        this.organization = copyable.organization() == null ? null : new OrganizationImpl(copyable.organization());
        this.id = copyable.id();
        this.type = copyable.type();
        this.links = copyable.links() != null ? new LinksImpl(copyable.links()) : null;
        // Null locale or price maps are carried over as null; applyDefaults can be run afterwards
        // to replace them.
        this.locales = copyLocales(copyable.locales());
        this.prices = copyPrices(copyable.prices());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull Issue copyable) {
        return new Builder(copyable);
    }

    /**
     * Only id and type are named, as they are the required fields that applyDefaults cannot
     * supply.
     */
    @SCRATCHBuilderCheck({
        "id",
        "type"
    })
    public static class Builder {
        private final IssueImpl instance;

        public Builder() {
            this.instance = new IssueImpl();
        }

        // Starts from a deep copy of an existing issue, so builder calls change the copy, not the
        // source.
        public Builder(@Nonnull Issue copyable) {
            this.instance = new IssueImpl(copyable);
        }

        public Builder rootSection(@Nullable Section value) {
            this.instance.setRootSection(value);
            return this;
        }

        public Builder organization(@Nullable Organization value) {
            this.instance.setOrganization(value);
            return this;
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
        public IssueImpl build() {
            // Returns the same instance each time build is called, after default maps are filled;
            // validateNonnull is left to the caller.
            return this.instance.applyDefaults();
        }

    }

}
