/*
 * Holds one locale's name plus optional PDF and PDF-thumbnail links as a mutable value. It is
 * built through the nested Builder, by copying another IssueLocale, or field by field in
 * IssueLocaleMapper. applyDefaults fills a missing name from the default provider, and
 * validateNonnull then rejects a name that is still null. The mapper runs both in that order,
 * while Builder.build runs only applyDefaults. equals and hashCode both use all three fields, so
 * the two stay consistent.
 */
package com.evtevia.kit.model.issue;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class IssueLocaleImpl implements IssueLocale, SCRATCHMutableCopyable<IssueLocale> {
    /**
     * Required field, yet it is null until it is set, copied or filled by applyDefaults.
     */
    @Nonnull
    String name;

    @Nullable
    String pdfUrl;

    @Nullable
    String pdfThumbnailUrl;

    /**
     * Copies the three references from locale, so later setter calls on the source do not affect
     * the new object.
     */
    public IssueLocaleImpl(IssueLocale locale) {
        this();
        copyFrom(locale);
    }

    /**
     * Package-private, so only the Builder and same-package mappers create a blank instance with
     * every field null.
     */
    IssueLocaleImpl() {
    }

    @Nonnull
    @Override
    public String name() {
        return name;
    }

    @Nullable
    @Override
    public String pdfUrl() {
        return pdfUrl;
    }

    @Nullable
    @Override
    public String pdfThumbnailUrl() {
        return pdfThumbnailUrl;
    }

    /**
     * Stores the value as given without checking it; a null name is reported only later, by
     * validateNonnull.
     */
    public void setName(@Nonnull String name) {
        this.name = name;
    }

    public void setPdfUrl(@Nullable String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setPdfThumbnailUrl(@Nullable String pdfThumbnailUrl) {
        this.pdfThumbnailUrl = pdfThumbnailUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing runtime classes means an instance never equals another IssueLocale
        // implementation or a subclass, even when all three fields match.
        if (o == null || getClass() != o.getClass()) return false;

        IssueLocale that = (IssueLocale) o;

        // Each field is compared null-safely: two nulls match, and one null against a value does
        // not.
        if (name() != null ? !name().equals(that.name()) : that.name() != null) return false;
        if (pdfUrl() != null ? !pdfUrl().equals(that.pdfUrl()) : that.pdfUrl() != null) return false;
        return pdfThumbnailUrl() != null ? pdfThumbnailUrl().equals(that.pdfThumbnailUrl()) : that.pdfThumbnailUrl() == null;
    }

    @Override
    public int hashCode() {
        // Folds the fields with the usual multiplier of 31, in the same order as equals; with all
        // three fields null the result is 0.
        int result = 0;
        result = 31 * result + (name() != null ? name().hashCode() : 0);
        result = 31 * result + (pdfUrl() != null ? pdfUrl().hashCode() : 0);
        result = 31 * result + (pdfThumbnailUrl() != null ? pdfThumbnailUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IssueLocale{" + "name=" + name + ", pdfUrl=" + pdfUrl + ", pdfThumbnailUrl=" + pdfThumbnailUrl + '}';
    }

    /**
     * Only name is required, so the list holds at most one entry and the exception message reads
     * "Null nonnull fields: name".
     */
    @Nonnull
    public IssueLocale validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (name() == null) nullFields.add("name");
        if (!nullFields.isEmpty()) throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        return this;
    }

    /**
     * Leaves pdfUrl and pdfThumbnailUrl alone because they may stay null, and returns this so the
     * call can be chained with validateNonnull.
     */
    public IssueLocaleImpl applyDefaults() {
        if (name() == null) {
            Map<String, Object> parameters = SCRATCHMapBuilder.<String, Object>builder().build();
            setName(new SCRATCHDefaultProviderEmptyString().provide(String.class, parameters));
        }
        return this;
    }

    @Nonnull
    @Override
    public IssueLocaleImpl newCopy() {
        return new IssueLocaleImpl(this);
    }

    /**
     * Overwrites every field, even with nulls, so nothing from the previous state survives.
     */
    @Override
    public void copyFrom(@Nonnull IssueLocale object) {
        this.name = object.name();
        this.pdfUrl = object.pdfUrl();
        this.pdfThumbnailUrl = object.pdfThumbnailUrl();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull IssueLocale initialValue) {
        return new Builder(initialValue);
    }

    @SCRATCHBuilderCheck({})
    public static class Builder {
        // The Builder mutates this one instance, and build returns it rather than a copy. Setter
        // calls made on the Builder after build therefore change the object already returned.
        private final IssueLocaleImpl instance;

        public Builder() {
            this.instance = new IssueLocaleImpl();
        }

        public Builder(@Nonnull IssueLocale initialValue) {
            this.instance = new IssueLocaleImpl(initialValue);
        }

        public Builder name(@Nonnull String name) {
            this.instance.setName(name);
            return this;
        }

        public Builder pdfUrl(@Nullable String pdfUrl) {
            this.instance.setPdfUrl(pdfUrl);
            return this;
        }

        public Builder pdfThumbnailUrl(@Nullable String pdfThumbnailUrl) {
            this.instance.setPdfThumbnailUrl(pdfThumbnailUrl);
            return this;
        }

        @Nonnull
        public IssueLocaleImpl build() {
            // Does not call validateNonnull, so a built instance has a non-null name only if the
            // default provider supplies one.
            return this.instance.applyDefaults();
        }
    }
}
