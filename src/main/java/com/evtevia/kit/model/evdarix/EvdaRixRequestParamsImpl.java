/*
 * Holds the two required values of an EvdaRix request, an auth object and a point-of-sale string,
 * in a mutable object that the builder, the setters, the copy constructor and
 * EvdaRixRequestParamsMapper all fill. None of these paths checks for nulls. A caller must run
 * validateNonnull to get that check, and the mapper does so. equals and hashCode compare the two
 * values, so two separately built objects with the same contents are equal.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Mutable implementation of EvdaRixRequestParams. Both fields are declared nonnull, but the
 * package-private constructor leaves them null until a setter, copyFrom or the builder fills them.
 * validateNonnull is what enforces the rule.
 */
public class EvdaRixRequestParamsImpl implements EvdaRixRequestParams, SCRATCHMutableCopyable<EvdaRixRequestParams> {

    @Nonnull
    EvdaRixRequestAuthParam auth;

    @Nonnull
    String pointOfSale;

    /******************************************************************************
      Factory
     ******************************************************************************/

    public EvdaRixRequestParamsImpl(EvdaRixRequestParams evdaRixRequestParams) {
        // copyFrom reads other.auth() straight away, so passing a null source throws
        // NullPointerException here.
        this();
        copyFrom(evdaRixRequestParams);
    }

    /* package */ EvdaRixRequestParamsImpl() {
    }

    /******************************************************************************
      EvdaRixRequestParams
     ******************************************************************************/

    @Override
    @Nonnull
    public EvdaRixRequestAuthParam auth() {
        // Returns null, despite the annotation, if nothing has set auth yet.
        return auth;
    }

    @Override
    @Nonnull
    public String pointOfSale() {
        return pointOfSale;
    }

    /******************************************************************************
      Getters / Setters
     ******************************************************************************/

    public void setAuth(@Nonnull EvdaRixRequestAuthParam auth) {
        this.auth = auth;
    }

    public void setPointOfSale(@Nonnull String pointOfSale) {
        this.pointOfSale = pointOfSale;
    }

    /******************************************************************************
      Object
     ******************************************************************************/

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means another implementation of EvdaRixRequestParams, or a
        // subclass, never equals this one, even with identical values.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast cannot fail, because the class check above has already matched the exact
        // runtime class.
        EvdaRixRequestParams that = (EvdaRixRequestParams) o;

        // Each field is compared null-safely. Two instances that both have a null auth count as
        // equal on that field.
        if (auth() != null ? !auth().equals(that.auth()) : that.auth() != null) return false;
        if (pointOfSale() != null ? !pointOfSale().equals(that.pointOfSale()) : that.pointOfSale() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Uses the same two fields as equals, so equal objects get equal hashes. Worked case: with
        // both fields null, result is 31*0+0, then 31*0+0, which is 0.
        result = 31 * result + (auth() != null ? auth().hashCode() : 0);
        result = 31 * result + (pointOfSale() != null ? pointOfSale().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so unset values print as "null". The auth part is whatever
        // auth's own toString returns.
        return "EvdaRixRequestParams{auth=" + auth + ", pointOfSale=" + pointOfSale + '}';
    }

    /******************************************************************************
      Validation
     ******************************************************************************/

    @Nonnull
    public EvdaRixRequestParams validateNonnull() {
        // Collects every missing name before throwing, so one exception reports all of them. With
        // both fields null, the message is "Null nonnull fields: " followed by auth and
        // pointOfSale joined by ", ".
        List<String> nullFields = new ArrayList<String>();
        if (auth() == null)
            nullFields.add("auth");
        if (pointOfSale() == null)
            nullFields.add("pointOfSale");

        if (!nullFields.isEmpty())
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));

        return this;
    }

    /******************************************************************************
      SCRATCHMutableCopyable
     ******************************************************************************/

    @Nonnull
    @Override
    public EvdaRixRequestParamsImpl newCopy() {
        // Goes through the copy constructor, so the copy gets its own EvdaRixRequestAuthParamImpl
        // and does not share auth with this object.
        return new EvdaRixRequestParamsImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull EvdaRixRequestParams other) {
        // auth is rebuilt as a new EvdaRixRequestAuthParamImpl from the source's auth instead of
        // sharing the reference. A null auth stays null.
        this.auth = other.auth() == null ? null : new EvdaRixRequestAuthParamImpl(other.auth());
        // The String is shared as it is. Strings are immutable, so changes to the copy can never
        // reach the source.
        this.pointOfSale = other.pointOfSale();
    }

    /******************************************************************************
      Builder
     ******************************************************************************/

    @Nonnull
    public static EvdaRixRequestParamsImpl.Builder builder() {
        return new EvdaRixRequestParamsImpl.Builder();
    }

    @Nonnull
    public static EvdaRixRequestParamsImpl.Builder builder(@Nonnull EvdaRixRequestParams template) {
        return new EvdaRixRequestParamsImpl.Builder(template);
    }

    /**
     * Fills no defaults for either field. A built object can still hold nulls until
     * validateNonnull is called.
     */
    public EvdaRixRequestParamsImpl applyDefaults() {
        return this;
    }

    /**
     * The annotation lists both fields. Neither field gets a value from applyDefaults, so both
     * must be set on the builder.
     */
    @SCRATCHBuilderCheck({"auth", "pointOfSale"})
    public static class Builder {

        // The builder mutates this one instance, and build() returns that same object. Calling a
        // setter after build() changes the object that was already returned, and a second build()
        // returns the same reference.
        private final EvdaRixRequestParamsImpl instance;

        public Builder() {
            instance = new EvdaRixRequestParamsImpl();
        }

        public Builder(@Nonnull EvdaRixRequestParams template) {
            // The template is copied through copyFrom, so the builder never mutates the template's
            // auth.
            instance = new EvdaRixRequestParamsImpl(template);
        }

        public EvdaRixRequestParamsImpl.Builder auth(@Nonnull EvdaRixRequestAuthParam auth) {
            instance.setAuth(auth);
            return this;
        }

        public EvdaRixRequestParamsImpl.Builder pointOfSale(@Nonnull String pointOfSale) {
            instance.setPointOfSale(pointOfSale);
            return this;
        }

        @Nonnull
        public EvdaRixRequestParamsImpl build() {
            // Returns the instance without validating it. Missing fields show up only if the
            // caller runs validateNonnull.
            return instance.applyDefaults();
        }
    }
}
