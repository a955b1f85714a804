/*
 * Stores the onboarding page list in a mutable object. Unlike the EvdaRix params, its only field
 * gets a value in applyDefaults, so build() and OnBoardingConfigMapper.toObject both leave pages
 * non-null. Copying is deep: every non-null page is rebuilt as an OnBoardingPageImpl. The builder
 * grows the list with copy-on-write, so lists supplied from outside are never modified in place.
 */
package com.evtevia.kit.model.onboarding;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class OnBoardingConfigImpl implements OnBoardingConfig, SCRATCHMutableCopyable<OnBoardingConfig> {

    @Nonnull
    List<OnBoardingPage> pages;

    /******************************************************************************
      Factory
     ******************************************************************************/

    public OnBoardingConfigImpl(OnBoardingConfig onBoardingConfig) {
        this();
        // Deep-copies the source's pages. Later edits to the source's page objects do not reach
        // this instance.
        copyFrom(onBoardingConfig);
    }

    /* package */ OnBoardingConfigImpl() {
    }

    /******************************************************************************
      OnBoardingConfig
     ******************************************************************************/

    @Override
    @Nonnull
    public List<OnBoardingPage> pages() {
        // Returns the stored list itself, not a copy. Mutating the returned list changes this
        // object.
        return pages;
    }

    /******************************************************************************
      Getters / Setters
     ******************************************************************************/

    public void setPages(@Nonnull List<OnBoardingPage> pages) {
        // Stores the reference as given. Later changes the caller makes to that list show up here.
        this.pages = pages;
    }

    /******************************************************************************
      Object
     ******************************************************************************/

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OnBoardingConfig that = (OnBoardingConfig) o;

        // List.equals compares size and elements in order, using each page's own equals. The same
        // pages in a different order are not equal.
        if (pages() != null ? !pages().equals(that.pages()) : that.pages() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With a single field, the result is just pages.hashCode(), because 31*0 adds nothing. A
        // null list gives 0.
        result = 31 * result + (pages() != null ? pages().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OnBoardingConfig{pages=" + pages + '}';
    }

    /******************************************************************************
      Validation
     ******************************************************************************/

    @Nonnull
    public OnBoardingConfig validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (pages() == null)
            nullFields.add("pages");

        if (!nullFields.isEmpty())
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));

        return this;
    }

    public OnBoardingConfigImpl applyDefaults() {
        // Fills pages only when it is null. A list that has already been set, including an empty
        // one, is kept unchanged.
        if (pages() == null) {
            // The context map gets no entries before build().
            Map context = SCRATCHMapBuilder.builder().build();
            // Raw List.class is passed, so the provider's result is assigned to
            // List<OnBoardingPage> unchecked.
            setPages(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
        }

        return this;
    }

    /******************************************************************************
      SCRATCHMutableCopyable
     ******************************************************************************/

    @Nonnull
    @Override
    public OnBoardingConfigImpl newCopy() {
        return new OnBoardingConfigImpl(this);
    }

    /**
     * Returns null for a null list and keeps null elements as null. For example, [a, null, b]
     * becomes a new ArrayList [copy of a, null, copy of b]. Every copied element is an
     * OnBoardingPageImpl even when the source element is another OnBoardingPage implementation.
     */
    private List<OnBoardingPage> deepCopyPages(List<OnBoardingPage> pages) {
        if (pages == null) return null;

        List<OnBoardingPage> copy = new ArrayList<OnBoardingPage>();
        for (OnBoardingPage subValue : pages) {
            copy.add(subValue == null ? null : new OnBoardingPageImpl(subValue));
        }

        return copy;
    }

    @Override
    public void copyFrom(@Nonnull OnBoardingConfig other) {
        // Replaces the whole list. No earlier pages of this instance are kept.
        this.pages = deepCopyPages(other.pages());
    }

    /******************************************************************************
      Builder
     ******************************************************************************/

    @Nonnull
    public static OnBoardingConfigImpl.Builder builder() {
        return new OnBoardingConfigImpl.Builder();
    }

    @Nonnull
    public static OnBoardingConfigImpl.Builder builder(@Nonnull OnBoardingConfig template) {
        return new OnBoardingConfigImpl.Builder(template);
    }

    /**
     * No property is listed, which matches pages getting a default from applyDefaults.
     */
    @SCRATCHBuilderCheck({
    })
    public static class Builder {

        private final OnBoardingConfigImpl instance;

        public Builder() {
            instance = new OnBoardingConfigImpl();
        }

        public Builder(@Nonnull OnBoardingConfig template) {
            instance = new OnBoardingConfigImpl(template);
        }

        public OnBoardingConfigImpl.Builder pages(@Nonnull List<OnBoardingPage> pages) {
            instance.setPages(pages);
            return this;
        }

        public OnBoardingConfigImpl.Builder addPagesElement(@Nonnull OnBoardingPage element) {
            // Builds a new list on each call rather than appending to the current one. A list
            // passed to pages(...) or taken from the mapper, which may be read-only, is therefore
            // never modified. Worked case: after pages([p1]), addPagesElement(p2) stores a new
            // [p1, p2] and leaves the original [p1] as it was. Each call copies every element, so
            // n calls cost O(n²) element copies in total.
            List<OnBoardingPage> pagesCopy = new ArrayList<OnBoardingPage>();
            // If no list has been set yet, the new list starts empty.
            if (instance.pages() != null)
                pagesCopy.addAll(instance.pages());
            pagesCopy.add(element);

            instance.setPages(pagesCopy);
            return this;
        }

        @Nonnull
        public OnBoardingConfigImpl build() {
            // Runs applyDefaults, so the returned object has non-null pages.
            return instance.applyDefaults();
        }
    }
}
