package com.evtevia.editions.ledevoir;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Mutable model of one purchase registration. The Date field is copied on the way in and out, so
 * no caller can change it from outside. Strings need no copy.
 */
public class LeDevoirRegisterPurchaseInfoImpl implements LeDevoirRegisterPurchaseInfo, com.dralanor.scratch.model.SCRATCHMutableCopyable<LeDevoirRegisterPurchaseInfo> {
    Date date;
    String productId;
    String receipt;
    String email;
    String deviceId;

    /**
     * Takes every field from source. With an Impl source, date() yields a fresh Date, so the two
     * objects never share one.
     */
    public LeDevoirRegisterPurchaseInfoImpl(LeDevoirRegisterPurchaseInfo source) {
        this();
        copyFrom(source);
    }

    public LeDevoirRegisterPurchaseInfoImpl() {
        
    }

    /**
     * @inheritDoc
     */
    @Override
    public Date date() {
        // Returns a new Date each time, so changing the returned value leaves this object
        // untouched. Null stays null.
        return date == null ? null : new Date(date.getTime());
    }


    /**
     * @inheritDoc
     */
    @Override
    public String productId() {
        return productId;
    }


    /**
     * @inheritDoc
     */
    @Override
    public String receipt() {
        return receipt;
    }


    /**
     * @inheritDoc
     */
    @Override
    public String email() {
        return email;
    }


    /**
     * @inheritDoc
     */
    @Override
    public String deviceId() {
        return deviceId;
    }


    public void setDate(Date date) {
        // Stores a copy, so the caller may keep changing its own Date afterwards. For example,
        // after setting 1000 ms and then changing the original, this object still holds 1000 ms.
        this.date = date == null ? null : new Date(date.getTime());
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass equality means only two LeDevoirRegisterPurchaseInfoImpl objects can be equal.
        // All five fields must match, and null matches only null.
        if (o == null || getClass() != o.getClass()) return false;

        LeDevoirRegisterPurchaseInfo that = (LeDevoirRegisterPurchaseInfo) o;

        if (date() != null ? !date().equals(that.date()) : that.date() != null) return false; 
        if (productId() != null ? !productId().equals(that.productId()) : that.productId() != null) return false; 
        if (receipt() != null ? !receipt().equals(that.receipt()) : that.receipt() != null) return false; 
        if (email() != null ? !email().equals(that.email()) : that.email() != null) return false; 
        if (deviceId() != null ? !deviceId().equals(that.deviceId()) : that.deviceId() != null) return false; 

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Fields fold in the same order equals checks them: result = 31 * result + hash, with null
        // counting as 0. With only deviceId set, the result equals deviceId's hash.
        result = 31 * result + (date() != null ? date().hashCode() : 0);
        result = 31 * result + (productId() != null ? productId().hashCode() : 0);
        result = 31 * result + (receipt() != null ? receipt().hashCode() : 0);
        result = 31 * result + (email() != null ? email().hashCode() : 0);
        result = 31 * result + (deviceId() != null ? deviceId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("LeDevoirRegisterPurchaseInfo{");
        // The Date is appended through its own toString, so the output depends on the default time
        // zone.
        stringBuilder.append("date=").append(date);
        stringBuilder.append(", productId=").append(productId);
        stringBuilder.append(", receipt=").append(receipt);
        stringBuilder.append(", email=").append(email);
        stringBuilder.append(", deviceId=").append(deviceId);
        stringBuilder.append('}');

        return stringBuilder.toString();
    }

    @Nonnull
	public LeDevoirRegisterPurchaseInfo validateNonnull() {
        List<String> nonnullFields = new ArrayList<>();
        if (!nonnullFields.isEmpty()) {
       		throw new com.dralanor.scratch.model.SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullFields, ", "));
        }
        return this;
	}

    /**
     * @inheritDoc
     */
    @Nonnull
    @Override
    public LeDevoirRegisterPurchaseInfoImpl newCopy() {
        return new LeDevoirRegisterPurchaseInfoImpl(this);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void copyFrom(@Nonnull LeDevoirRegisterPurchaseInfo source) {
        this.date = source.date();
        this.productId = source.productId();
        this.receipt = source.receipt();
        this.email = source.email();
        this.deviceId = source.deviceId();

    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull LeDevoirRegisterPurchaseInfo instance) {
        return new Builder(instance);
    }

    /**
     * {@link Builder} used to create {@link LeDevoirRegisterPurchaseInfo} objects.
     */
    public static class Builder  {
        private final LeDevoirRegisterPurchaseInfoImpl instance;

        public Builder() {
            instance = new LeDevoirRegisterPurchaseInfoImpl();
        }

        public Builder(@Nonnull LeDevoirRegisterPurchaseInfo instance) {
            // Copies the source, so the builder never changes it.
            this.instance = new LeDevoirRegisterPurchaseInfoImpl(instance);
        }
        
        /**
         * Set value of the date field.
         *
         * @param date value to be assigned to date field.
         * @return itself in order to call builder methods in a chained manner.
         */
		public Builder date(Date date) {
            instance.setDate(date);
            return this;
        }

        /**
         * Set value of the productId field.
         *
         * @param productId value to be assigned to productId field.
         * @return itself in order to call builder methods in a chained manner.
         */
		public Builder productId(String productId) {
            instance.setProductId(productId);
            return this;
        }

        /**
         * Set value of the receipt field.
         *
         * @param receipt value to be assigned to receipt field.
         * @return itself in order to call builder methods in a chained manner.
         */
		public Builder receipt(String receipt) {
            instance.setReceipt(receipt);
            return this;
        }

        /**
         * Set value of the email field.
         *
         * @param email value to be assigned to email field.
         * @return itself in order to call builder methods in a chained manner.
         */
		public Builder email(String email) {
            instance.setEmail(email);
            return this;
        }

        /**
         * Set value of the deviceId field.
         *
         * @param deviceId value to be assigned to deviceId field.
         * @return itself in order to call builder methods in a chained manner.
         */
		public Builder deviceId(String deviceId) {
            instance.setDeviceId(deviceId);
            return this;
        }

        /**
         * Returns the {@link LeDevoirRegisterPurchaseInfo} being built.
         *
         * @return the built instance of {@link LeDevoirRegisterPurchaseInfo}.
         */
        @Nonnull
        public LeDevoirRegisterPurchaseInfoImpl build() {
            // Returns the builder's own instance, so setters called after build still change that
            // object.
            return instance.applyDefaults();
        }
    }

    public LeDevoirRegisterPurchaseInfoImpl applyDefaults() {
        return this;
    }
}
