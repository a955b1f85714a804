/*
 * Mutable value class behind TemplateConfigs, holding three lists of template configs grouped by
 * device kind and a list of template constants. Setters and the builder's list-taking methods
 * store lists as given. Copying through the copy constructor, newCopy or copyFrom rebuilds every
 * list and each element in it, so a copy shares no list or config with its source. The builder
 * works on one instance, and build returns that very instance, so later builder calls keep
 * changing it.
 */
package com.evtevia.kit.bootstrap.template;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class TemplateConfigsImpl extends TemplateConfigs implements SCRATCHMutableCopyable<TemplateConfigs> {

    /**
     * Each field may be null, and copying, equality and hashing all handle a null list without
     * failing.
     */
    List<TemplateConfig> tabletTemplates;
    List<TemplateConfig> phoneTemplates;
    List<TemplateConfig> genericTemplates;
    List<TemplateConst> templateConsts;

    public TemplateConfigsImpl(TemplateConfigs other) {
        this();
        // Delegates to copyFrom, so all four lists are rebuilt rather than shared with the other
        // instance.
        copyFrom(other);
    }

    public TemplateConfigsImpl() {

    }

    // --------------------------
    // Class methods
    // --------------------------

    @Override
    public List<TemplateConfig> tabletTemplates() {
        // Each getter returns the stored list itself, so changes made through it alter this
        // instance.
        return tabletTemplates;
    }

    @Override
    public List<TemplateConfig> phoneTemplates() {
        return phoneTemplates;
    }

    @Override
    public List<TemplateConfig> genericTemplates() {
        return genericTemplates;
    }

    @Override
    public List<TemplateConst> templateConsts() {
        return templateConsts;
    }

    // --------------------------
    // Setters
    // --------------------------

    public void setTabletTemplates(List<TemplateConfig> tabletTemplates) {
        // Setters store the caller's list reference without copying it.
        this.tabletTemplates = tabletTemplates;
    }

    public void setPhoneTemplates(List<TemplateConfig> phoneTemplates) {
        this.phoneTemplates = phoneTemplates;
    }

    public void setGenericTemplates(List<TemplateConfig> genericTemplates) {
        this.genericTemplates = genericTemplates;
    }

    public void setTemplateConsts(List<TemplateConst> templateConsts) {
        this.templateConsts = templateConsts;
    }

    // --------------------------
    // java.lang.Object methods
    // --------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only an instance of the very same runtime class can be equal, even if another
        // TemplateConfigs subclass holds the same lists.
        if (o == null || getClass() != o.getClass()) return false;

        TemplateConfigs that = (TemplateConfigs) o;

        // Lists compare element by element with each element's own equals, so order matters.
        if (tabletTemplates() != null ? !tabletTemplates().equals(that.tabletTemplates()) : that.tabletTemplates() != null)
            return false;
        if (phoneTemplates() != null ? !phoneTemplates().equals(that.phoneTemplates()) : that.phoneTemplates() != null)
            return false;
        if (genericTemplates() != null ? !genericTemplates().equals(that.genericTemplates()) : that.genericTemplates() != null)
            return false;
        return templateConsts() != null ? templateConsts().equals(that.templateConsts()) : that.templateConsts() == null;

    }

    @Override
    public int hashCode() {
        int result = 0;
        // Fields fold in order with multiplier 31, with null counting as 0. With only
        // phoneTemplates set, to a list whose hash is h, the steps give 0, h, 31h and then 961h.
        result = 31 * result + (tabletTemplates() != null ? tabletTemplates().hashCode() : 0);
        result = 31 * result + (phoneTemplates() != null ? phoneTemplates().hashCode() : 0);
        result = 31 * result + (genericTemplates() != null ? genericTemplates().hashCode() : 0);
        result = 31 * result + (templateConsts() != null ? templateConsts().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TemplateConfigs{" +
                "tabletTemplates=" + tabletTemplates +
                ", phoneTemplates=" + phoneTemplates +
                ", genericTemplates=" + genericTemplates +
                ", templateConsts=" + templateConsts +
                '}';
    }

    // --------------------------
    // Validation methods
    // --------------------------

    @Nonnull
    public TemplateConfigs validateNonnull() {
        // Nothing is ever added to this list, so the check never throws and the call always
        // returns this instance.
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
    public TemplateConfigsImpl newCopy() {
        return new TemplateConfigsImpl(this);
    }

    /**
     * Each non-null element is replaced by a new TemplateConfigImpl built from it, which also
     * gives that element its own style-path list. Null elements stay null, and a null source gives
     * null. The result is a modifiable ArrayList even when the source, such as a list from the
     * mapper's toList, is read-only.
     */
    private List<TemplateConfig> deepCopyTemplateConfigList(List<TemplateConfig> sourceList) {
        if (sourceList == null) {
            return null;
        }

        List<TemplateConfig> copyList = new ArrayList<>();
        for(TemplateConfig element : sourceList) {
            copyList.add(element == null ? null : new TemplateConfigImpl(element));
        }

        return copyList;
    }

    private List<TemplateConst> deepCopyTemplateConstList(List<TemplateConst> sourceList) {
        if (sourceList == null) {
            return null;
        }

        List<TemplateConst> copyList = new ArrayList<>();
        for(TemplateConst element : sourceList) {
            // Each non-null constant is replaced by a new TemplateConstImpl made from it, and
            // nulls stay in place as null.
            copyList.add(element == null ? null : new TemplateConstImpl(element));
        }

        return copyList;
    }

    @Override
    public void copyFrom(@Nonnull TemplateConfigs other) {
        // All four fields are overwritten, set to null wherever the other instance has no list.
        tabletTemplates = deepCopyTemplateConfigList(other.tabletTemplates());
        phoneTemplates = deepCopyTemplateConfigList(other.phoneTemplates());
        genericTemplates = deepCopyTemplateConfigList(other.genericTemplates());
        templateConsts = deepCopyTemplateConstList(other.templateConsts());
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
     * New Builder initialized with a copy of the given {@code TemplateConfigs}.
     *
     * @param from instance to copy
     * @return a new Builder
     */
    @Nonnull
    public static Builder builder(@Nonnull TemplateConfigs from) {
        return new Builder(from);
    }

    /**
     * A Builder of TemplateConfigsImpl instances.
     */
    public static class Builder {

        private final TemplateConfigsImpl instance;

        public Builder() {
            instance = new TemplateConfigsImpl();
        }

        public Builder(@Nonnull TemplateConfigs from) {
            // Starts from a deep copy, so building never alters the instance passed in.
            instance = new TemplateConfigsImpl(from);
        }

        public Builder tabletTemplates(List<TemplateConfig> tabletTemplates) {
            instance.setTabletTemplates(tabletTemplates);
            return this;
        }

        /**
         * Builds a new list on each call instead of appending in place, so a list handed in
         * earlier is not modified. With tablet templates [x], adding y stores a fresh [x, y]; with
         * none stored, the result is [y].
         */
        public Builder addTabletTemplatesElement(@Nonnull TemplateConfig tabletTemplatesElement) {
            List<TemplateConfig> tabletTemplates = new ArrayList<>();

            if (instance.tabletTemplates() != null) {
                tabletTemplates.addAll(instance.tabletTemplates());
            }

            tabletTemplates.add(tabletTemplatesElement);

            instance.setTabletTemplates(tabletTemplates);
            return this;
        }

        public Builder phoneTemplates(List<TemplateConfig> phoneTemplates) {
            instance.setPhoneTemplates(phoneTemplates);
            return this;
        }

        /**
         * Same copy-then-append pattern as for tablet templates, here for the phone list.
         */
        public Builder addPhoneTemplatesElement(@Nonnull TemplateConfig phoneTemplatesElement) {
            List<TemplateConfig> phoneTemplates = new ArrayList<>();

            if (instance.phoneTemplates() != null) {
                phoneTemplates.addAll(instance.phoneTemplates());
            }

            phoneTemplates.add(phoneTemplatesElement);

            instance.setPhoneTemplates(phoneTemplates);
            return this;
        }

        public Builder genericTemplates(List<TemplateConfig> genericTemplates) {
            instance.setGenericTemplates(genericTemplates);
            return this;
        }

        /**
         * Same copy-then-append pattern, applied to the generic template list.
         */
        public Builder addGenericTemplatesElement(@Nonnull TemplateConfig genericTemplatesElement) {
            List<TemplateConfig> genericTemplates = new ArrayList<>();

            if (instance.genericTemplates() != null) {
                genericTemplates.addAll(instance.genericTemplates());
            }

            genericTemplates.add(genericTemplatesElement);

            instance.setGenericTemplates(genericTemplates);
            return this;
        }

        public Builder templateConsts(List<TemplateConst> templateConsts) {
            instance.setTemplateConsts(templateConsts);
            return this;
        }

        /**
         * Same copy-then-append pattern, applied to the template constant list.
         */
        public Builder addTemplateConstsElement(@Nonnull TemplateConst templateConstsElement) {
            List<TemplateConst> templateConsts = new ArrayList<>();

            if (instance.templateConsts() != null) {
                templateConsts.addAll(instance.templateConsts());
            }

            templateConsts.add(templateConstsElement);

            instance.setTemplateConsts(templateConsts);
            return this;
        }

        @Nonnull
        public TemplateConfigsImpl build() {
            // Returns the builder's own instance rather than a copy, so later builder calls keep
            // changing the built object.
            return instance.applyDefaults();
        }
    }

    // --------------------------
    // Defaults methods
    // --------------------------

    public TemplateConfigsImpl applyDefaults() {
        // No defaults exist; the instance is returned unchanged so that build can return it
        // directly.
        return this;
    }
}
