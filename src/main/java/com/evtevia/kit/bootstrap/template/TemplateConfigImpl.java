/*
 * Mutable value class behind TemplateConfig, with setters, value equality, a copy mechanism and a
 * fluent builder. Copying through the copy constructor, newCopy or copyFrom always puts a fresh
 * list in place of the style paths. The setters and the builder's list setter store the caller's
 * list as given. The builder edits a single instance and hands that same instance back from build.
 */
package com.evtevia.kit.bootstrap.template;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class TemplateConfigImpl extends TemplateConfig implements SCRATCHMutableCopyable<TemplateConfig> {

    String templateName;
    String templateFilePath;
    List<String> styleFilePaths;

    /**
     * Delegates to copyFrom, so the new instance gets its own style-path list instead of sharing
     * the other's.
     */
    public TemplateConfigImpl(TemplateConfig other) {
        this();
        copyFrom(other);
    }

    public TemplateConfigImpl() {

    }

    // --------------------------
    // Class methods
    // --------------------------

    @Override
    public String templateName() {
        return templateName;
    }

    @Override
    public String templateFilePath() {
        return templateFilePath;
    }

    @Override
    public List<String> styleFilePaths() {
        // Returns the stored list itself, so changes made through it show up in this instance and
        // in its equals and hashCode.
        return styleFilePaths;
    }

    // --------------------------
    // Setters
    // --------------------------

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTemplateFilePath(String templateFilePath) {
        this.templateFilePath = templateFilePath;
    }

    public void setStyleFilePaths(List<String> styleFilePaths) {
        this.styleFilePaths = styleFilePaths;
    }

    // --------------------------
    // java.lang.Object methods
    // --------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so another TemplateConfig subclass with equal
        // values never compares equal.
        if (o == null || getClass() != o.getClass()) return false;

        TemplateConfig that = (TemplateConfig) o;

        if (templateName() != null ? !templateName().equals(that.templateName()) : that.templateName() != null)
            return false;
        if (templateFilePath() != null ? !templateFilePath().equals(that.templateFilePath()) : that.templateFilePath() != null)
            return false;
        // Each field compares null-safely: two nulls match, and a null against a value does not.
        return styleFilePaths() != null ? styleFilePaths().equals(that.styleFilePaths()) : that.styleFilePaths() == null;

    }

    @Override
    public int hashCode() {
        int result = 0;
        // Fields fold in with a multiplier of 31 and null counts as 0, so with every field null
        // the result stays 0.
        result = 31 * result + (templateName() != null ? templateName().hashCode() : 0);
        result = 31 * result + (templateFilePath() != null ? templateFilePath().hashCode() : 0);
        result = 31 * result + (styleFilePaths() != null ? styleFilePaths().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TemplateConfig{" +
                "templateName=" + templateName +
                ", templateFilePath=" + templateFilePath +
                ", styleFilePaths=" + styleFilePaths +
                '}';
    }

    // --------------------------
    // Validation methods
    // --------------------------

    @Nonnull
    public TemplateConfig validateNonnull() {
        // No field names are ever added to this list, so the exception is never thrown and the
        // call always returns this instance.
        List<String> nonnullFieldNames = new ArrayList<>();

        if (!nonnullFieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullFieldNames, ", "));
        }
        return this;
    }

    // --------------------------
    // SCRATCHMutableCopyable methods
    // --------------------------

    @Nonnull
    @Override
    public TemplateConfigImpl newCopy() {
        return new TemplateConfigImpl(this);
    }

    /**
     * Copies only the list container: the result is a new modifiable ArrayList holding the same
     * string elements in order, and a null source yields null.
     */
    private List<String> deepCopyStringList(List<String> sourceList) {
        if (sourceList == null) {
            return null;
        }

        List<String> copyList = new ArrayList<>();
        for(String element : sourceList) {
            copyList.add(element);
        }

        return copyList;
    }

    @Override
    public void copyFrom(@Nonnull TemplateConfig other) {
        templateName = other.templateName();
        templateFilePath = other.templateFilePath();
        // The two strings are shared as is, since strings are immutable; only the list needs its
        // own copy.
        styleFilePaths = deepCopyStringList(other.styleFilePaths());
    }

    // --------------------------
    // Builder methods
    // --------------------------

    /**
     * New Builder.
     *
     * @return a new Builder
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * New Builder initialized with a copy of the given {@code TemplateConfig}.
     *
     * @param from instance to copy
     * @return a new Builder
     */
    @Nonnull
    public static Builder builder(@Nonnull TemplateConfig from) {
        return new Builder(from);
    }

    /**
     * A Builder of TemplateConfigImpl instances.
     */
    public static class Builder {

        private final TemplateConfigImpl instance;

        public Builder() {
            instance = new TemplateConfigImpl();
        }

        public Builder(@Nonnull TemplateConfig from) {
            // Starts from a copy, so building from an existing config never alters that config.
            instance = new TemplateConfigImpl(from);
        }

        public Builder templateName(String templateName) {
            instance.setTemplateName(templateName);
            return this;
        }

        public Builder templateFilePath(String templateFilePath) {
            instance.setTemplateFilePath(templateFilePath);
            return this;
        }

        public Builder styleFilePaths(List<String> styleFilePaths) {
            instance.setStyleFilePaths(styleFilePaths);
            return this;
        }

        /**
         * Makes a new list on each call rather than appending in place, so a list passed earlier
         * through styleFilePaths is left untouched. With existing paths [a], adding b stores a
         * fresh list [a, b]; with none stored, the result is [b].
         */
        public Builder addStyleFilePathsElement(@Nonnull String styleFilePathsElement) {
            List<String> styleFilePaths = new ArrayList<>();

            if (instance.styleFilePaths() != null) {
                styleFilePaths.addAll(instance.styleFilePaths());
            }

            styleFilePaths.add(styleFilePathsElement);

            instance.setStyleFilePaths(styleFilePaths);
            return this;
        }

        @Nonnull
        public TemplateConfigImpl build() {
            // Returns the builder's own instance, not a copy, so calling the builder again
            // afterwards also changes the object already built.
            return instance.applyDefaults();
        }
    }

    // --------------------------
    // Defaults methods
    // --------------------------

    public TemplateConfigImpl applyDefaults() {
        // No defaults are applied; the instance is returned unchanged, which lets it end a call
        // chain.
        return this;
    }
}
