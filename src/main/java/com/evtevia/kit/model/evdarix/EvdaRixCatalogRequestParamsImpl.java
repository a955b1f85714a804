/*
 * Holds the parameters of a catalog request as a mutable value object that the mapper fills from
 * JSON and the builder fills in code. Both paths call applyDefaults, which puts a default into
 * withAddIns when it is null. The mapper then calls validateNonnull, which throws if
 * acceptFormats, auth or pointOfSale is still null; the builder's build() stops after defaults.
 * copyFrom gives a copy its own acceptFormats list and a new auth object, so the copy can be
 * changed without touching its source. equals and hashCode cover all five fields.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class EvdaRixCatalogRequestParamsImpl implements EvdaRixCatalogRequestParams, SCRATCHMutableCopyable<EvdaRixCatalogRequestParams> {
    /**
     * Declared nonnull but null until set; only validateNonnull enforces the annotation.
     */
    @Nonnull
    List<String> acceptFormats;

    /**
     * Primitive, so it is 0 when never set and is left out of the null checks.
     */
    int issuesByVersion;

    /**
     * The one nullable field; applyDefaults replaces null here with a provided default.
     */
    Boolean withAddIns;

    @Nonnull
    EvdaRixRequestAuthParam auth;

    @Nonnull
    String pointOfSale;

    /**
     * Copy constructor: runs the empty constructor then copyFrom, so the new object shares neither
     * the list nor the auth instance with object.
     */
    public EvdaRixCatalogRequestParamsImpl(EvdaRixCatalogRequestParams object) {
        this();
        copyFrom(object);
    }

    /**
     * Package-private, so outside code reaches an empty instance only through the builder or the
     * mapper.
     */
    EvdaRixCatalogRequestParamsImpl() {
    }

    @Nonnull
    @Override
    public List<String> acceptFormats() {
        return this.acceptFormats;
    }

    @Override
    public int issuesByVersion() {
        return this.issuesByVersion;
    }

    @Override
    public Boolean withAddIns() {
        return this.withAddIns;
    }

    @Nonnull
    @Override
    public EvdaRixRequestAuthParam auth() {
        return this.auth;
    }

    @Nonnull
    @Override
    public String pointOfSale() {
        return this.pointOfSale;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this object.
     */
    public void setAcceptFormats(@Nonnull List<String> acceptFormats) {
        this.acceptFormats = acceptFormats;
    }

    public void setIssuesByVersion(int issuesByVersion) {
        this.issuesByVersion = issuesByVersion;
    }

    public void setWithAddIns(Boolean withAddIns) {
        this.withAddIns = withAddIns;
    }

    public void setAuth(@Nonnull EvdaRixRequestAuthParam auth) {
        this.auth = auth;
    }

    public void setPointOfSale(@Nonnull String pointOfSale) {
        this.pointOfSale = pointOfSale;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Compares exact runtime classes, so another implementation of EvdaRixCatalogRequestParams
        // with the same values is never equal to this one.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        EvdaRixCatalogRequestParams object = (EvdaRixCatalogRequestParams) other;

        if (acceptFormats() != null ? !acceptFormats().equals(object.acceptFormats()) : object.acceptFormats() != null) {
            return false;
        }
        if (issuesByVersion() != object.issuesByVersion()) {
            return false;
        }
        if (withAddIns() != null ? !withAddIns().equals(object.withAddIns()) : object.withAddIns() != null) {
            return false;
        }
        if (auth() != null ? !auth().equals(object.auth()) : object.auth() != null) {
            return false;
        }
        if (pointOfSale() != null ? !pointOfSale().equals(object.pointOfSale()) : object.pointOfSale() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field in with factor 31 in field order, null counting as 0; with only
        // issuesByVersion = 2 set the steps are 0, 2, 62, 1922, 59582.
        int result = 0;
        result = 31 * result + (acceptFormats() != null ? acceptFormats().hashCode() : 0);
        result = 31 * result + issuesByVersion();
        result = 31 * result + (withAddIns() != null ? withAddIns().hashCode() : 0);
        result = 31 * result + (auth() != null ? auth().hashCode() : 0);
        result = 31 * result + (pointOfSale() != null ? pointOfSale().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        final List<String> acceptFormats = this.acceptFormats;
        final int issuesByVersion = this.issuesByVersion;
        final Boolean withAddIns = this.withAddIns;
        final EvdaRixRequestAuthParam auth = this.auth;
        final String pointOfSale = this.pointOfSale;

        return "EvdaRixCatalogRequestParams{" +
                "acceptFormats=" + acceptFormats +
                ", issuesByVersion=" + issuesByVersion +
                ", withAddIns=" + withAddIns +
                ", auth=" + auth +
                ", pointOfSale=" + pointOfSale +
                '}';
    }

    @Nonnull
    public EvdaRixCatalogRequestParams validateNonnull() {
        // Collects every null required field before throwing, so one exception names them all,
        // e.g. "Null nonnull fields: auth, pointOfSale" when both are missing; withAddIns and
        // issuesByVersion are not checked.
        final List<String> nullNonnulls = new ArrayList<String>();

        if (acceptFormats() == null) {
            nullNonnulls.add("acceptFormats");
        }

        if (auth() == null) {
            nullNonnulls.add("auth");
        }

        if (pointOfSale() == null) {
            nullNonnulls.add("pointOfSale");
        }

        if (!nullNonnulls.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnulls, ", "));
        }

        return this;
    }

    public EvdaRixCatalogRequestParamsImpl applyDefaults() {
        // Only a null withAddIns is replaced; an explicit false is kept. The default comes from
        // SCRATCHDefaultProviderBoolean, given true under the "value" key.
        if (withAddIns() == null) {
            final Map parameters = SCRATCHMapBuilder.builder().and("value", true).build();
            setWithAddIns(new SCRATCHDefaultProviderBoolean().provide(Boolean.class, parameters));
        }

        return this;
    }

    @Nonnull
    @Override
    public EvdaRixCatalogRequestParamsImpl newCopy() {
        // Returns an independent copy built through the copy constructor.
        return new EvdaRixCatalogRequestParamsImpl(this);
    }

    /**
     * Returns null for null so an absent list stays absent; otherwise a new ArrayList holding the
     * same element references.
     */
    private List<String> copyStringList(List<String> source) {
        if (source == null) {
            return null;
        }

        final List<String> result = new ArrayList<String>();
        for (String member : source) {
            result.add(member);
        }

        return result;
    }

    @Override
    public void copyFrom(@Nonnull EvdaRixCatalogRequestParams object) {
        acceptFormats = copyStringList(object.acceptFormats());
        issuesByVersion = object.issuesByVersion();
        withAddIns = object.withAddIns();
        // auth is rebuilt as a new EvdaRixRequestAuthParamImpl from the source's auth rather than
        // shared; the String and Boolean fields are immutable and are assigned directly.
        auth = object.auth() == null ? null : new EvdaRixRequestAuthParamImpl(object.auth());
        pointOfSale = object.pointOfSale();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull EvdaRixCatalogRequestParams object) {
        return new Builder(object);
    }

    /**
     * The annotation names the three fields that have no default and must be set before build().
     */
    @SCRATCHBuilderCheck({"acceptFormats", "auth", "pointOfSale"})
    public static class Builder {
        // Single instance that every setter writes to and build() hands out, so calls made on the
        // builder after build() change the object already returned.
        private final EvdaRixCatalogRequestParamsImpl instance;

        public Builder() {
            this.instance = new EvdaRixCatalogRequestParamsImpl();
        }

        // Starts from a copy of object, so building never alters the source.
        public Builder(@Nonnull EvdaRixCatalogRequestParams object) {
            this.instance = new EvdaRixCatalogRequestParamsImpl(object);
        }

        public Builder acceptFormats(@Nonnull List<String> acceptFormats) {
            this.instance.setAcceptFormats(acceptFormats);

            return this;
        }

        public Builder addAcceptFormatsElement(@Nonnull String acceptFormats) {
            // Builds a fresh list on each call, copying any current formats, so a list passed
            // earlier to acceptFormats(...) is never modified; e.g. current ["a"] plus "b" gives a
            // new list ["a", "b"].
            final List<String> newValue = new ArrayList<String>();
            if (instance.acceptFormats() != null) {
                newValue.addAll(instance.acceptFormats());
            }
            newValue.add(acceptFormats);
            this.instance.setAcceptFormats(newValue);

            return this;
        }

        public Builder issuesByVersion(int issuesByVersion) {
            this.instance.setIssuesByVersion(issuesByVersion);

            return this;
        }

        public Builder withAddIns(Boolean withAddIns) {
            this.instance.setWithAddIns(withAddIns);

            return this;
        }

        public Builder auth(@Nonnull EvdaRixRequestAuthParam auth) {
            this.instance.setAuth(auth);

            return this;
        }

        public Builder pointOfSale(@Nonnull String pointOfSale) {
            this.instance.setPointOfSale(pointOfSale);

            return this;
        }

        @Nonnull
        public EvdaRixCatalogRequestParamsImpl build() {
            // Fills defaults but does not call validateNonnull, so nulls in required fields
            // surface only when a caller validates.
            this.instance.applyDefaults();

            return this.instance;
        }
    }
}
