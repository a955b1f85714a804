/*
 * Holds eleven string settings for an environment as a mutable value object: five marked required
 * and six optional. Each setting has a getter that implements KITEnvironmentConfig and a plain
 * setter. Instances are filled in one of three ways: field by field through the setters, through
 * the nested Builder that wraps one instance and forwards to those setters, or all at once by
 * copyFrom, which the copy constructor and newCopy use. equals and hashCode walk the same eleven
 * accessors in the same order, so the two stay consistent. The required fields are enforced only
 * when validateNonnull is called; neither the setters nor build check them.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITEnvironmentConfigImpl implements KITEnvironmentConfig, SCRATCHMutableCopyable<KITEnvironmentConfig> {
    @Nullable
    String authenticationBaseUrl;

    @Nullable
    String authenticationPassword;

    @Nullable
    String authenticationUsername;

    /**
     * First of the five required fields. After the no-arg constructor it stays null until a
     * setter, copyFrom or the Builder assigns it, and validateNonnull is what reports it if it is
     * still null.
     */
    @Nonnull
    String evteviaAnalyticsApiKey;

    @Nonnull
    String evteviaAnalyticsClientKey;

    @Nonnull
    String evteviaAnalyticsOrigin;

    @Nonnull
    String evteviaBaseUrl;

    @Nonnull
    String documentsBaseUrl;

    @Nullable
    String readersBaseUrl;

    @Nullable
    String readersUserPoolId;

    @Nullable
    String sharingBaseUrl;

    /**
     * Runs the empty constructor, then copyFrom takes all eleven values from config's accessors,
     * so config may be any KITEnvironmentConfig implementation, not only this class.
     */
    public KITEnvironmentConfigImpl(KITEnvironmentConfig config) {
        this();
        copyFrom(config);
    }

    /**
     * Package-private, so code outside this package gets instances through builder(), the copy
     * constructor or newCopy. The mapper in this package uses it and then sets every field.
     */
    KITEnvironmentConfigImpl() {
    }

    @Override
    @Nullable
    public String authenticationBaseUrl() {
        return authenticationBaseUrl;
    }

    @Override
    @Nullable
    public String authenticationPassword() {
        return authenticationPassword;
    }

    @Override
    @Nullable
    public String authenticationUsername() {
        return authenticationUsername;
    }

    @Override
    @Nonnull
    public String evteviaAnalyticsApiKey() {
        return evteviaAnalyticsApiKey;
    }

    @Override
    @Nonnull
    public String evteviaAnalyticsClientKey() {
        return evteviaAnalyticsClientKey;
    }

    @Override
    @Nonnull
    public String evteviaAnalyticsOrigin() {
        return evteviaAnalyticsOrigin;
    }

    @Override
    @Nonnull
    public String evteviaBaseUrl() {
        return evteviaBaseUrl;
    }

    @Override
    @Nonnull
    public String documentsBaseUrl() {
        return documentsBaseUrl;
    }

    @Override
    @Nullable
    public String readersBaseUrl() {
        return readersBaseUrl;
    }

    @Override
    @Nullable
    public String readersUserPoolId() {
        return readersUserPoolId;
    }

    @Override
    @Nullable
    public String sharingBaseUrl() {
        return sharingBaseUrl;
    }

    public void setAuthenticationBaseUrl(@Nullable String authenticationBaseUrl) {
        this.authenticationBaseUrl = authenticationBaseUrl;
    }

    public void setAuthenticationPassword(@Nullable String authenticationPassword) {
        this.authenticationPassword = authenticationPassword;
    }

    public void setAuthenticationUsername(@Nullable String authenticationUsername) {
        this.authenticationUsername = authenticationUsername;
    }

    public void setEvteviaAnalyticsApiKey(@Nonnull String evteviaAnalyticsApiKey) {
        this.evteviaAnalyticsApiKey = evteviaAnalyticsApiKey;
    }

    public void setEvteviaAnalyticsClientKey(@Nonnull String evteviaAnalyticsClientKey) {
        this.evteviaAnalyticsClientKey = evteviaAnalyticsClientKey;
    }

    public void setEvteviaAnalyticsOrigin(@Nonnull String evteviaAnalyticsOrigin) {
        this.evteviaAnalyticsOrigin = evteviaAnalyticsOrigin;
    }

    public void setEvteviaBaseUrl(@Nonnull String evteviaBaseUrl) {
        this.evteviaBaseUrl = evteviaBaseUrl;
    }

    public void setDocumentsBaseUrl(@Nonnull String documentsBaseUrl) {
        this.documentsBaseUrl = documentsBaseUrl;
    }

    public void setReadersBaseUrl(@Nullable String readersBaseUrl) {
        this.readersBaseUrl = readersBaseUrl;
    }

    public void setReadersUserPoolId(@Nullable String readersUserPoolId) {
        this.readersUserPoolId = readersUserPoolId;
    }

    public void setSharingBaseUrl(@Nullable String sharingBaseUrl) {
        this.sharingBaseUrl = sharingBaseUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact-class comparison means only another object of this very class can be equal. A
        // different KITEnvironmentConfig implementation, or a subclass, holding identical values
        // returns false.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        KITEnvironmentConfig that = (KITEnvironmentConfig) o;

        // Each field is compared null-safely through the accessors: two nulls match, null against
        // a value does not match, and otherwise String.equals decides.
        if (authenticationBaseUrl() != null ? !authenticationBaseUrl().equals(that.authenticationBaseUrl()) : that
                .authenticationBaseUrl() != null) {
            return false;
        }
        if (authenticationPassword() != null ? !authenticationPassword().equals(that.authenticationPassword()) : that
                .authenticationPassword() != null) {
            return false;
        }
        if (authenticationUsername() != null ? !authenticationUsername().equals(that.authenticationUsername()) : that
                .authenticationUsername() != null) {
            return false;
        }
        if (evteviaAnalyticsApiKey() != null ? !evteviaAnalyticsApiKey().equals(that.evteviaAnalyticsApiKey()) : that
                .evteviaAnalyticsApiKey() != null) {
            return false;
        }
        if (evteviaAnalyticsClientKey() != null ? !evteviaAnalyticsClientKey().equals(that.evteviaAnalyticsClientKey()) :
                that.evteviaAnalyticsClientKey() != null) {
            return false;
        }
        if (evteviaAnalyticsOrigin() != null ? !evteviaAnalyticsOrigin().equals(that.evteviaAnalyticsOrigin()) : that
                .evteviaAnalyticsOrigin() != null) {
            return false;
        }
        if (evteviaBaseUrl() != null ? !evteviaBaseUrl().equals(that.evteviaBaseUrl()) : that.evteviaBaseUrl() != null) {
            return false;
        }
        if (documentsBaseUrl() != null ? !documentsBaseUrl().equals(that.documentsBaseUrl()) : that
                .documentsBaseUrl() != null) {
            return false;
        }
        if (readersBaseUrl() != null ? !readersBaseUrl().equals(that.readersBaseUrl()) : that.readersBaseUrl() != null) {
            return false;
        }
        if (readersUserPoolId() != null ? !readersUserPoolId().equals(that.readersUserPoolId()) : that
                .readersUserPoolId() != null) {
            return false;
        }
        // The last field's comparison is returned directly instead of being followed by a final
        // return true.
        return sharingBaseUrl() != null ? sharingBaseUrl().equals(that.sharingBaseUrl()) : that.sharingBaseUrl() ==
                null;

    }

    @Override
    public int hashCode() {
        // This is a 31-multiplier fold over the same eleven accessors in equals order, with null
        // adding 0. Example: if only sharingBaseUrl is set, every earlier step leaves result at 0,
        // so the hash equals sharingBaseUrl's own hash. If only authenticationBaseUrl is set, with
        // hash h, the result is h times 31 to the tenth power, wrapped to int.
        int result = 0;
        result = 31 * result + (authenticationBaseUrl() != null ? authenticationBaseUrl().hashCode() : 0);
        result = 31 * result + (authenticationPassword() != null ? authenticationPassword().hashCode() : 0);
        result = 31 * result + (authenticationUsername() != null ? authenticationUsername().hashCode() : 0);
        result = 31 * result + (evteviaAnalyticsApiKey() != null ? evteviaAnalyticsApiKey().hashCode() : 0);
        result = 31 * result + (evteviaAnalyticsClientKey() != null ? evteviaAnalyticsClientKey().hashCode() : 0);
        result = 31 * result + (evteviaAnalyticsOrigin() != null ? evteviaAnalyticsOrigin().hashCode() : 0);
        result = 31 * result + (evteviaBaseUrl() != null ? evteviaBaseUrl().hashCode() : 0);
        result = 31 * result + (documentsBaseUrl() != null ? documentsBaseUrl().hashCode() : 0);
        result = 31 * result + (readersBaseUrl() != null ? readersBaseUrl().hashCode() : 0);
        result = 31 * result + (readersUserPoolId() != null ? readersUserPoolId().hashCode() : 0);
        result = 31 * result + (sharingBaseUrl() != null ? sharingBaseUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the raw fields under the interface name KITEnvironmentConfig, not the class name.
        // A null field prints as the text null.
        return "KITEnvironmentConfig{" +
                "authenticationBaseUrl=" + authenticationBaseUrl +
                ", authenticationPassword=" + authenticationPassword +
                ", authenticationUsername=" + authenticationUsername +
                ", evteviaAnalyticsApiKey=" + evteviaAnalyticsApiKey +
                ", evteviaAnalyticsClientKey=" + evteviaAnalyticsClientKey +
                ", evteviaAnalyticsOrigin=" + evteviaAnalyticsOrigin +
                ", evteviaBaseUrl=" + evteviaBaseUrl +
                ", documentsBaseUrl=" + documentsBaseUrl +
                ", readersBaseUrl=" + readersBaseUrl +
                ", readersUserPoolId=" + readersUserPoolId +
                ", sharingBaseUrl=" + sharingBaseUrl +
                "}";
    }

    /**
     * Collects every missing required field before throwing, so one message names them all, e.g.
     * "Null nonnull fields: evteviaBaseUrl, documentsBaseUrl". The six nullable fields are never
     * checked. Returns this so it can be chained.
     */
    @Nonnull
    public KITEnvironmentConfig validateNonnull() {
        // Checks run in field declaration order, so the missing names appear in that order in the
        // message.
        List<String> fields = new ArrayList<String>();
        if (evteviaAnalyticsApiKey() == null) {
            fields.add("evteviaAnalyticsApiKey");
        }

        if (evteviaAnalyticsClientKey() == null) {
            fields.add("evteviaAnalyticsClientKey");
        }

        if (evteviaAnalyticsOrigin() == null) {
            fields.add("evteviaAnalyticsOrigin");
        }

        if (evteviaBaseUrl() == null) {
            fields.add("evteviaBaseUrl");
        }

        if (documentsBaseUrl() == null) {
            fields.add("documentsBaseUrl");
        }

        // An empty list means all five required fields are set, so nothing is thrown.
        if (!fields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: "
                    + SCRATCHStringUtils.join(fields, ", "));
        }
        return this;
    }

    @Override
    @Nonnull
    public KITEnvironmentConfigImpl newCopy() {
        // The new object holds the same eleven String references. Strings are immutable, so later
        // setter calls on either object do not affect the other.
        return new KITEnvironmentConfigImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull KITEnvironmentConfig original) {
        this.authenticationBaseUrl = original.authenticationBaseUrl();
        this.authenticationPassword = original.authenticationPassword();
        this.authenticationUsername = original.authenticationUsername();
        this.evteviaAnalyticsApiKey = original.evteviaAnalyticsApiKey();
        this.evteviaAnalyticsClientKey = original.evteviaAnalyticsClientKey();
        this.evteviaAnalyticsOrigin = original.evteviaAnalyticsOrigin();
        this.evteviaBaseUrl = original.evteviaBaseUrl();
        this.documentsBaseUrl = original.documentsBaseUrl();
        this.readersBaseUrl = original.readersBaseUrl();
        this.readersUserPoolId = original.readersUserPoolId();
        this.sharingBaseUrl = original.sharingBaseUrl();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITEnvironmentConfig original) {
        // The returned Builder starts from a copy of original, so original itself is not changed
        // by the builder's methods.
        return new Builder(original);
    }

    /**
     * Makes no changes and returns this. Builder.build and KITEnvironmentConfigMapper.toObject
     * both call it before handing out an instance.
     */
    public KITEnvironmentConfigImpl applyDefaults() {
        return this;
    }

    /**
     * Lists the same five required names that validateNonnull checks.
     */
    @SCRATCHBuilderCheck({
            "evteviaAnalyticsApiKey",
            "evteviaAnalyticsClientKey",
            "evteviaAnalyticsOrigin",
            "evteviaBaseUrl",
            "documentsBaseUrl",
    })
    public static class Builder {
        // This is the single object the builder mutates. build returns this same instance rather
        // than a copy, so a builder method called after build also changes the built object.
        private final KITEnvironmentConfigImpl instance;

        public Builder() {
            instance = new KITEnvironmentConfigImpl();
        }

        public Builder(@Nonnull KITEnvironmentConfig original) {
            instance = new KITEnvironmentConfigImpl(original);
        }

        // Each builder method forwards to the matching setter and returns this for chaining. Null
        // is accepted for every field, including the required ones.
        public Builder authenticationBaseUrl(@Nullable String authenticationBaseUrl) {
            instance.setAuthenticationBaseUrl(authenticationBaseUrl);
            return this;
        }

        public Builder authenticationPassword(@Nullable String authenticationPassword) {
            instance.setAuthenticationPassword(authenticationPassword);
            return this;
        }

        public Builder authenticationUsername(@Nullable String authenticationUsername) {
            instance.setAuthenticationUsername(authenticationUsername);
            return this;
        }

        public Builder evteviaAnalyticsApiKey(@Nonnull String evteviaAnalyticsApiKey) {
            instance.setEvteviaAnalyticsApiKey(evteviaAnalyticsApiKey);
            return this;
        }

        public Builder evteviaAnalyticsClientKey(@Nonnull String evteviaAnalyticsClientKey) {
            instance.setEvteviaAnalyticsClientKey(evteviaAnalyticsClientKey);
            return this;
        }

        public Builder evteviaAnalyticsOrigin(@Nonnull String evteviaAnalyticsOrigin) {
            instance.setEvteviaAnalyticsOrigin(evteviaAnalyticsOrigin);
            return this;
        }

        public Builder evteviaBaseUrl(@Nonnull String evteviaBaseUrl) {
            instance.setEvteviaBaseUrl(evteviaBaseUrl);
            return this;
        }

        public Builder documentsBaseUrl(@Nonnull String documentsBaseUrl) {
            instance.setDocumentsBaseUrl(documentsBaseUrl);
            return this;
        }

        public Builder readersBaseUrl(@Nullable String readersBaseUrl) {
            instance.setReadersBaseUrl(readersBaseUrl);
            return this;
        }

        public Builder readersUserPoolId(@Nullable String readersUserPoolId) {
            instance.setReadersUserPoolId(readersUserPoolId);
            return this;
        }

        public Builder sharingBaseUrl(@Nullable String sharingBaseUrl) {
            instance.setSharingBaseUrl(sharingBaseUrl);
            return this;
        }

        @Nonnull
        public KITEnvironmentConfigImpl build() {
            // Does not call validateNonnull, so a config missing required fields can come out of
            // here; calling validateNonnull on the result reports them.
            return instance.applyDefaults();
        }
    }
}
