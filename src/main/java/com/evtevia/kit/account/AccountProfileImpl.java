/*
 * Mutable AccountProfile implementation holding four string fields, with setters, a fluent
 * Builder, value-based equals and hashCode, and copying between profiles. Copying is plain field
 * assignment in copyFrom, which both the copy constructor and newCopy rely on. The Builder writes
 * straight into one wrapped instance, and build returns that instance after applyDefaults, which
 * leaves it unchanged.
 */
package com.evtevia.kit.account;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AccountProfileImpl implements AccountProfile, SCRATCHMutableCopyable<AccountProfile> {

    @Nullable
    String userId;

    String fullName;

    String profilePictureUrl;

    String email;

    /**
     * Copies every field from model, so model must be non-null because copyFrom reads from it
     * directly.
     */
    public AccountProfileImpl(AccountProfile model) {
        this();
        copyFrom(model);
    }

    public AccountProfileImpl() {
    }

    @Nullable
    @Override
    public String userId() {
        return userId;
    }

    @Override
    public String fullName() {
        return fullName;
    }

    @Override
    public String profilePictureUrl() {
        return profilePictureUrl;
    }

    @Override
    public String email() {
        return email;
    }

    public void setUserId(@Nullable String userId) {
        this.userId = userId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Checking getClass means another AccountProfile implementation, or a subclass, is never
        // equal to this one, even when all four fields match.
        if (o == null || getClass() != o.getClass()) return false;

        AccountProfile that = (AccountProfile) o;

        // Each field is compared null-safely: two nulls match, but a null and a non-null value do
        // not.
        if (userId() != null ? !userId().equals(that.userId()) : that.userId() != null) return false;
        if (fullName() != null ? !fullName().equals(that.fullName()) : that.fullName() != null) return false;
        if (profilePictureUrl() != null ? !profilePictureUrl().equals(that.profilePictureUrl()) : that.profilePictureUrl() != null)
            return false;
        if (email() != null ? !email().equals(that.email()) : that.email() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal profiles give equal hashes; a
        // null field adds 0, so an all-null profile hashes to 0.
        int result = 0;
        result = 31 * result + (userId() != null ? userId().hashCode() : 0);
        result = 31 * result + (fullName() != null ? fullName().hashCode() : 0);
        result = 31 * result + (profilePictureUrl() != null ? profilePictureUrl().hashCode() : 0);
        result = 31 * result + (email() != null ? email().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AccountProfile{" +
                "userId=" + userId +
                ", fullName=" + fullName +
                ", profilePictureUrl=" + profilePictureUrl +
                ", email=" + email +
                '}';
    }

    @Nonnull
    public AccountProfile validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    @Override
    public AccountProfileImpl newCopy() {
        // Returns a separate instance, so later setter calls on either object do not affect the
        // other.
        return new AccountProfileImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull AccountProfile model) {
        userId = model.userId();
        fullName = model.fullName();
        profilePictureUrl = model.profilePictureUrl();
        email = model.email();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull AccountProfile model) {
        return new Builder(model);
    }

    public static class Builder {
        /**
         * The Builder works on this single instance: every setter call mutates it and build
         * returns that same object. Calling build twice therefore gives the same reference, and
         * later builder calls still change it.
         */
        private final AccountProfileImpl instance;

        public Builder() {
            instance = new AccountProfileImpl();
        }

        /**
         * Starts from a copy of template, so the template itself is not modified.
         */
        public Builder(@Nonnull AccountProfile template) {
            instance = new AccountProfileImpl(template);
        }

        public Builder userId(@Nullable String userId) {
            instance.setUserId(userId);
            return this;
        }

        public Builder fullName(String fullName) {
            instance.setFullName(fullName);
            return this;
        }

        public Builder profilePictureUrl(String profilePictureUrl) {
            instance.setProfilePictureUrl(profilePictureUrl);
            return this;
        }

        public Builder email(String email) {
            instance.setEmail(email);
            return this;
        }

        @Nonnull
        public AccountProfileImpl build() {
            return instance.applyDefaults();
        }
    }

    /**
     * Returns this unchanged; build and AccountProfileMapper.toObject both call it after the
     * fields are set.
     */
    public AccountProfileImpl applyDefaults() {
        return this;
    }
}
