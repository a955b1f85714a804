/*
 * A mutable implementation of KITMetadata that holds seven nullable strings and offers setters, a
 * fluent Builder and copy support. Equality, hashing and toString all use the same seven fields in
 * declaration order. Copies are plain field assignments done by copyFrom, which both the copy
 * constructor and newCopy rely on. The Builder mutates a single instance, and build returns that
 * instance after applyDefaults.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITMetadataImpl implements KITMetadata, SCRATCHMutableCopyable<KITMetadata> {
    /**
     * The fields are package-private, so code in the same package can read or write them directly
     * without going through the accessors or setters.
     */
    @Nullable String scoreImage;
    @Nullable String scorePercentage;
    @Nullable String price;
    @Nullable String badge;
    @Nullable String partnershipName;
    @Nullable String partnershipLink;
    @Nullable String key;
    /**
     * Starts empty through the no-arg constructor, then takes every field from copy; a null copy
     * fails inside copyFrom when its first accessor is called.
     */
    public KITMetadataImpl(KITMetadata copy) {
        this();
        copyFrom(copy);
    }
    public KITMetadataImpl() {
    }
    @Nullable
    public String scoreImage() {
        return scoreImage;
    }

    @Nullable
    public String scorePercentage() {
        return scorePercentage;
    }

    @Nullable
    public String price() {
        return price;
    }

    @Nullable
    public String badge() {
        return badge;
    }

    @Nullable
    public String partnershipName() {
        return partnershipName;
    }

    @Nullable
    public String partnershipLink() {
        return partnershipLink;
    }

    @Nullable
    public String key() {
        return key;
    }

    public void setScoreImage(@Nullable String value) {
        scoreImage = value;
    }

    public void setScorePercentage(@Nullable String value) {
        scorePercentage = value;
    }

    public void setPrice(@Nullable String value) {
        price = value;
    }

    public void setBadge(@Nullable String value) {
        badge = value;
    }

    public void setPartnershipName(@Nullable String value) {
        partnershipName = value;
    }

    public void setPartnershipLink(@Nullable String value) {
        partnershipLink = value;
    }

    public void setKey(@Nullable String value) {
        key = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because classes are compared with getClass, a subclass instance never equals a
        // KITMetadataImpl, even when every field matches; the cast below relies on this check.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        
        KITMetadata that = (KITMetadata) o;
        
        // Each field is compared null-safely: two nulls match, while a null against a non-null
        // does not.
        if (scoreImage() != null ? !scoreImage().equals(that.scoreImage()) : that.scoreImage() != null) {
            return false;
        }
        if (scorePercentage() != null ? !scorePercentage().equals(that.scorePercentage()) : that.scorePercentage() != null) {
            return false;
        }
        if (price() != null ? !price().equals(that.price()) : that.price() != null) {
            return false;
        }
        if (badge() != null ? !badge().equals(that.badge()) : that.badge() != null) {
            return false;
        }
        if (partnershipName() != null ? !partnershipName().equals(that.partnershipName()) : that.partnershipName() != null) {
            return false;
        }
        if (partnershipLink() != null ? !partnershipLink().equals(that.partnershipLink()) : that.partnershipLink() != null) {
            return false;
        }
        if (key() != null ? !key().equals(that.key()) : that.key() != null) {
            return false;
        }
        return true;
        
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the same fields that equals compares, so equal objects hash
        // equally; with every field null the result stays 0, and with only key set it equals the
        // hash code of key.
        int result = 0;
        result = 31 * result + (scoreImage() != null ? scoreImage().hashCode() : 0);
        result = 31 * result + (scorePercentage() != null ? scorePercentage().hashCode() : 0);
        result = 31 * result + (price() != null ? price().hashCode() : 0);
        result = 31 * result + (badge() != null ? badge().hashCode() : 0);
        result = 31 * result + (partnershipName() != null ? partnershipName().hashCode() : 0);
        result = 31 * result + (partnershipLink() != null ? partnershipLink().hashCode() : 0);
        result = 31 * result + (key() != null ? key().hashCode() : 0);
        return result;
    }
    
    @Override
    public String toString() {
        // Reads the fields directly, so a null value prints as the text null.
        return "KITMetadata{" +
        "scoreImage=" + scoreImage +
        ", scorePercentage=" + scorePercentage +
        ", price=" + price +
        ", badge=" + badge +
        ", partnershipName=" + partnershipName +
        ", partnershipLink=" + partnershipLink +
        ", key=" + key +
        '}';
        
    }
    @Nonnull
    public KITMetadata validateNonnull() {
        // None of the seven fields is declared nonnull, so the list stays empty and the method
        // returns this.
        List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }
    @Nonnull
    public KITMetadataImpl newCopy() {
        // The copy holds the same String references, but later setter calls on either object do
        // not affect the other.
        return new KITMetadataImpl(this);
    }

    public void copyFrom(@Nonnull KITMetadata o) {
        // Overwrites every field, nulls included, so nothing from the previous state survives.
        scoreImage = o.scoreImage();
        scorePercentage = o.scorePercentage();
        price = o.price();
        badge = o.badge();
        partnershipName = o.partnershipName();
        partnershipLink = o.partnershipLink();
        key = o.key();
    }
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITMetadata o) {
        return new Builder(o);
    }

    /**
     * There are no defaults for these fields; it returns this so that build and the mapper can
     * chain on it.
     */
    public KITMetadataImpl applyDefaults() {
        return this;
    }
    public static class Builder {
        /**
         * There is one instance per Builder, and build returns it without copying, so calling
         * setters after build changes the object already returned.
         */
        private final KITMetadataImpl instance;

        public Builder() {
            instance = new KITMetadataImpl();
        }
        /**
         * Starts from a copy of o, so the builder's changes never reach o.
         */
        public Builder(@Nonnull KITMetadata o) {
            instance = new KITMetadataImpl(o);
        }
        public Builder scoreImage(@Nullable String value) {
            instance.setScoreImage(value);
            return this;
        }
        public Builder scorePercentage(@Nullable String value) {
            instance.setScorePercentage(value);
            return this;
        }
        public Builder price(@Nullable String value) {
            instance.setPrice(value);
            return this;
        }
        public Builder badge(@Nullable String value) {
            instance.setBadge(value);
            return this;
        }
        public Builder partnershipName(@Nullable String value) {
            instance.setPartnershipName(value);
            return this;
        }
        public Builder partnershipLink(@Nullable String value) {
            instance.setPartnershipLink(value);
            return this;
        }
        public Builder key(@Nullable String value) {
            instance.setKey(value);
            return this;
        }
        @Nonnull
        public KITMetadataImpl build() {
            return instance.applyDefaults();
        }
    }
}
