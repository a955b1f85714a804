/*
 * Mutable Links with a single nullable href, filled by setHref, by the Builder, or through
 * copyFrom, which the copy constructor, newCopy and Builder(copyFrom) all call. equals and
 * hashCode both depend on href alone, and applyDefaults changes nothing and returns the same
 * instance.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LinksImpl implements  Links, SCRATCHMutableCopyable<Links> {

    @Nullable String href;

    public LinksImpl( Links copyFrom) {
        this();
        this.copyFrom(copyFrom);
    }

    public LinksImpl() { }

    public @Nullable String href() { return href; }

    public void setHref(@Nullable String href) { this.href = href; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another LinksImpl can be equal, because the classes are compared exactly; two null
        // hrefs count as equal.
        if (o == null || getClass() != o.getClass()) return false;

        Links that = (Links) o;

        if (href() != null ? !href().equals(that.href()) : that.href() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The result is 31 times 0 plus the href hash, so it equals href.hashCode(), and it is 0
        // for a null href.
        int result = 0;
        result = 31 * result + (href() != null ? href().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "Links{" +
                "href=" + href +
                '}';
    }

    @Nonnull
    public Links validateNonnull() {
        List<String> nullNonNullFieldNames = new ArrayList<>();

        if(!nullNonNullFieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonNullFieldNames, ", "));
        }

        return this;
    }

    @Nonnull @Override public LinksImpl newCopy() { return new LinksImpl(this); }

    @Override
    public void copyFrom(@Nonnull Links source) { this.href = source.href(); }

    @Nonnull
    public static Builder builder() { return new Builder(); }

    @Nonnull
    public static Builder builder(@Nonnull Links copyFrom) { return new Builder(copyFrom); }

    public LinksImpl applyDefaults() { return this; }

    /**
     * build returns the builder's own instance, so later href calls still change the built object,
     * and repeated builds return the same LinksImpl.
     */
    public static class Builder {
        private final LinksImpl instance;

        public Builder() { instance = new LinksImpl(); }
        public Builder( @Nonnull Links copyFrom) { instance = new LinksImpl(copyFrom); }

        public Builder href( @Nullable String href) { instance.setHref(href); return this; }

        @Nonnull
        public LinksImpl build() { return instance.applyDefaults(); }
    }
}
