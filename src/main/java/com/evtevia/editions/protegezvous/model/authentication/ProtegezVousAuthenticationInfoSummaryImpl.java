/*
 * Holds nine values (seven nullable strings, a list of web purchases and a boolean flag) as a
 * mutable object that callers can also read through the ProtegezVousAuthenticationInfoSummary
 * interface. Values get in through the setters, through copyFrom from any implementation of the
 * interface, or through the nested Builder. The Builder writes into one instance it owns and
 * returns that same instance from build. Equality and hashing cover all nine fields. Copying
 * builds a new purchase list element by element and shares the strings.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ProtegezVousAuthenticationInfoSummaryImpl implements ProtegezVousAuthenticationInfoSummary, SCRATCHMutableCopyable<ProtegezVousAuthenticationInfoSummary> {

    /**
     * Delegates to copyFrom, so the new object gets its own purchase list. A null original fails
     * with a NullPointerException on the first accessor call.
     */
    public ProtegezVousAuthenticationInfoSummaryImpl(ProtegezVousAuthenticationInfoSummary original) {
        this();
        copyFrom(original);
    }

    public ProtegezVousAuthenticationInfoSummaryImpl() {}

    /**
     * Each string and the list stay null, and autoRenewal stays false, until something sets them.
     */
    String email;
    String imageUrl;
    String fullName;
    String firstName;
    String lastName;
    String zipCode;
    String phone;
    List<ProtegezVousWebPurchase> purchases;
    boolean autoRenewal;

    @Override
    public String email() {
        return email;
    }

    @Override
    public String imageUrl() {
        return imageUrl;
    }

    @Override
    public String fullName() {
        return fullName;
    }

    @Override
    public String firstName() {
        return firstName;
    }

    @Override
    public String lastName() {
        return lastName;
    }

    @Override
    public String zipCode() {
        return zipCode;
    }

    @Override
    public String phone() {
        return phone;
    }

    @Override
    public List<ProtegezVousWebPurchase> purchases() {
        return purchases;
    }

    @Override
    public boolean autoRenewal() {
        return autoRenewal;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through purchases(). Null, empty and lists with null entries are all accepted.
     */
    public void setPurchases(List<ProtegezVousWebPurchase> purchases) {
        this.purchases = purchases;
    }

    public void setAutoRenewal(boolean autoRenewal) {
        this.autoRenewal = autoRenewal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means a different implementation of the interface, or a subclass, is
        // never equal even with identical values. This keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        ProtegezVousAuthenticationInfoSummary that = (ProtegezVousAuthenticationInfoSummary) o;

        // Each field check treats two nulls as equal and null against non-null as different,
        // without calling equals on null.
        if (email() != null ? !email().equals(that.email()) : that.email() != null) return false;
        if (imageUrl() != null ? !imageUrl().equals(that.imageUrl()) : that.imageUrl() != null) return false;
        if (fullName() != null ? !fullName().equals(that.fullName()) : that.fullName() != null) return false;
        if (firstName() != null ? !firstName().equals(that.firstName()) : that.firstName() != null) return false;
        if (lastName() != null ? !lastName().equals(that.lastName()) : that.lastName() != null) return false;
        if (zipCode() != null ? !zipCode().equals(that.zipCode()) : that.zipCode() != null) return false;
        if (phone() != null ? !phone().equals(that.phone()) : that.phone() != null) return false;
        // List.equals compares element by element in order, so [a, b] and [b, a] are unequal. It
        // relies on the purchases' own equals.
        if (purchases() != null ? !purchases().equals(that.purchases()) : that.purchases() != null) return false;
        return autoRenewal() == that.autoRenewal();
    }

    @Override
    public int hashCode() {
        // Folds each field into the running value as 31 * result + fieldHash, with null counting
        // as 0. Example: all strings and the list null with autoRenewal true gives 31 * 0 + 1 = 1.
        // The same values with autoRenewal false give 0.
        int result = 0;
        result = 31 * result + (email() != null ? email().hashCode() : 0);
        result = 31 * result + (imageUrl() != null ? imageUrl().hashCode() : 0);
        result = 31 * result + (fullName() != null ? fullName().hashCode() : 0);
        result = 31 * result + (firstName() != null ? firstName().hashCode() : 0);
        result = 31 * result + (lastName() != null ? lastName().hashCode() : 0);
        result = 31 * result + (zipCode() != null ? zipCode().hashCode() : 0);
        result = 31 * result + (phone() != null ? phone().hashCode() : 0);
        result = 31 * result + (purchases() != null ? purchases().hashCode() : 0);
        result = 31 * result + (autoRenewal() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly. Null values print as "null", and the purchases appear through
        // the list's own toString.
        return "ProtegezVousAuthenticationInfoSummary{" +
                "email=" + email +
                ", imageUrl=" + imageUrl +
                ", fullName=" + fullName +
                ", firstName=" + firstName +
                ", lastName=" + lastName +
                ", zipCode=" + zipCode +
                ", phone=" + phone +
                ", purchases=" + purchases +
                ", autoRenewal=" + autoRenewal +
                '}';
    }

    @Nonnull
    public ProtegezVousAuthenticationInfoSummary validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    @Override
    public ProtegezVousAuthenticationInfoSummaryImpl newCopy() {
        // Goes through the copy constructor, so replacing or changing an element in the copy's
        // list leaves this object's list unchanged.
        return new ProtegezVousAuthenticationInfoSummaryImpl(this);
    }

    /**
     * A null list stays null, and null entries stay null in place. Each other purchase is copied
     * into a new ProtegezVousWebPurchaseImpl, so [p, null] becomes [copy of p, null].
     */
    private List<ProtegezVousWebPurchase> deepCopyPurchases(List<ProtegezVousWebPurchase> list) {
        if (list == null) return null;
        List<ProtegezVousWebPurchase> copy = new ArrayList<ProtegezVousWebPurchase>();
        for (ProtegezVousWebPurchase object : list) {
            copy.add(object == null ? null : new ProtegezVousWebPurchaseImpl(object));
        }
        return copy;
    }

    @Override
    public void copyFrom(@Nonnull ProtegezVousAuthenticationInfoSummary newObject) {
        this.email = newObject.email();
        this.imageUrl = newObject.imageUrl();
        this.fullName = newObject.fullName();
        this.firstName = newObject.firstName();
        this.lastName = newObject.lastName();
        this.zipCode = newObject.zipCode();
        this.phone = newObject.phone();
        // Only the list needs copying element by element. The other values are strings and a
        // primitive, and plain assignment is enough for them.
        this.purchases = deepCopyPurchases(newObject.purchases());
        this.autoRenewal = newObject.autoRenewal();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull ProtegezVousAuthenticationInfoSummary protegezVousAuthenticationInfoSummary) {
        return new Builder(protegezVousAuthenticationInfoSummary);
    }

    /**
     * Returns this unchanged. Both build and the mapper's toObject call it as the last step.
     */
    public ProtegezVousAuthenticationInfoSummaryImpl applyDefaults() {
        return this;
    }

    /**
     * Each Builder owns exactly one instance, created empty or as a copy of an original. Every
     * setter call writes straight into that instance and returns the builder so calls can be
     * chained.
     */
    public static class Builder {
        private final ProtegezVousAuthenticationInfoSummaryImpl instance;

        public Builder() {
            instance = new ProtegezVousAuthenticationInfoSummaryImpl();
        }

        public Builder(@Nonnull ProtegezVousAuthenticationInfoSummary original) {
            instance = new ProtegezVousAuthenticationInfoSummaryImpl(original);
        }

        public Builder email(String email) {
            instance.setEmail(email);
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            instance.setImageUrl(imageUrl);
            return this;
        }

        public Builder fullName(String fullName) {
            instance.setFullName(fullName);
            return this;
        }

        public Builder firstName(String firstName) {
            instance.setFirstName(firstName);
            return this;
        }

        public Builder lastName(String lastName) {
            instance.setLastName(lastName);
            return this;
        }

        public Builder zipCode(String zipCode) {
            instance.setZipCode(zipCode);
            return this;
        }

        public Builder phone(String phone) {
            instance.setPhone(phone);
            return this;
        }

        public Builder purchases(List<ProtegezVousWebPurchase> purchases) {
            instance.setPurchases(purchases);
            return this;
        }

        /**
         * Builds a fresh list each time rather than appending in place. Example: with [a] already
         * set, adding b stores a new [a, b] and leaves the old list untouched, so an unmodifiable
         * list passed to purchases(...) still works.
         */
        public Builder addPurchasesElement(@Nonnull ProtegezVousWebPurchase element) {
            List<ProtegezVousWebPurchase> list = new ArrayList<ProtegezVousWebPurchase>();
            if (instance.purchases() != null) {
                list.addAll(instance.purchases());
            }
            list.add(element);
            instance.setPurchases(list);
            return this;
        }

        public Builder autoRenewal(boolean autoRenewal) {
            instance.setAutoRenewal(autoRenewal);
            return this;
        }

        @Nonnull
        public ProtegezVousAuthenticationInfoSummaryImpl build() {
            // Hands out the builder's own instance, not a copy. Setter calls made through this
            // builder after build therefore change the object already returned.
            return instance.applyDefaults();
        }
    }

}
