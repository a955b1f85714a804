/*
 * Mutable form of Distribution, filled through setters by the Builder and DistributionMapper.
 * applyDefaults fills a missing limit, and validateNonnull then throws if entries or limit is
 * still null. Copying through the model constructor, newCopy or copyFrom builds a new entries list
 * with each excerpt rewrapped, while limit is shared. equals and hashCode both cover exactly the
 * two fields.
 */
package com.evtevia.kit.model.distribution;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderInteger;
import com.evtevia.kit.model.release.KITReleaseExcerpt;
import com.evtevia.kit.model.release.KITReleaseExcerptImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

@SuppressWarnings("all")
public class DistributionImpl
        implements Distribution, SCRATCHMutableCopyable<Distribution> {
    @Nonnull
    List<KITReleaseExcerpt> entries;
    @Nonnull
    Integer limit;

    /**
     * Runs copyFrom, so the new object shares neither the entries list nor its excerpt objects
     * with the model.
     */
    public DistributionImpl(Distribution model) {
        this();
        copyFrom(model);
    }

    /* package */ DistributionImpl() {
    }

    @Nonnull
    public List<KITReleaseExcerpt> entries() {
        return entries;
    }

    @Nonnull
    public Integer limit() {
        return limit;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through entries().
     */
    public void setEntries(@Nonnull List<KITReleaseExcerpt> value) {
        entries = value;
    }

    public void setLimit(@Nonnull Integer value) {
        limit = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means an object of any other Distribution class never equals this
        // one, even with equal fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Distribution o2 = (Distribution) o;

        // The comparison is null-safe: two null lists count as equal, and non-null lists compare
        // element by element.
        if (this.entries() != null ? !this.entries().equals(o2.entries()) : o2.entries() != null) {
            return false;
        }
        if (this.limit() != null ? !this.limit().equals(o2.limit()) : o2.limit() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;

        // The hash combines the same two fields equals compares, in the same order, so equal
        // objects hash alike.
        result = 31 * result + (entries() != null ? entries().hashCode() : 0);
        result = 31 * result + (limit() != null ? limit().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Distribution");
        sb.append("{entries=");
        sb.append(entries);
        sb.append(", limit=");
        sb.append(limit);
        sb.append("}");

        return sb.toString();
    }

    @Nonnull
    public Distribution validateNonnull() {
        // Every null field is gathered before throwing, so one exception names all of them, for
        // example "Null nonnull fields: entries, limit".
        List<String> nonnullErrorFields = new ArrayList<String>();

        {
            if (entries() == null) {
                nonnullErrorFields.add("entries");
            }
        }
        {
            if (limit() == null) {
                nonnullErrorFields.add("limit");
            }
        }

        if (!nonnullErrorFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils
                    .join(nonnullErrorFields, ", "));
        }

        return this;
    }

    /**
     * Only limit gets a default; entries stays null if it was never set.
     */
    public DistributionImpl applyDefaults() {
        {
            if (limit() == null) {
                // The provider receives a context map whose "value" entry is 0.
                Map defaultContext = SCRATCHMapBuilder.builder()
                        .and("value", 0)
                        .build();
                setLimit(new SCRATCHDefaultProviderInteger()
                        .provide(Integer.class, defaultContext));
            }
        }
        return this;
    }

    @Override
    @Nonnull
    public DistributionImpl newCopy() {
        return new DistributionImpl(this);
    }

    /* SCRATCHMutableCopyable<Distribution> related code */

    private List<KITReleaseExcerpt> copyEntries(List<KITReleaseExcerpt> inputEntries) {
        // A null list stays null and null elements stay null. Every other element becomes a new
        // KITReleaseExcerptImpl built from it.
        if (inputEntries == null) {
            return null;
        }
        List<KITReleaseExcerpt> result = new ArrayList<KITReleaseExcerpt>();

        for (KITReleaseExcerpt entry : inputEntries) {
            result.add(entry == null ? null : new KITReleaseExcerptImpl(entry));
        }

        return result;
    }

    @Override
    public void copyFrom(@Nonnull Distribution model) {
        this.entries = copyEntries(model.entries());
        // Integer is immutable, so sharing the reference is enough.
        this.limit = model.limit();
    }

    /* Builder related code */

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull Distribution model) {
        return new Builder(model);
    }

    @SCRATCHBuilderCheck({"entries"})
    public static class Builder {
        // The Builder changes one instance, and build returns that same object, so setter calls
        // after build also change the built result.
        private final DistributionImpl instance;

        public Builder() {
            instance = new DistributionImpl();
        }

        public Builder(@Nonnull Distribution model) {
            instance = new DistributionImpl(model);
        }

        public Builder entries(@Nonnull List<KITReleaseExcerpt> entries) {
            instance.setEntries(entries);
            return this;
        }

        // Each call creates a fresh list, copies the existing entries and appends one, so a list
        // passed earlier to entries() is never modified.
        public Builder addEntriesElement(@Nonnull KITReleaseExcerpt element) {
            List<KITReleaseExcerpt> list = new ArrayList<KITReleaseExcerpt>();
            if (instance.entries() != null) {
                list.addAll(instance.entries());
            }
            list.add(element);
            instance.setEntries(list);
            return this;
        }

        public Builder limit(@Nonnull Integer limit) {
            instance.setLimit(limit);
            return this;
        }

        @Nonnull
        public DistributionImpl build() {
            // build applies defaults but does not call validateNonnull, so a Builder never given
            // entries returns an instance whose entries are null.
            return instance.applyDefaults();
        }
    }
}
