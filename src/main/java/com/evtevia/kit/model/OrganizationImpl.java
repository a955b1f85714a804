/*
 * Mutable Organization implementation with value equality, copying, default filling and a builder.
 * Objects come from the package-private constructor, the builder or a copy. applyDefaults fills
 * only name, and validateNonnull then rejects id, key or name if it is still null. The builder
 * owns one instance, so calling build and then validateNonnull is the order that guarantees all
 * three fields are set.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class OrganizationImpl implements Organization, SCRATCHMutableCopyable<Organization> {
    @Nonnull
    String id;
    @Nonnull
    String key;
    @Nonnull
    String name;

    public OrganizationImpl(Organization other) {
        this();
        copyFrom(other);
    }

    /**
     * Package-private, so code outside this package gets new objects from the builder or the copy
     * constructor.
     */
    OrganizationImpl() {
    }

    @Nonnull
    @Override
    public String id() {
        return id;
    }

    @Nonnull
    @Override
    public String key() {
        return key;
    }

    @Nonnull
    @Override
    public String name() {
        return name;
    }

    public void setId(@Nonnull String id) {
        this.id = id;
    }

    public void setKey(@Nonnull String key) {
        this.key = key;
    }

    public void setName(@Nonnull String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Organization that = (Organization) o;

        // Each comparison treats two nulls as equal, so an object whose id or key was never set
        // can still equal another object where the same field is unset.
        if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
        if (key() != null ? !key().equals(that.key()) : that.key() != null) return false;
        if (name() != null ? !name().equals(that.name()) : that.name() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;

        // Folds the fields in the order id, key, name with the multiplier 31. A null field adds 0,
        // so hashCode also works on objects that have not been validated.
        result = 31 * result + (id() != null ? id().hashCode() : 0);
        result = 31 * result + (key() != null ? key().hashCode() : 0);
        result = 31 * result + (name() != null ? name().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Organization{");
        sb.append("id=").append(id);
        sb.append(", key=").append(key);
        sb.append(", name=").append(name);
        sb.append('}');

        return sb.toString();
    }

    @Nonnull
    public Organization validateNonnull() {
        List<String> invalidFields = new ArrayList<>();
        // All three fields are checked before anything is thrown, so the message names every
        // missing field, for example "Null nonnull fields: id, key" when both are null.
        if (id() == null) {
            invalidFields.add("id");
        }
        if (key() == null) {
            invalidFields.add("key");
        }
        if (name() == null) {
            invalidFields.add("name");
        }

        if (!invalidFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(invalidFields, ", "));
        }

        return this;
    }

    public OrganizationImpl applyDefaults() {
        // Only name gets a default here. If id and key were never set they stay null, and
        // validateNonnull rejects them. The default provider receives an empty map of original
        // values.
        if (name() == null) {
            Map<SCRATCHModelProperty, Object> originalValues = SCRATCHMapBuilder.<SCRATCHModelProperty, Object>builder().build();
            setName(new SCRATCHDefaultProviderEmptyString().provide(String.class, originalValues));
        }

        return this;
    }

    @Nonnull
    @Override
    public OrganizationImpl newCopy() {
        return new OrganizationImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull Organization other) {
        // Copies the references field by field without any checks, so nulls in other are copied
        // unchanged.
        this.id = other.id();
        this.key = other.key();
        this.name = other.name();
    }

    @Nonnull
    static public OrganizationImpl.Builder builder() {
        return new OrganizationImpl.Builder();
    }

    @Nonnull
    static public OrganizationImpl.Builder builder(@Nonnull Organization other) {
        return new OrganizationImpl.Builder(other);
    }

    /**
     * Names id and key, the two fields that applyDefaults cannot fill.
     */
    @SCRATCHBuilderCheck({"id", "key"})
    static public class Builder {
        private final OrganizationImpl instance;

        public Builder() {
            this.instance = new OrganizationImpl();
        }

        public Builder(@Nonnull Organization other) {
            this.instance = new OrganizationImpl(other);
        }

        public OrganizationImpl.Builder id(@Nonnull String id) {
            instance.setId(id);
            return this;
        }

        public OrganizationImpl.Builder key(@Nonnull String key) {
            instance.setKey(key);
            return this;
        }

        public OrganizationImpl.Builder name(@Nonnull String name) {
            instance.setName(name);
            return this;
        }

        @Nonnull
        public OrganizationImpl build() {
            // Returns the builder's own instance after applying defaults but without calling
            // validateNonnull, so a build that lacks id or key still succeeds.
            return instance.applyDefaults();
        }
    }
}
