/*
 * Mutable model behind LeDevoirSubscriptionInfo with a single field, the subscription type. It can
 * be filled by the setter, by copying another info through the copy constructor or copyFrom, or
 * through its Builder. build returns the builder's own instance after applyDefaults, which changes
 * nothing. Equality, hashing and toString all depend on that one field.
 */
package com.evtevia.editions.ledevoir.subscription;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class LeDevoirSubscriptionInfoImpl implements LeDevoirSubscriptionInfo, SCRATCHMutableCopyable<LeDevoirSubscriptionInfo> {

    /**
     * Package-private, so code in this package can set it directly without the setter.
     */
    LeDevoirSubscriptionType subscriptionType;

    public LeDevoirSubscriptionInfoImpl(LeDevoirSubscriptionInfo obj) {
        this();
        // copyFrom reads through the interface, so any implementation can be copied; the type
        // reference is shared, not cloned.
        copyFrom(obj);
    }

    public LeDevoirSubscriptionInfoImpl() {
    }

    public LeDevoirSubscriptionType subscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(LeDevoirSubscriptionType value) {
        this.subscriptionType = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so an instance never equals a subclass instance or another
        // implementation of the interface, even with the same type.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        LeDevoirSubscriptionInfo that = (LeDevoirSubscriptionInfo) o;
        // Two null types count as equal, which matches hashCode returning 0 for a null type.
        if (subscriptionType() != null ? !subscriptionType().equals(that.subscriptionType()) : that.subscriptionType() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With one field, this is just the type's hash code, or 0 when the type is null.
        result = (31 * result) + (subscriptionType() != null ? subscriptionType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LeDevoirSubscriptionInfo{");
        sb.append("subscriptionType=").append(subscriptionType);
        sb.append('}');
        return sb.toString();
    }

    @Nonnull
    public LeDevoirSubscriptionInfo validateNonnull() {
        List<String> fieldsWithNullValue = new ArrayList<String>();
        if (fieldsWithNullValue.size() > 0) {
            throw new SCRATCHModelNullFieldException((("Null nonnull fields: " + SCRATCHStringUtils.join(fieldsWithNullValue, ", "))));
        }
        return this;
    }

    @Nonnull
    public LeDevoirSubscriptionInfoImpl newCopy() {
        return new LeDevoirSubscriptionInfoImpl(this);
    }

    public void copyFrom(@Nonnull LeDevoirSubscriptionInfo obj) {
        subscriptionType = obj.subscriptionType();
    }

    @Nonnull
    public static LeDevoirSubscriptionInfoImpl.Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static LeDevoirSubscriptionInfoImpl.Builder builder(@Nonnull LeDevoirSubscriptionInfo source) {
        return new Builder(source);
    }

    public LeDevoirSubscriptionInfoImpl applyDefaults() {
        LeDevoirSubscriptionInfoImpl data = this;
        return data;
    }

    public static class Builder {

        private final LeDevoirSubscriptionInfoImpl instance;

        public Builder() {
            instance = new LeDevoirSubscriptionInfoImpl();
        }

        public Builder(@Nonnull LeDevoirSubscriptionInfo source) {
            instance = new LeDevoirSubscriptionInfoImpl(source);
        }

        public LeDevoirSubscriptionInfoImpl.Builder subscriptionType(LeDevoirSubscriptionType subscriptionType) {
            instance.setSubscriptionType(subscriptionType);
            return this;
        }

        @Nonnull
        public LeDevoirSubscriptionInfoImpl build() {
            // Returns the same object the builder holds, so setter calls made on the builder after
            // build also change the built info.
            return this.instance.applyDefaults();
        }

    }    
}
