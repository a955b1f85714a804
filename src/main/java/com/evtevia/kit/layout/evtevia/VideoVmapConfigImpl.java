/*
 * Mutable holder for the three VideoVmapConfig values, filled through setters, through its
 * Builder, or as a copy of any other VideoVmapConfig. The copy constructor, newCopy and
 * Builder(copy) all go through copyFrom, so a new field means extending copyFrom, equals, hashCode
 * and toString together.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class VideoVmapConfigImpl implements VideoVmapConfig, SCRATCHMutableCopyable<VideoVmapConfig> {
    /**
     * Fields are package-private and get no defaults, so any of them may be null, including the
     * two whose getters carry no nullability annotation.
     */
    Boolean isMonetizationEnabled;
    String contentId;
    @Nullable
    String sectionKey;

    /**
     * Starts empty through the no-argument constructor, then takes the three values from copy; a
     * null copy fails on its first getter call inside copyFrom.
     */
    public VideoVmapConfigImpl(VideoVmapConfig copy) {
        this();
        copyFrom(copy);
    }

    public VideoVmapConfigImpl() {

    }

    @Override
    public Boolean isMonetizationEnabled() {
        return isMonetizationEnabled;
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    @Nullable
    @Override
    public String getSectionKey() {
        return sectionKey;
    }

    public void setIsMonetizationEnabled(Boolean isMonetizationEnabled) {
        this.isMonetizationEnabled = isMonetizationEnabled;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setSectionKey(@Nullable String sectionKey) {
        this.sectionKey = sectionKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the exact-class test, an instance of another VideoVmapConfig implementation
        // never equals this one, even with identical values.
        if (o == null || getClass() != o.getClass()) return false;

        VideoVmapConfig that = (VideoVmapConfig) o;
        // Each pair is compared null-safely: two nulls count as equal, but a null and a value do
        // not.
        if (isMonetizationEnabled() != null ? !isMonetizationEnabled().equals(that.isMonetizationEnabled()) : that.isMonetizationEnabled() != null)
            return false;
        if (getContentId() != null ? !getContentId().equals(that.getContentId()) : that.getContentId() != null)
            return false;
        if (getSectionKey() != null ? !getSectionKey().equals(that.getSectionKey()) : that.getSectionKey() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Uses the usual 31-multiplier mix with 0 for null. For example, TRUE (hash 1231) with
        // both strings null gives 1231, then 31 * 1231 = 38161, then 31 * 38161 = 1182991; all
        // three null gives 0.
        result = 31 * result + (this.isMonetizationEnabled() != null ? this.isMonetizationEnabled().hashCode() : 0);
        result = 31 * result + (this.getContentId() != null ? this.getContentId().hashCode() : 0);
        result = 31 * result + (this.getSectionKey() != null ? this.getSectionKey().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        final Boolean isMonetizationEnabled = this.isMonetizationEnabled;
        final String contentId = this.contentId;
        final String sectionKey = this.sectionKey;

        return "VideoVmapConfig{" +
                "isMonetizationEnabled=" + isMonetizationEnabled +
                ", contentId=" + contentId +
                ", sectionKey=" + sectionKey +
                '}';
    }

    @Nonnull
    public VideoVmapConfig validateNonnull() {
        // No field name is added to this list here, so the check below does not throw and the
        // method returns this.
        List<String> nullFieldNames = new ArrayList<String>();

        if (!nullFieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }

        return this;
    }

    @Nonnull
    @Override
    public VideoVmapConfigImpl newCopy() {
        return new VideoVmapConfigImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull VideoVmapConfig copyFrom) {
        // Overwrites all three current values with the source's references as they are, nulls
        // included.
        isMonetizationEnabled = copyFrom.isMonetizationEnabled();
        contentId = copyFrom.getContentId();
        sectionKey = copyFrom.getSectionKey();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull VideoVmapConfig copy) {
        return new Builder(copy);
    }

    /**
     * Applied by Builder.build; it sets nothing and returns the same instance.
     */
    public VideoVmapConfigImpl applyDefaults() {
        return this;
    }

    /**
     * The builder mutates one instance created up front, and build returns that same instance each
     * time, so setters called after build change objects already handed out.
     */
    public static class Builder {
        private final VideoVmapConfigImpl instance;

        public Builder() {
            instance = new VideoVmapConfigImpl();
        }

        public Builder(@Nonnull VideoVmapConfig copy) {
            instance = new VideoVmapConfigImpl(copy);
        }

        public Builder isMonetizationEnabled(Boolean isMonetizationEnabled) {
            instance.setIsMonetizationEnabled(isMonetizationEnabled);

            return this;
        }

        public Builder contentId(String contentId) {
            instance.setContentId(contentId);

            return this;
        }

        public Builder sectionKey(@Nullable String sectionKey) {
            instance.setSectionKey(sectionKey);

            return this;
        }

        @Nonnull
        public VideoVmapConfigImpl build() {
            return instance.applyDefaults();
        }
    }
}
