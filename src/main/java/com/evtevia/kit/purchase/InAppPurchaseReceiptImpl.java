/*
 * Mutable, serializable receipt model holding the four receipt values in plain fields. Instances
 * come from the no-argument constructor plus setters, as InAppPurchaseReceiptMapper builds them,
 * from the copy constructor, or from Builder. Builder sets values on one private instance and
 * returns it from build after applyDefaults. equals and hashCode cover all four fields, so
 * receipts with the same id, text and times compare equal however they were made.
 */
package com.evtevia.kit.purchase;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class InAppPurchaseReceiptImpl extends InAppPurchaseReceipt implements SCRATCHMutableCopyable<InAppPurchaseReceipt> {
    public InAppPurchaseReceiptImpl() {
    }

    /**
     * Copies every field from any InAppPurchaseReceipt, so newCopy and Builder(model) start from a
     * separate object whose fields can change without touching the source.
     */
    public InAppPurchaseReceiptImpl(InAppPurchaseReceipt model) {
        this();
        copyFrom(model);
    }

    // Fields
    String productId;
    String receipt;
    long purchaseTime;
    /**
     * Stays 0 until set, and only -1 counts as no expiry, so an unset value reads as an expiry at
     * the epoch.
     */
    long expirationTime;

    // Getters
    @Override
    public String productId() {
        return productId;
    }

    @Override
    public String receipt() {
        return receipt;
    }

    @Override
    public long purchaseTime() {
        return purchaseTime;
    }

    @Override
    public long expirationTime() {
        return expirationTime;
    }

    // Setters
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }


    // Equals / Hash code / toString
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        // Using getClass rather than instanceof means a subclass instance never equals an
        // InAppPurchaseReceiptImpl, even when all fields match.
        if (o == null || getClass() != o.getClass()) { return false; }

        InAppPurchaseReceipt that = (InAppPurchaseReceipt) o;
        // Null-safe check: two null ids match, while a null id and a non-null id do not.
        if (productId() != null ? !productId().equals(that.productId()) : that.productId() != null) { return false; }
        if (receipt() != null ? !receipt().equals(that.receipt()) : that.receipt() != null) { return false; }
        if (purchaseTime() != that.purchaseTime()) { return false; }
        if (expirationTime() != that.expirationTime()) { return false; }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (productId() != null ? productId().hashCode() : 0);
        result = 31 * result + (receipt() != null ? receipt().hashCode() : 0);
        // Each long is folded into an int by XORing its high 32 bits into its low 32 bits; for
        // example, purchaseTime 0 adds 0 and purchaseTime 1 adds 1 before the next multiply by 31.
        result = 31 * result + (int) (purchaseTime() ^ (purchaseTime() >>> 32));
        result = 31 * result + (int) (expirationTime() ^ (expirationTime() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly and prints a null id or receipt as the text null.
        return "InAppPurchaseReceipt{" +
            "productId=" + productId +
            ", receipt=" + receipt +
            ", purchaseTime=" + purchaseTime +
            ", expirationTime=" + expirationTime +
            "}";
    }

    // Validate nonnull
    @Nonnull
    @SuppressWarnings({"deprecation", "ConstantConditions"})
    public InAppPurchaseReceipt validateNonnull() {
        List<String> nullableFields = new ArrayList<>();
        // No field is ever added to nullableFields, so this returns this without throwing.
        if (!nullableFields.isEmpty()) { throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullableFields, ", ")); }
        return this;
    }

    // Copy
    @Nonnull @Override
    public InAppPurchaseReceiptImpl newCopy() {
        return new InAppPurchaseReceiptImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull InAppPurchaseReceipt model) {
        this.productId = model.productId();
        this.receipt = model.receipt();
        this.purchaseTime = model.purchaseTime();
        this.expirationTime = model.expirationTime();
    }

    // Builder
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull InAppPurchaseReceipt model) {
        return new Builder(model);
    }

    public static class Builder {
        /**
         * One instance serves the builder for its whole life, and build returns that same object,
         * so setter calls made on the builder after build still change the returned receipt.
         */
        private final InAppPurchaseReceiptImpl instance;

        public Builder() {
            this.instance = new InAppPurchaseReceiptImpl();
        }

        public Builder(@Nonnull InAppPurchaseReceipt model) {
            this.instance = new InAppPurchaseReceiptImpl(model);
        }

        public Builder productId(String productId) {
            instance.setProductId(productId);
            return this;
        }

        public Builder receipt(String receipt) {
            instance.setReceipt(receipt);
            return this;
        }

        public Builder purchaseTime(long purchaseTime) {
            instance.setPurchaseTime(purchaseTime);
            return this;
        }

        public Builder expirationTime(long expirationTime) {
            instance.setExpirationTime(expirationTime);
            return this;
        }

        @Nonnull
        public InAppPurchaseReceiptImpl build() {
            return instance.applyDefaults();
        }
    }

    // Apply Defaults
    public InAppPurchaseReceiptImpl applyDefaults() {
        // Sets nothing, so build returns the fields exactly as the builder set them.
        return this;
    }
}
