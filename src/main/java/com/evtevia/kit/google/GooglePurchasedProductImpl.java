/*
 * Mutable model holding one nullable purchase state, filled either through its setter or through
 * the nested Builder, which wraps a single instance. The copy constructor and newCopy both go
 * through copyFrom. equals, hashCode and toString all rest on that one field. validateNonnull and
 * applyDefaults hand back the same instance unchanged.
 */
package com.evtevia.kit.google;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GooglePurchasedProductImpl implements GooglePurchasedProduct, SCRATCHMutableCopyable<GooglePurchasedProduct>
{
    /**
     * Package-private, so code in the same package can assign it without the setter. It holds null
     * when no state was set or when the deserializer saw a value other than 0 or 1.
     */
    GooglePurchasedProduct.PurchaseState purchaseState;

    public GooglePurchasedProductImpl(GooglePurchasedProduct source)
    {
        this();
        // Runs right after the no-argument constructor and reads the source at once, so the source
        // must not be null.
        copyFrom(source);
    }

    public GooglePurchasedProductImpl()
    {

    }

    /**
     * The purchase state of the order.
     *
     * <ul>
     * <li><b>Node name:</b> {@code purchaseState}</li>
     * </ul>
     */
    @Nullable
    public PurchaseState purchaseState()
    {
        return purchaseState;
    }

    public void setPurchaseState(PurchaseState purchaseState)
    {
        this.purchaseState = purchaseState;
    }

    @Override
    public boolean equals(Object that)
    {
        if (this == that) return true;
        // The getClass check means an object of a different GooglePurchasedProduct implementation
        // never equals this one, even with the same state.
        if (that == null || getClass() != that.getClass()) return false;
        GooglePurchasedProduct thatModel = (GooglePurchasedProduct) that;

        // Null-safe comparison: two models whose states are both null count as equal.
        if (purchaseState() != null ? !purchaseState().equals(thatModel.purchaseState()) : thatModel.purchaseState() != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        // Starting from 0, the result is 31 * 0 + hash, so it is just the enum constant's hash, or
        // 0 when the state is null.
        result = 31 * result + (purchaseState() != null ? purchaseState().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder toStringResult = new StringBuilder();
        toStringResult.append("GooglePurchasedProduct").append("{");
        // Reads the field directly. A model with no state prints as
        // GooglePurchasedProduct{purchaseState=null}.
        toStringResult.append("purchaseState").append("=").append(this.purchaseState).append("}");
        return toStringResult.toString();
    }

    @Nonnull
    public GooglePurchasedProduct validateNonnull()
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
    public GooglePurchasedProductImpl newCopy()
    {
        return new GooglePurchasedProductImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull GooglePurchasedProduct source)
    {
        // Enum constants are shared singletons, so copying the reference fully copies the state.
        this.purchaseState = source.purchaseState();
    }

    @Nonnull
    public static Builder builder()
    {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull GooglePurchasedProduct source)
    {
        return new Builder(source);
    }

    public GooglePurchasedProductImpl applyDefaults()
    {
        return this;
    }

    /**
     * A builder for the model {@link GooglePurchasedProduct}
     */
    public static class Builder
    {
        /**
         * The Builder owns one instance, and build returns that same object. Setter calls made on
         * the Builder after build therefore still change the returned model.
         */
        private final GooglePurchasedProductImpl instance;

        public Builder()
        {
            instance = new GooglePurchasedProductImpl();
        }

        public Builder(@Nonnull GooglePurchasedProduct source)
        {
            instance = new GooglePurchasedProductImpl(source);
        }

        public Builder purchaseState(PurchaseState purchaseState)
        {
            instance.setPurchaseState(purchaseState);
            return this;
        }

        /**
         * Build a new model.
         */
        @Nonnull
        public GooglePurchasedProductImpl build()
        {
            // applyDefaults returns the instance unchanged, so build only hands back what the
            // setters stored.
            instance.applyDefaults();
            return instance;
        }
    }
}
