/*
 * Holds one product sheet as plain mutable fields: title, strengths, weaknesses, price, visuals,
 * tag, profiles, score and dynamic properties. The ProductSheet accessors read these fields and
 * the setters write them. copyFrom is the path for both the copy constructor and newCopy, and it
 * rebuilds every list and the score so a copy never shares those containers with its source.
 * equals and hashCode cover the same nine values through the accessors, so they stay consistent
 * with each other. The nested Builder wraps one instance and build() hands back that same instance
 * after applyDefaults, which leaves it unchanged.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.evtevia.kit.model.KITVisual;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("PMD")
public class ProductSheetImpl implements ProductSheet, SCRATCHMutableCopyable<ProductSheet> {
    /**
     * Every field may be null, and nothing here fills a default in.
     */
    String title;
    List<String> strengths;
    List<String> weaknesses;
    String price;
    List<KITVisual> visuals;
    ProductTag tag;
    List<ProductProfile> profiles;
    ProductScore score;
    List<DynamicProperty> dynamicProperties;

    /**
     * Requires a non-null source, because copyFrom calls source.title() first; the no-argument
     * constructor runs before the copy.
     */
    public ProductSheetImpl(final ProductSheet source) {
        this();
        copyFrom(source);
    }

    public ProductSheetImpl() {
        super();
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public List<String> strengths() {
        return strengths;
    }

    @Override
    public List<String> weaknesses() {
        return weaknesses;
    }

    @Override
    public String price() {
        return price;
    }

    @Override
    public List<KITVisual> visuals() {
        return visuals;
    }

    @Override
    public ProductTag tag() {
        return tag;
    }

    @Override
    public List<ProductProfile> profiles() {
        return profiles;
    }

    @Override
    public ProductScore score() {
        return score;
    }

    @Override
    public List<DynamicProperty> dynamicProperties() {
        return dynamicProperties;
    }

    /**
     * Each setter stores the given reference with no copy or check, so later changes to a list
     * passed in show through this sheet.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    public void setStrengths(final List<String> strengths) {
        this.strengths = strengths;
    }

    public void setWeaknesses(final List<String> weaknesses) {
        this.weaknesses = weaknesses;
    }

    public void setPrice(final String price) {
        this.price = price;
    }

    public void setVisuals(final List<KITVisual> visuals) {
        this.visuals = visuals;
    }

    public void setTag(final ProductTag tag) {
        this.tag = tag;
    }

    public void setProfiles(final List<ProductProfile> profiles) {
        this.profiles = profiles;
    }

    public void setScore(final ProductScore score) {
        this.score = score;
    }

    public void setDynamicProperties(final List<DynamicProperty> dynamicProperties) {
        this.dynamicProperties = dynamicProperties;
    }

    @SuppressWarnings("checkstyle:Avoidneedlesscomplexity")
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass() rather than instanceof means only another ProductSheetImpl can be
        // equal, never some other ProductSheet implementation, which keeps the test symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ProductSheet that = (ProductSheet) o;
        // Each check treats two nulls as equal and null against non-null as different; lists go
        // through List.equals, so element order matters.
        if (title() != null ? !title().equals(that.title()) : that.title() != null) {
            return false;
        }
        if (strengths() != null ? !strengths().equals(that.strengths()) : that.strengths() != null) {
            return false;
        }
        if (weaknesses() != null ? !weaknesses().equals(that.weaknesses()) : that.weaknesses() != null) {
            return false;
        }
        if (price() != null ? !price().equals(that.price()) : that.price() != null) {
            return false;
        }
        if (visuals() != null ? !visuals().equals(that.visuals()) : that.visuals() != null) {
            return false;
        }
        if (tag() != null ? !tag().equals(that.tag()) : that.tag() != null) {
            return false;
        }
        if (profiles() != null ? !profiles().equals(that.profiles()) : that.profiles() != null) {
            return false;
        }
        if (score() != null ? !score().equals(that.score()) : that.score() != null) {
            return false;
        }
        if (dynamicProperties() != null ? !dynamicProperties().equals(that.dynamicProperties()) : that.dynamicProperties() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same nine values that equals compares with the usual multiplier of 31, null
        // counting as 0 and int overflow wrapping silently. Example: all fields null gives 0,
        // while only title set with hash h gives h times 31 to the eighth power, since eight more
        // steps each multiply by 31.
        int result = 0;
        result = 31 * result + (title() != null ? title().hashCode() : 0);
        result = 31 * result + (strengths() != null ? strengths().hashCode() : 0);
        result = 31 * result + (weaknesses() != null ? weaknesses().hashCode() : 0);
        result = 31 * result + (price() != null ? price().hashCode() : 0);
        result = 31 * result + (visuals() != null ? visuals().hashCode() : 0);
        result = 31 * result + (tag() != null ? tag().hashCode() : 0);
        result = 31 * result + (profiles() != null ? profiles().hashCode() : 0);
        result = 31 * result + (score() != null ? score().hashCode() : 0);
        result = 31 * result + (dynamicProperties() != null ? dynamicProperties().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, and string concatenation prints any null value as "null".
        return "ProductSheet{" +
                "title=" + title +
                ", strengths=" + strengths +
                ", weaknesses=" + weaknesses +
                ", price=" + price +
                ", visuals=" + visuals +
                ", tag=" + tag +
                ", profiles=" + profiles +
                ", score=" + score +
                ", dynamicProperties=" + dynamicProperties +
                "}";
    }

    // No field of this model is declared nonnull, so nothing is ever reported
    @Nonnull
    public ProductSheet validateNonnull() {
        List<String> fieldNames = new ArrayList<String>();
        if (!fieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(fieldNames, ", "));
        }
        // Returns the same sheet so the call can be chained.
        return this;
    }

    @Nonnull
    @Override
    public ProductSheetImpl newCopy() {
        // Goes through the copy constructor, so the copy gets fresh lists and a fresh score as
        // copyFrom describes.
        return new ProductSheetImpl(this);
    }

    @Nullable
    private List<String> deepCopyjava_util_List_java_lang_String_(@Nullable final List<String> original) {
        // A null list stays null instead of becoming empty, so a copy keeps the difference between
        // absent and empty; the three other list helpers do the same.
        if (original == null) {
            return null;
        }
        // Only the container is new: strings are immutable, so they are added by reference, and
        // order and null entries carry over.
        final List<String> result = new ArrayList<String>();
        for (final String element : original) {
            result.add(element);
        }
        return result;
    }

    @Nullable
    private List<KITVisual> deepCopyjava_util_List_com_evtevia_kit_model_KITVisual_(@Nullable final List<KITVisual> original) {
        if (original == null) {
            return null;
        }
        final List<KITVisual> result = new ArrayList<KITVisual>();
        for (final KITVisual element : original) {
            // Each non-null visual is replaced by the result of its own newCopy(), and a null
            // entry stays null so positions line up with the source.
            result.add(element == null ? null : element.newCopy());
        }
        return result;
    }

    @Nullable
    private List<ProductProfile> deepCopyjava_util_List_com_evtevia_editions_protegezvous_model_product_ProductProfile_(@Nullable final List<ProductProfile> original) {
        if (original == null) {
            return null;
        }
        final List<ProductProfile> result = new ArrayList<ProductProfile>();
        for (final ProductProfile element : original) {
            // Each profile is rebuilt through the ProductProfileImpl copy constructor, so the copy
            // holds that class even if the source held another implementation.
            result.add(element == null ? null : new ProductProfileImpl(element));
        }
        return result;
    }

    @Nullable
    private List<DynamicProperty> deepCopyjava_util_List_com_evtevia_editions_protegezvous_model_product_DynamicProperty_(@Nullable final List<DynamicProperty> original) {
        if (original == null) {
            return null;
        }
        final List<DynamicProperty> result = new ArrayList<DynamicProperty>();
        for (final DynamicProperty element : original) {
            // Dynamic properties follow the same rule through DynamicPropertyImpl.
            result.add(element == null ? null : new DynamicPropertyImpl(element));
        }
        return result;
    }

    @Override
    public void copyFrom(@Nonnull final ProductSheet source) {
        // Every field is overwritten, even with null, so none of this sheet's previous state
        // survives. Title, price and the enum tag are taken by reference, while the lists and the
        // score get new objects.
        title = source.title();
        strengths = deepCopyjava_util_List_java_lang_String_(source.strengths());
        weaknesses = deepCopyjava_util_List_java_lang_String_(source.weaknesses());
        price = source.price();
        visuals = deepCopyjava_util_List_com_evtevia_kit_model_KITVisual_(source.visuals());
        tag = source.tag();
        profiles = deepCopyjava_util_List_com_evtevia_editions_protegezvous_model_product_ProductProfile_(source.profiles());
        // A score is rebuilt through ProductScoreImpl only when one is present.
        score = source.score() == null ? null : new ProductScoreImpl(source.score());
        dynamicProperties = deepCopyjava_util_List_com_evtevia_editions_protegezvous_model_product_DynamicProperty_(source.dynamicProperties());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull final ProductSheet source) {
        return new Builder(source);
    }

    /**
     * Returns this unchanged, because no field here receives a default; both build() and the
     * mapper call it as their last step.
     */
    public ProductSheetImpl applyDefaults() {
        return this;
    }

    public static class Builder {
        /**
         * Every builder call writes into this one sheet, and build() returns this same object, so
         * builder calls made after build() still change the returned sheet.
         */
        private final ProductSheetImpl instance;

        public Builder() {
            instance = new ProductSheetImpl();
        }

        public Builder(@Nonnull final ProductSheet source) {
            instance = new ProductSheetImpl(source);
        }

        /**
         * Each field method forwards to the matching setter and returns the builder for chaining;
         * list arguments are stored as given, not copied.
         */
        public Builder title(final String title) {
            instance.setTitle(title);
            return this;
        }

        public Builder strengths(final List<String> strengths) {
            instance.setStrengths(strengths);
            return this;
        }

        public Builder addStrengthsElement(@Nonnull final String strengthsElement) {
            // Copies the current list into a new ArrayList, appends, and swaps the new list in, so
            // a list passed earlier is never changed, even an unmodifiable one. A null current
            // list starts from empty, and each call copies the whole list. Example:
            // strengths(["a"]) then addStrengthsElement("b") leaves the caller's list as ["a"] and
            // the sheet holding ["a", "b"].
            final List<String> collection = new ArrayList<String>();
            if (instance.strengths() != null) {
                collection.addAll(instance.strengths());
            }
            collection.add(strengthsElement);
            instance.setStrengths(collection);
            return this;
        }

        public Builder weaknesses(final List<String> weaknesses) {
            instance.setWeaknesses(weaknesses);
            return this;
        }

        public Builder addWeaknessesElement(@Nonnull final String weaknessesElement) {
            // Same copy, append and replace steps as addStrengthsElement.
            final List<String> collection = new ArrayList<String>();
            if (instance.weaknesses() != null) {
                collection.addAll(instance.weaknesses());
            }
            collection.add(weaknessesElement);
            instance.setWeaknesses(collection);
            return this;
        }

        public Builder price(final String price) {
            instance.setPrice(price);
            return this;
        }

        public Builder visuals(final List<KITVisual> visuals) {
            instance.setVisuals(visuals);
            return this;
        }

        public Builder addVisualsElement(@Nonnull final KITVisual visualsElement) {
            // Same copy, append and replace steps as addStrengthsElement.
            final List<KITVisual> collection = new ArrayList<KITVisual>();
            if (instance.visuals() != null) {
                collection.addAll(instance.visuals());
            }
            collection.add(visualsElement);
            instance.setVisuals(collection);
            return this;
        }

        public Builder tag(final ProductTag tag) {
            instance.setTag(tag);
            return this;
        }

        public Builder profiles(final List<ProductProfile> profiles) {
            instance.setProfiles(profiles);
            return this;
        }

        public Builder addProfilesElement(@Nonnull final ProductProfile profilesElement) {
            // Same copy, append and replace steps as addStrengthsElement.
            final List<ProductProfile> collection = new ArrayList<ProductProfile>();
            if (instance.profiles() != null) {
                collection.addAll(instance.profiles());
            }
            collection.add(profilesElement);
            instance.setProfiles(collection);
            return this;
        }

        public Builder score(final ProductScore score) {
            instance.setScore(score);
            return this;
        }

        public Builder dynamicProperties(final List<DynamicProperty> dynamicProperties) {
            instance.setDynamicProperties(dynamicProperties);
            return this;
        }

        public Builder addDynamicPropertiesElement(@Nonnull final DynamicProperty dynamicPropertiesElement) {
            // Same copy, append and replace steps as addStrengthsElement.
            final List<DynamicProperty> collection = new ArrayList<DynamicProperty>();
            if (instance.dynamicProperties() != null) {
                collection.addAll(instance.dynamicProperties());
            }
            collection.add(dynamicPropertiesElement);
            instance.setDynamicProperties(collection);
            return this;
        }

        @Nonnull
        public ProductSheetImpl build() {
            // Returns the wrapped instance itself, not a copy.
            return instance.applyDefaults();
        }
    }
}
