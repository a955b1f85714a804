/*
 * Mutable model for a subscription's expiration date, filled through its setter or through the
 * nested Builder, and copied via copyFrom. java.util.Date is mutable, so both the getter and the
 * setter copy it. A Date passed in or handed out therefore cannot change the stored value. equals,
 * hashCode and toString depend on that field alone. validateNonnull and applyDefaults return the
 * instance unchanged.
 */
package com.evtevia.kit.google;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GooglePurchasedSubscriptionImpl implements GooglePurchasedSubscription, SCRATCHMutableCopyable<GooglePurchasedSubscription>
{
    /**
     * Package-private, so code in the same package that assigns it directly skips the copy the
     * setter makes.
     */
    Date expirationDate;

    public GooglePurchasedSubscriptionImpl(GooglePurchasedSubscription source)
    {
        this();
        copyFrom(source);
    }

    public GooglePurchasedSubscriptionImpl()
    {

    }

    @Nullable
    public Date expirationDate()
    {
        // Each call returns a new Date with the same millisecond value. Calling setTime on the
        // returned Date leaves the model unchanged.
        return expirationDate == null ? null : new Date(expirationDate.getTime());
    }

    public void setExpirationDate(Date expirationDate)
    {
        // Stores its own copy, so a later setTime on the argument does not reach the model. Null
        // stays null.
        this.expirationDate = expirationDate == null ? null : new Date(expirationDate.getTime());
    }

    @Override
    public boolean equals(Object that)
    {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass()) return false;
        GooglePurchasedSubscription thatModel = (GooglePurchasedSubscription) that;

        // Date.equals compares millisecond values, so two models with the same instant are equal.
        // Each getter call makes a fresh copy.
        if (expirationDate() != null ? !expirationDate().equals(thatModel.expirationDate()) : thatModel.expirationDate() != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        // Date.hashCode is derived from the millisecond value, so equal dates give equal hashes. A
        // null date gives 0.
        result = 31 * result + (expirationDate() != null ? expirationDate().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder toStringResult = new StringBuilder();
        toStringResult.append("GooglePurchasedSubscription").append("{");
        // Reads the field directly. Date.toString renders the instant in the JVM's default time
        // zone.
        toStringResult.append("expirationDate").append("=").append(this.expirationDate).append("}");
        return toStringResult.toString();
    }

    @Nonnull
    public GooglePurchasedSubscription validateNonnull()
    {
        List<String> nullFields = new ArrayList<>();

        // No field is checked here, so the list stays empty and this method never throws.
        if (!nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    @Nonnull
    public GooglePurchasedSubscriptionImpl newCopy()
    {
        return new GooglePurchasedSubscriptionImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull GooglePurchasedSubscription source)
    {
        // The reference is assigned without a further copy. When the source is a
        // GooglePurchasedSubscriptionImpl, its getter has already copied the Date, so the two
        // models do not share one object.
        this.expirationDate = source.expirationDate();
    }

    @Nonnull
    public static Builder builder()
    {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull GooglePurchasedSubscription source)
    {
        return new Builder(source);
    }

    public GooglePurchasedSubscriptionImpl applyDefaults()
    {
        return this;
    }

    /**
     * A builder for the model {@link GooglePurchasedSubscription}
     */
    public static class Builder
    {
        /**
         * The Builder owns one instance, and build returns that same object. Setter calls made on
         * the Builder after build still change the returned model.
         */
        private final GooglePurchasedSubscriptionImpl instance;

        public Builder()
        {
            instance = new GooglePurchasedSubscriptionImpl();
        }

        public Builder(@Nonnull GooglePurchasedSubscription source)
        {
            instance = new GooglePurchasedSubscriptionImpl(source);
        }

        public Builder expirationDate(Date expirationDate)
        {
            // Goes through the setter, so the Builder also stores a copy of the given Date.
            instance.setExpirationDate(expirationDate);
            return this;
        }

        /**
         * Build a new model.
         */
        @Nonnull
        public GooglePurchasedSubscriptionImpl build()
        {
            instance.applyDefaults();
            return instance;
        }
    }
}
