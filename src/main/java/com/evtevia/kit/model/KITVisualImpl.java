/*
 * Mutable KITVisual holding eight fields, filled by setters, by the Builder, or by copying another
 * KITVisual. copyFrom is the single copying path, and the copy constructor, newCopy and
 * Builder(copyFrom) all run it on a fresh instance. equals and hashCode read the same eight fields
 * through the accessors, so they stay consistent only if a new field is added to both.
 * applyDefaults changes nothing and returns the same instance.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITVisualImpl extends KITVisual implements SCRATCHMutableCopyable<KITVisual> {

    VisualType type;
    VideoSource source;
    String credit;
    String caption;
    String url;
    Content slideshow;
    String thumbnailUrl;
    /**
     * This is a primitive, so an unset value is false and, unlike the other fields, it can never
     * be null.
     */
    boolean monetized;

    public KITVisualImpl(KITVisual copyFrom) {
        this();
        this.copyFrom(copyFrom);
    }

    public KITVisualImpl() { }

    public VisualType type() { return type; }

    public VideoSource source() { return source; }

    public String credit() { return credit; }

    public String caption() { return caption; }

    public String url() { return url; }

    public Content slideshow() { return slideshow; }

    public String thumbnailUrl() { return thumbnailUrl; }

    public boolean monetized() { return monetized; }

    public void setType(VisualType type) { this.type = type; }

    public void setSource(VideoSource source) { this.source = source; }

    public void setCredit(String credit) { this.credit = credit; }

    public void setCaption(String caption) { this.caption = caption; }

    public void setUrl(String url) { this.url = url; }

    public void setSlideshow(Content slideshow) { this.slideshow = slideshow; }

    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }

    public void setMonetized(boolean monetized) { this.monetized = monetized; }

    /**
     * Objects of different classes are never equal, even if both are KITVisual with the same
     * values, because of the exact getClass comparison; a null field matches only a null field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KITVisual that = (KITVisual) o;

        if (type() != null ? !type().equals(that.type()) : that.type() != null) return false;
        if (source() != null ? !source().equals(that.source()) : that.source() != null) return false;
        if (credit() != null ? !credit().equals(that.credit()) : that.credit() != null) return false;
        if (caption() != null ? !caption().equals(that.caption()) : that.caption() != null) return false;
        if (url() != null ? !url().equals(that.url()) : that.url() != null) return false;
        if (slideshow() != null ? !slideshow().equals(that.slideshow()) : that.slideshow() != null) return false;
        if (thumbnailUrl() != null ? !thumbnailUrl().equals(that.thumbnailUrl()) : that.thumbnailUrl() != null) return false;
        if (monetized() != that.monetized()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and folds in each field in the order that equals checks them, multiplying by
        // 31 at each step. A null field adds 0 and monetized adds 1 when true, so a visual with
        // all fields null and monetized true hashes to 1.
        int result = 0;
        result = 31 * result + (type() != null ? type().hashCode() : 0);
        result = 31 * result + (source() != null ? source().hashCode() : 0);
        result = 31 * result + (credit() != null ? credit().hashCode() : 0);
        result = 31 * result + (caption() != null ? caption().hashCode() : 0);
        result = 31 * result + (url() != null ? url().hashCode() : 0);
        result = 31 * result + (slideshow() != null ? slideshow().hashCode() : 0);
        result = 31 * result + (thumbnailUrl() != null ? thumbnailUrl().hashCode() : 0);
        result = 31 * result + (monetized() ? 1 : 0);

        return result;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so slideshow appears through its own toString and null fields
        // print as "null".
        return "KITVisual{" +
                "type=" + type +
                ", source=" + source +
                ", credit=" + credit +
                ", caption=" + caption +
                ", url=" + url +
                ", slideshow=" + slideshow +
                ", thumbnailUrl=" + thumbnailUrl +
                ", monetized=" + monetized +
                '}';
    }

    @Nonnull
    public KITVisual validateNonnull() {
        List<String> nullNonNullFieldNames = new ArrayList<>();

        if(!nullNonNullFieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonNullFieldNames, ", "));
        }

        return this;
    }

    @Nonnull @Override public KITVisualImpl newCopy() { return new KITVisualImpl(this); }

    /**
     * The enum and string fields are immutable, so sharing them with source is enough; slideshow
     * gets its own ContentImpl built from the source's, so the two visuals do not share that
     * object.
     */
    @Override
    public void copyFrom(@Nonnull KITVisual source) {
        this.type = source.type();
        this.source = source.source();
        this.credit = source.credit();
        this.caption = source.caption();
        this.url = source.url();
        // A null slideshow stays null and is never passed to the ContentImpl copy constructor.
        this.slideshow = source.slideshow() == null ? null : new ContentImpl(source.slideshow());
        this.thumbnailUrl = source.thumbnailUrl();
        this.monetized = source.monetized();
    }

    @Nonnull
    public static Builder builder() { return new Builder(); }

    @Nonnull
    public static Builder builder(@Nonnull KITVisual copyFrom) { return new Builder(copyFrom); }

    public KITVisualImpl applyDefaults() { return this; }

    /**
     * Wraps one instance from the start, and build returns that same object because applyDefaults
     * returns this. Setters called after build therefore change the built visual, and building
     * twice returns the same instance.
     */
    public static class Builder {
        private final KITVisualImpl instance;

        public Builder() { instance = new KITVisualImpl(); }
        /**
         * Starts from a new instance filled by copyFrom, so the builder never modifies the visual
         * it was given.
         */
        public Builder( @Nonnull KITVisual copyFrom) { instance = new KITVisualImpl(copyFrom); }

        public Builder type( VisualType type) { instance.setType(type); return this; }

        public Builder source( VideoSource source) { instance.setSource(source); return this; }

        public Builder credit( String credit) { instance.setCredit(credit); return this; }

        public Builder caption( String caption) { instance.setCaption(caption); return this; }

        public Builder url( String url) { instance.setUrl(url); return this; }

        public Builder slideshow( Content slideshow) { instance.setSlideshow(slideshow); return this; }

        public Builder thumbnailUrl( String thumbnailUrl) { instance.setThumbnailUrl(thumbnailUrl); return this; }

        public Builder monetized( boolean monetized) { instance.setMonetized(monetized); return this; }

        @Nonnull
        public KITVisualImpl build() { return instance.applyDefaults(); }
    }
}
