/*
 * Holds one web purchase as a product code with start and end dates, and keeps the two dates
 * private by copying them on every get and set. Two instances are equal only when they are of this
 * exact class and all three values match. The Builder fills one wrapped instance through the
 * setters, and build() returns that same instance. The copy constructor and newCopy() both go
 * through copyFrom.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

public class ProtegezVousWebPurchaseImpl implements ProtegezVousWebPurchase, SCRATCHMutableCopyable<ProtegezVousWebPurchase> {
    String productCode;
    Date startDate;
    Date endDate;

    /**
     * Runs the empty constructor first, then takes all three values from the given model through
     * its accessors.
     */
    public ProtegezVousWebPurchaseImpl(ProtegezVousWebPurchase model) {
        this();
        copyFrom(model);
    }
    public ProtegezVousWebPurchaseImpl() {
    }

    @Override
    public String productCode() {
        return productCode;
    }

    @Override
    public Date startDate() {
        // Returns a new Date each call, so a caller that changes the result leaves the stored
        // start date as it is; null stays null.
        return startDate == null ? null : new Date(startDate.getTime());
    }

    @Override
    public Date endDate() {
        return endDate == null ? null : new Date(endDate.getTime());
    }



    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setStartDate(Date startDate) {
        // Stores a copy rather than the caller's Date, so later changes to the argument do not
        // reach this object.
        this.startDate = startDate == null ? null : new Date(startDate.getTime());
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate == null ? null : new Date(endDate.getTime());
    }



    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass or another implementation of the interface with
        // the same values is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        ProtegezVousWebPurchase that = (ProtegezVousWebPurchase) o;

        if (productCode() != null ? !productCode().equals(that.productCode()) : that.productCode() != null) return false;
        if (startDate() != null ? !startDate().equals(that.startDate()) : that.startDate() != null) return false;
        if (endDate() != null ? !endDate().equals(that.endDate()) : that.endDate() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // All-null fields hash to 0; with productCode "A" (hash 65) and both dates null the steps
        // give 65, then 65*31 = 2015, then 2015*31 = 62465.
        int result = 0;
        result = 31 * result + (productCode() != null ? productCode().hashCode() : 0);
        result = 31 * result + (startDate() != null ? startDate().hashCode() : 0);
        result = 31 * result + (endDate() != null ? endDate().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        String s = "ProtegezVousWebPurchase";
        s += "{productCode=" + productCode + ", startDate=" + startDate + ", endDate=" + endDate + "}";
        return s;
    }

    @Nonnull
    public ProtegezVousWebPurchase validateNonnull() {
        final List<String> nullFields = new ArrayList<>();

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Nonnull
    @Override
    public ProtegezVousWebPurchaseImpl newCopy() {
        return new ProtegezVousWebPurchaseImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull ProtegezVousWebPurchase from) {
        // Reads through the source's accessors; for a source of this class these already return
        // fresh Date copies, so the two objects share no Date.
        this.productCode = from.productCode();
        this.startDate = from.startDate();
        this.endDate = from.endDate();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull ProtegezVousWebPurchase source) {
        return new Builder(source);
    }

    public static class Builder {
        /**
         * The one object that every setter call changes; build() hands out this same object, so
         * setting values on the builder afterwards also changes the built result.
         */
        private final ProtegezVousWebPurchaseImpl instance;

        public Builder() {
            this.instance = new ProtegezVousWebPurchaseImpl();
        }

        public Builder(@Nonnull ProtegezVousWebPurchase source) {
            this.instance = new ProtegezVousWebPurchaseImpl(source);
        }


        public Builder productCode(String productCode) {
            this.instance.setProductCode(productCode);
            return this;
        }

        public Builder startDate(Date startDate) {
            this.instance.setStartDate(startDate);
            return this;
        }

        public Builder endDate(Date endDate) {
            this.instance.setEndDate(endDate);
            return this;
        }


        @Nonnull
        public ProtegezVousWebPurchaseImpl build() {
            return this.instance.applyDefaults();
        }
    }

    public ProtegezVousWebPurchaseImpl applyDefaults(){
        return this;
    }

}
