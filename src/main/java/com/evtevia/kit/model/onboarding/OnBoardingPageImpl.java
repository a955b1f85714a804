/*
 * Stores a mutable onboarding page with four nullable strings. No field is required, so
 * validateNonnull never throws and applyDefaults changes nothing. Copying just copies the four
 * references, which is enough because strings are immutable. OnBoardingConfigImpl relies on the
 * copy constructor to deep-copy its page list.
 */
package com.evtevia.kit.model.onboarding;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OnBoardingPageImpl implements OnBoardingPage, SCRATCHMutableCopyable<OnBoardingPage> {

    @Nullable
    String header;

    @Nullable
    String body;

    @Nullable
    String footer;

    @Nullable
    String imageUrl;

    /******************************************************************************
      Factory
     ******************************************************************************/

    public OnBoardingPageImpl(OnBoardingPage onBoardingPage) {
        // copyFrom reads the source straight away, so a null source throws NullPointerException.
        this();
        copyFrom(onBoardingPage);
    }

    /**
     * This constructor is public, unlike the package-private no-argument constructors of the
     * config classes. Callers can therefore create an empty page and fill it through the setters.
     */
    public OnBoardingPageImpl() {
    }

    /******************************************************************************
      OnBoardingPage
     ******************************************************************************/

    @Override
    @Nullable
    public String header() {
        return header;
    }

    @Override
    @Nullable
    public String body() {
        return body;
    }

    @Override
    @Nullable
    public String footer() {
        return footer;
    }

    @Override
    @Nullable
    public String imageUrl() {
        return imageUrl;
    }

    /******************************************************************************
      Getters / Setters
     ******************************************************************************/

    public void setHeader(@Nullable String header) {
        this.header = header;
    }

    public void setBody(@Nullable String body) {
        this.body = body;
    }

    public void setFooter(@Nullable String footer) {
        this.footer = footer;
    }

    public void setImageUrl(@Nullable String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /******************************************************************************
      Object
     ******************************************************************************/

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a page of another OnBoardingPage implementation never
        // equals this one.
        if (o == null || getClass() != o.getClass()) return false;

        OnBoardingPage that = (OnBoardingPage) o;

        if (header() != null ? !header().equals(that.header()) : that.header() != null) return false;
        if (body() != null ? !body().equals(that.body()) : that.body() != null) return false;
        if (footer() != null ? !footer().equals(that.footer()) : that.footer() != null) return false;
        if (imageUrl() != null ? !imageUrl().equals(that.imageUrl()) : that.imageUrl() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Worked cases: with all four fields null the result is 0. With only header set, the
        // result is header.hashCode() multiplied by 31 three times, that is times 29791. With only
        // imageUrl set, the result is imageUrl.hashCode().
        result = 31 * result + (header() != null ? header().hashCode() : 0);
        result = 31 * result + (body() != null ? body().hashCode() : 0);
        result = 31 * result + (footer() != null ? footer().hashCode() : 0);
        result = 31 * result + (imageUrl() != null ? imageUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OnBoardingPage{header=" + header + ", body=" + body + ", footer=" + footer + ", imageUrl=" + imageUrl + '}';
    }

    /******************************************************************************
      Validation
     ******************************************************************************/

    @Nonnull
    public OnBoardingPage validateNonnull() {
        // Nothing is ever added to this list, so the check below never throws and the method
        // returns this.
        List<String> nullFields = new ArrayList<String>();

        if (!nullFields.isEmpty())
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));

        return this;
    }

    /******************************************************************************
      SCRATCHMutableCopyable
     ******************************************************************************/

    @Nonnull
    @Override
    public OnBoardingPageImpl newCopy() {
        return new OnBoardingPageImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull OnBoardingPage other) {
        // All four values are copied by reference. Because String is immutable, the two pages stay
        // independent.
        this.header = other.header();
        this.body = other.body();
        this.footer = other.footer();
        this.imageUrl = other.imageUrl();
    }

    /******************************************************************************
      Builder
     ******************************************************************************/

    @Nonnull
    public static OnBoardingPageImpl.Builder builder() {
        return new OnBoardingPageImpl.Builder();
    }

    @Nonnull
    public static OnBoardingPageImpl.Builder builder(@Nonnull OnBoardingPage template) {
        return new OnBoardingPageImpl.Builder(template);
    }

    /**
     * No defaults are applied. Unset fields stay null after build().
     */
    public OnBoardingPageImpl applyDefaults() {
        return this;
    }

    /**
     * Unlike the other builders, this one has no SCRATCHBuilderCheck annotation, consistent with
     * every field being optional.
     */
    public static class Builder {

        /**
         * The builder mutates this one instance and build() hands back that same object. Setters
         * called after build() still change it.
         */
        private final OnBoardingPageImpl instance;

        public Builder() {
            instance = new OnBoardingPageImpl();
        }

        public Builder(@Nonnull OnBoardingPage template) {
            instance = new OnBoardingPageImpl(template);
        }

        public OnBoardingPageImpl.Builder header(@Nullable String header) {
            instance.setHeader(header);
            return this;
        }

        public OnBoardingPageImpl.Builder body(@Nullable String body) {
            instance.setBody(body);
            return this;
        }

        public OnBoardingPageImpl.Builder footer(@Nullable String footer) {
            instance.setFooter(footer);
            return this;
        }

        public OnBoardingPageImpl.Builder imageUrl(@Nullable String imageUrl) {
            instance.setImageUrl(imageUrl);
            return this;
        }

        @Nonnull
        public OnBoardingPageImpl build() {
            return instance.applyDefaults();
        }
    }
}
