/*
 * Mutable implementation of KITUser with four nullable strings, equality and hashing based on all
 * four, and a Builder that fills one instance. The copy constructor and newCopy both copy through
 * copyFrom. Because every field is a String, copying field by field gives an independent object.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITUserImpl implements KITUser, SCRATCHMutableCopyable<KITUser> {

    @Nullable
    String identifier;

    @Nullable
    String name;

    @Nullable
    String email;

    @Nullable
    String avatarURL;

    /**
     * keep must be non-null, because copyFrom calls its four accessors directly.
     */
    public KITUserImpl(KITUser keep)
    {
        this();
        this.copyFrom(keep);
    }

    public KITUserImpl()
    {
    }

    @Nullable
    @Override
    public String identifier() {
        return identifier;
    }

    @Nullable
    @Override
    public String name() {
        return name;
    }

    @Nullable
    @Override
    public String email() {
        return email;
    }

    @Nullable
    @Override
    public String avatarURL() {
        return avatarURL;
    }

    public void setIdentifier(@Nullable String identifier) {
        this.identifier = identifier;
    }
    public void setName(@Nullable String name) {
        this.name = name;
    }
    public void setEmail(@Nullable String email) {
        this.email = email;
    }
    public void setAvatarURL(@Nullable String avatarURL) {
        this.avatarURL = avatarURL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so a different KITUser implementation with the same four
        // values is not equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        KITUser that = (KITUser) o;

        // Each field comparison is null-safe: two null values count as equal, while a null and a
        // non-null value do not.
        if (identifier() != null ? !identifier().equals(that.identifier()) : that.identifier() != null) return false;
        if (name() != null ? !name().equals(that.name()) : that.name() != null) return false;
        if (email() != null ? !email().equals(that.email()) : that.email() != null) return false;
        if (avatarURL() != null ? !avatarURL().equals(that.avatarURL()) : that.avatarURL() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Fields are folded in declaration order, so the result is 31^3 * h(identifier) + 31^2 *
        // h(name) + 31 * h(email) + h(avatarURL), with h(null) = 0 and int overflow wrapping
        // around.
        result = 31 * result + (identifier() != null ? identifier().hashCode() : 0);
        result = 31 * result + (name() != null ? name().hashCode() : 0);
        result = 31 * result + (email() != null ? email().hashCode() : 0);
        result = 31 * result + (avatarURL() != null ? avatarURL().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITUser{" +
                "identifier=" + identifier +
                ", name=" + name +
                ", email=" + email +
                ", avatarURL=" + avatarURL +
                "}";
    }

    @Nonnull
    public KITUser validateNonnull() {
        final List<String> nullNonnullFields = new ArrayList<>();

        // The list stays empty because every field is nullable, so the method returns this.
        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }

        return this;
    }

    @Override
    @Nonnull
    public KITUserImpl newCopy() {
        return new KITUserImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull final KITUser copyFrom) {
        this.identifier = copyFrom.identifier();
        this.name = copyFrom.name();
        this.email = copyFrom.email();
        this.avatarURL = copyFrom.avatarURL();
    }


    @Nonnull
    public static KITUserImpl.Builder builder() {
        return new KITUserImpl.Builder();
    }

    @Nonnull
    public static KITUserImpl.Builder builder(@Nonnull final KITUser config) {
        return new KITUserImpl.Builder(config);
    }

    /**
     * Returns this unchanged, which is how build hands back the builder's own instance.
     */
    public KITUserImpl applyDefaults() {
        return this;
    }

    /**
     * Setter calls made after build change the object build already returned, because the builder
     * keeps and returns one instance; the model constructor copies its source first, so the source
     * is never modified.
     */
    public static class Builder {
        private final KITUserImpl instance;

        public Builder() {
            instance = new KITUserImpl();
        }

        public Builder(@Nonnull final KITUser model) {
            instance = new KITUserImpl(model);
        }

        public Builder identifier(@Nullable String identifier){
            instance.setIdentifier(identifier);
            return this;
        }
        public Builder name(@Nullable String name){
            instance.setName(name);
            return this;
        }
        public Builder email(@Nullable String email){
            instance.setEmail(email);
            return this;
        }
        public Builder avatarURL(@Nullable String avatarURL){
            instance.setAvatarURL(avatarURL);
            return this;
        }

        @Nonnull
        public KITUserImpl build() {
            return instance.applyDefaults();
        }
    }
}
