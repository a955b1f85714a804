/*
 * Mutable user model, filled field by field through setters or the Builder and copied through
 * copyFrom, which gives the copy its own subscriptionFeatures list. build runs applyDefaults,
 * which replaces a null firstName, lastName, email or subscriptionFeatures with a provider value.
 * It leaves authenticationToken, id, picture and subscriptionStatus as they are. The copy
 * constructor does not apply defaults. equals, hashCode and toString each cover all eight fields,
 * so a new field must be added to them, to copyFrom and to the Builder.
 */
package com.evtevia.editions.model.readers;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ReadersUserImpl extends ReadersUser implements SCRATCHMutableCopyable<ReadersUser> {
    /**
     * authenticationToken gets no default in applyDefaults, so a user built without it keeps null
     * here.
     */
    String authenticationToken;
    @Nullable String id;
    String firstName;
    String lastName;
    String email;
    @Nullable String picture;
    @Nullable String subscriptionStatus;
    /**
     * The Builder's add method replaces this list rather than adding to it; copyFrom gives each
     * copy its own list.
     */
    List<String> subscriptionFeatures;

    /**
     * Leaves every field null until a setter, copyFrom or applyDefaults runs.
     */
    public ReadersUserImpl() {
    }

    /**
     * Copies from any ReadersUser but does not call applyDefaults, so nulls on the source stay
     * null.
     */
    public ReadersUserImpl(ReadersUser initialValues) {
        this();
        copyFrom(initialValues);
    }

    @Override
    public String authenticationToken() {
        return authenticationToken;
    }

    @Nullable
    @Override
    public String id() {
        return id;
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
    public String email() {
        return email;
    }

    @Nullable
    @Override
    public String picture() {
        return picture;
    }

    @Nullable
    @Override
    public String subscriptionStatus() {
        return subscriptionStatus;
    }

    @Override
    public List<String> subscriptionFeatures() {
        return subscriptionFeatures;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPicture(@Nullable String picture) {
        this.picture = picture;
    }

    public void setSubscriptionStatus(@Nullable String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * subscriptionFeatures().
     */
    public void setSubscriptionFeatures(List<String> subscriptionFeatures) {
        this.subscriptionFeatures = subscriptionFeatures;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match is required, so a ReadersUserImpl never equals another ReadersUser
        // subclass with the same values.
        if (o == null || getClass() != o.getClass()) return false;

        ReadersUser that = (ReadersUser) o;

        if (authenticationToken() != null ? !authenticationToken().equals(that.authenticationToken()) : that.authenticationToken() != null)
            return false;
        if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
        if (firstName() != null ? !firstName().equals(that.firstName()) : that.firstName() != null) return false;
        if (lastName() != null ? !lastName().equals(that.lastName()) : that.lastName() != null) return false;
        if (email() != null ? !email().equals(that.email()) : that.email() != null) return false;
        if (picture() != null ? !picture().equals(that.picture()) : that.picture() != null) return false;
        if (subscriptionStatus() != null ? !subscriptionStatus().equals(that.subscriptionStatus()) : that.subscriptionStatus() != null)
            return false;
        // List equality goes element by element in order, so the same features in a different
        // order make two users unequal.
        if (subscriptionFeatures() != null ? !subscriptionFeatures().equals(that.subscriptionFeatures()) : that.subscriptionFeatures() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Worked example: with every field null the result is 0. With only subscriptionFeatures
        // set to an empty list, the last step gives 31 * 0 + 1 = 1, since an empty list hashes to
        // 1.
        int result = 0;
        result = 31 * result + (authenticationToken() != null ? authenticationToken().hashCode() : 0);
        result = 31 * result + (id() != null ? id().hashCode() : 0);
        result = 31 * result + (firstName() != null ? firstName().hashCode() : 0);
        result = 31 * result + (lastName() != null ? lastName().hashCode() : 0);
        result = 31 * result + (email() != null ? email().hashCode() : 0);
        result = 31 * result + (picture() != null ? picture().hashCode() : 0);
        result = 31 * result + (subscriptionStatus() != null ? subscriptionStatus().hashCode() : 0);
        result = 31 * result + (subscriptionFeatures() != null ? subscriptionFeatures().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("ReadersUser{");
        result.append("authenticationToken=").append(authenticationToken);
        result.append(", id=").append(id);
        result.append(", firstName=").append(firstName);
        result.append(", lastName=").append(lastName);
        result.append(", email=").append(email);
        result.append(", picture=").append(picture);
        result.append(", subscriptionStatus=").append(subscriptionStatus);
        result.append(", subscriptionFeatures=").append(subscriptionFeatures);
        result.append("}");

        return result.toString();
    }

    @Nonnull
    public ReadersUser validateNonnull() {
        // No field is listed as nonnull for this type, so the list stays empty and the method
        // returns this.
        List<String> missing = new ArrayList<>();
        if (!missing.isEmpty()) {
            throw new SCRATCHModelNullFieldException(
                "Null nonnull fields: " + SCRATCHStringUtils.join(missing, ", "));
        }
        return this;
    }

    public ReadersUserImpl applyDefaults() {
        ReadersUserImpl that = this;
        // Each branch hands the provider a context map with no entries added. Only a null field is
        // replaced, so values a caller already set are kept.
        if (that.firstName() == null) {
            Map defaultProviderContextMap = SCRATCHMapBuilder.builder().build();
            that.setFirstName(new SCRATCHDefaultProviderEmptyString().provide(String.class, defaultProviderContextMap));
        }
        if (that.lastName() == null) {
            Map defaultProviderContextMap = SCRATCHMapBuilder.builder().build();
            that.setLastName(new SCRATCHDefaultProviderEmptyString().provide(String.class, defaultProviderContextMap));
        }
        if (that.email() == null) {
            Map defaultProviderContextMap = SCRATCHMapBuilder.builder().build();
            that.setEmail(new SCRATCHDefaultProviderEmptyString().provide(String.class, defaultProviderContextMap));
        }
        if (that.subscriptionFeatures() == null) {
            Map defaultProviderContextMap = SCRATCHMapBuilder.builder().build();
            // The provider is asked through the raw List.class and a raw Map, so the value is
            // stored as an unchecked List<String>.
            that.setSubscriptionFeatures(new SCRATCHDefaultProviderEmptyList().provide(List.class, defaultProviderContextMap));
        }

        // Returns this, so build hands out the Builder's own instance.
        return that;
    }

    @Nonnull
    @Override
    public ReadersUserImpl newCopy() {
        return new ReadersUserImpl(this);
    }

    /**
     * Copies elements one by one into a new ArrayList; the Strings themselves are shared, and a
     * null list stays null.
     */
    private List<String> deepCopyjava_util_List_java_lang_String_(List<String> originalList) {
        if (originalList == null) {
            return null;
        } else {
            List<String> newList = new ArrayList<>();
            for (String element : originalList) {
                newList.add(element);
            }
            return newList;
        }
    }

    @Override
    public void copyFrom(@Nonnull ReadersUser value) {
        // Every field but subscriptionFeatures is copied as a reference, which is enough for
        // Strings since they cannot change.
        this.authenticationToken = value.authenticationToken();
        this.id = value.id();
        this.firstName = value.firstName();
        this.lastName = value.lastName();
        this.email = value.email();
        this.picture = value.picture();
        this.subscriptionStatus = value.subscriptionStatus();
        // The list is copied, so a later change to the source's list does not show in this object.
        this.subscriptionFeatures = deepCopyjava_util_List_java_lang_String_(value.subscriptionFeatures());
    }

    @Nonnull
    public static ReadersUserImpl.Builder builder() {
        return new ReadersUserImpl.Builder();
    }

    @Nonnull
    public static ReadersUserImpl.Builder builder(@Nonnull ReadersUser initialValues) {
        return new ReadersUserImpl.Builder(initialValues);
    }

    public static class Builder {
        /**
         * Every setter writes here and build returns it, so calls after build modify the object
         * already returned.
         */
        private final ReadersUserImpl instance;

        public Builder() {
            instance = new ReadersUserImpl();
        }

        /**
         * Starts from a copy of initialValues, so this Builder never changes the original.
         */
        public Builder(@Nonnull ReadersUser initialValues) {
            instance = new ReadersUserImpl(initialValues);
        }

        public ReadersUserImpl.Builder authenticationToken(String authenticationToken) {
            instance.setAuthenticationToken(authenticationToken);
            return this;
        }

        public ReadersUserImpl.Builder id(@Nullable String id) {
            instance.setId(id);
            return this;
        }

        public ReadersUserImpl.Builder firstName(String firstName) {
            instance.setFirstName(firstName);
            return this;
        }

        public ReadersUserImpl.Builder lastName(String lastName) {
            instance.setLastName(lastName);
            return this;
        }

        public ReadersUserImpl.Builder email(String email) {
            instance.setEmail(email);
            return this;
        }

        public ReadersUserImpl.Builder picture(@Nullable String picture) {
            instance.setPicture(picture);
            return this;
        }

        public ReadersUserImpl.Builder subscriptionStatus(@Nullable String subscriptionStatus) {
            instance.setSubscriptionStatus(subscriptionStatus);
            return this;
        }

        /**
         * Stores the given list as is; a later addSubscriptionFeaturesElement copies it instead of
         * adding to it.
         */
        public ReadersUserImpl.Builder subscriptionFeatures(List<String> subscriptionFeatures) {
            instance.setSubscriptionFeatures(subscriptionFeatures);
            return this;
        }

        /**
         * Builds a new list each call, so a list passed to subscriptionFeatures is left unchanged.
         * Example: starting from null, adding "x" then "y" gives ["x", "y"], with a fresh list
         * each time.
         */
        public ReadersUserImpl.Builder addSubscriptionFeaturesElement(@Nonnull String element) {
            List<String> newList = new ArrayList<>();
            if (instance.subscriptionFeatures() != null) {
                newList.addAll(instance.subscriptionFeatures());
            }
            newList.add(element);
            instance.setSubscriptionFeatures(newList);
            return this;
        }

        @Nonnull
        public ReadersUserImpl build() {
            // Defaults run here, not in the setters, so a null set explicitly for firstName,
            // lastName, email or subscriptionFeatures is replaced at build time.
            return instance.applyDefaults();
        }
    }
}
