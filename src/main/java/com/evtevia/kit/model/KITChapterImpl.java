/*
 * Mutable chapter model that keeps thirteen fields behind the KITChapter accessors and is filled
 * through setters, through the nested Builder, or by copying another chapter. The copy
 * constructor, newCopy and Builder(init) all copy through copyFrom. copyFrom rebuilds the contents
 * list and the slideshow as new ContentImpl objects and shares every other value. equals and
 * hashCode walk the same thirteen fields in the same order, so the two stay consistent, while
 * applyDefaults and validateNonnull leave the instance as it is.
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

public class KITChapterImpl extends KITChapter implements SCRATCHMutableCopyable<KITChapter> {
    String author;
    String text;
    String quote;
    String html;
    ChapterType type;
    /**
     * Holds whatever list the setter or builder was given; only copyFrom makes a fresh list.
     */
    List<Content> contents;
    VideoSource source;
    String credit;
    String caption;
    String url;
    Content slideshow;
    String thumbnailUrl;
    /**
     * Primitive, so a new chapter starts with false and the field can never be null.
     */
    boolean monetized;

    @Override
    public String author() {
        return this.author;
    }

    @Override
    public String text() {
        return this.text;
    }

    @Override
    public String quote() {
        return this.quote;
    }

    @Override
    public String html() {
        return this.html;
    }

    @Override
    public ChapterType type() {
        return this.type;
    }

    @Override
    public List<Content> contents() {
        return this.contents;
    }

    @Override
    public VideoSource source() {
        return this.source;
    }

    @Override
    public String credit() {
        return this.credit;
    }

    @Override
    public String caption() {
        return this.caption;
    }

    @Override
    public String url() {
        return this.url;
    }

    @Override
    public Content slideshow() {
        return this.slideshow;
    }

    @Override
    public String thumbnailUrl() {
        return this.thumbnailUrl;
    }

    @Override
    public boolean monetized() {
        return this.monetized;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setType(ChapterType type) {
        this.type = type;
    }

    public void setContents(List<Content> contents) {
        // Stores the caller's list itself, so later changes to that list show through this
        // chapter.
        this.contents = contents;
    }

    public void setSource(VideoSource source) {
        this.source = source;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSlideshow(Content slideshow) {
        this.slideshow = slideshow;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setMonetized(boolean monetized) {
        this.monetized = monetized;
    }

    public KITChapterImpl() {
    }

    /**
     * Copies init through copyFrom; a null init fails there with a NullPointerException on the
     * first accessor call.
     */
    public KITChapterImpl(KITChapter init) {
        this();
        copyFrom(init);
    }

    /**
     * Each nullable field uses the same null-safe test: two nulls match, null against non-null
     * differs, and otherwise the field's own equals decides.
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        // Comparing getClass means a chapter only equals an object of exactly the same runtime
        // class, even if another KITChapter subclass holds the same values.
        if (object == null || getClass() != object.getClass()) return false;
        KITChapter that = (KITChapter) object;
        if (this.author() != null ? !this.author().equals(that.author()) : that.author() != null) return false;
        if (this.text() != null ? !this.text().equals(that.text()) : that.text() != null) return false;
        if (this.quote() != null ? !this.quote().equals(that.quote()) : that.quote() != null) return false;
        if (this.html() != null ? !this.html().equals(that.html()) : that.html() != null) return false;
        if (this.type() != null ? !this.type().equals(that.type()) : that.type() != null) return false;
        // List.equals compares element by element in order, so the same contents in another order
        // make two chapters unequal.
        if (this.contents() != null ? !this.contents().equals(that.contents()) : that.contents() != null) return false;
        if (this.source() != null ? !this.source().equals(that.source()) : that.source() != null) return false;
        if (this.credit() != null ? !this.credit().equals(that.credit()) : that.credit() != null) return false;
        if (this.caption() != null ? !this.caption().equals(that.caption()) : that.caption() != null) return false;
        if (this.url() != null ? !this.url().equals(that.url()) : that.url() != null) return false;
        if (this.slideshow() != null ? !this.slideshow().equals(that.slideshow()) : that.slideshow() != null) return false;
        if (this.thumbnailUrl() != null ? !this.thumbnailUrl().equals(that.thumbnailUrl()) : that.thumbnailUrl() != null) return false;
        // monetized is primitive and is compared with ==.
        return this.monetized() == that.monetized();

    }

    @Override
    public int hashCode() {
        // Folds the fields in the equals order with the usual 31 multiplier, counts null as 0 and
        // lets int overflow wrap. A chapter with all fields null and monetized false hashes to 0,
        // and the same chapter with monetized true gives 31 × 0 + 1 = 1.
        int result = this.author() != null ? this.author().hashCode() : 0;
        result = 31 * result + (this.text() != null ? this.text().hashCode() : 0);
        result = 31 * result + (this.quote() != null ? this.quote().hashCode() : 0);
        result = 31 * result + (this.html() != null ? this.html().hashCode() : 0);
        result = 31 * result + (this.type() != null ? this.type().hashCode() : 0);
        result = 31 * result + (this.contents() != null ? this.contents().hashCode() : 0);
        result = 31 * result + (this.source() != null ? this.source().hashCode() : 0);
        result = 31 * result + (this.credit() != null ? this.credit().hashCode() : 0);
        result = 31 * result + (this.caption() != null ? this.caption().hashCode() : 0);
        result = 31 * result + (this.url() != null ? this.url().hashCode() : 0);
        result = 31 * result + (this.slideshow() != null ? this.slideshow().hashCode() : 0);
        result = 31 * result + (this.thumbnailUrl() != null ? this.thumbnailUrl().hashCode() : 0);
        result = 31 * result + (this.monetized() ? 1 : 0);
        return result;
    }

    public String toString() {
        // Reads the fields directly and prints the nested contents and slideshow through their own
        // toString.
        return "KITChapter{author=" + this.author + ", text=" + this.text + ", quote=" + this.quote + ", html=" + this.html + ", type=" + this.type + ", contents=" + this.contents + ", source=" + this.source + ", credit=" + this.credit + ", caption=" + this.caption + ", url=" + this.url + ", slideshow=" + this.slideshow + ", thumbnailUrl=" + this.thumbnailUrl + ", monetized=" + this.monetized + "}";
    }

    @Nonnull
    public KITChapter validateNonnull() {
        // Nothing is added to this list, so the exception branch is not reached and the same
        // instance is returned.
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        } else {
            return this;
        }
    }

    @Nonnull
    public static KITChapterImpl.Builder builder() {
        return new KITChapterImpl.Builder();
    }

    /**
     * Returns null for a null list, and otherwise a new modifiable ArrayList of the same length.
     * Each non-null item becomes a new ContentImpl built from it, and null items stay null in
     * their places, so [a, null] becomes [copy of a, null].
     */
    private static List<Content> deepCopyContents(List<Content> contents) {
        if (contents == null) {
            return null;
        } else {
            List<Content> copiedList = new ArrayList<>();
            for (Content item : contents) {
                copiedList.add(item != null ? new ContentImpl(item) : null);
            }

            return copiedList;
        }
    }

    /**
     * Overwrites every field of this chapter. Strings, the type and source values and the boolean
     * are shared as they are, while contents and slideshow get new objects, so this chapter owns
     * its list and its Content objects.
     */
    public void copyFrom(@Nonnull KITChapter kitChapter) {
            this.author = kitChapter.author();
            this.text = kitChapter.text();
            this.quote = kitChapter.quote();
            this.html = kitChapter.html();
            this.type = kitChapter.type();
            this.contents = deepCopyContents(kitChapter.contents());
            this.source = kitChapter.source();
            this.credit = kitChapter.credit();
            this.caption = kitChapter.caption();
            this.url = kitChapter.url();
            // A null slideshow stays null instead of being wrapped.
            this.slideshow = kitChapter.slideshow() != null ? new ContentImpl(kitChapter.slideshow()) : null;
            this.thumbnailUrl = kitChapter.thumbnailUrl();
            this.monetized = kitChapter.monetized();
    }

    @Nonnull
    public KITChapterImpl newCopy() {
        return new KITChapterImpl(this);
    }

    @Nonnull
    public static KITChapterImpl.Builder builder(@Nonnull KITChapter init) {
        return new KITChapterImpl.Builder(init);
    }

    /**
     * Returns this unchanged; build and the JSON mapper both call it, so any defaults added here
     * reach both paths.
     */
    public KITChapterImpl applyDefaults() {
        return this;
    }

    /**
     * Wraps a single chapter, and every builder method writes straight into it. build returns that
     * same object, so using the builder again afterwards also changes the chapter already
     * returned.
     */
    public static class Builder {
        private final KITChapterImpl instance;

        public Builder() {
            this.instance = new KITChapterImpl();
        }

        public Builder(@Nonnull KITChapter init) {
            // Starts from a copy, so building never alters init.
            this.instance = new KITChapterImpl(init);
        }

        public KITChapterImpl.Builder author(String value) {
            this.instance.setAuthor(value);
            return this;
        }

        public KITChapterImpl.Builder text(String value) {
            this.instance.setText(value);
            return this;
        }

        public KITChapterImpl.Builder quote(String value) {
            this.instance.setQuote(value);
            return this;
        }

        public KITChapterImpl.Builder html(String value) {
            this.instance.setHtml(value);
            return this;
        }

        public KITChapterImpl.Builder type(ChapterType value) {
            this.instance.setType(value);
            return this;
        }

        public KITChapterImpl.Builder contents(List<Content> value) {
            this.instance.setContents(value);
            return this;
        }

        public KITChapterImpl.Builder addContentsElement(@Nonnull Content contentsElement) {
            // Builds a new list on each call instead of adding in place, so a list handed in
            // earlier through contents is never modified. Starting from null gives a one-element
            // list, and adding x to [a] yields a new [a, x].
            List<Content> collection = new ArrayList<>();
            if (this.instance.contents() != null) {
                collection.addAll(this.instance.contents());
            }

            collection.add(contentsElement);
            this.instance.setContents(collection);
            return this;
        }

        public KITChapterImpl.Builder source(VideoSource value) {
            this.instance.setSource(value);
            return this;
        }

        public KITChapterImpl.Builder credit(String value) {
            this.instance.setCredit(value);
            return this;
        }

        public KITChapterImpl.Builder caption(String value) {
            this.instance.setCaption(value);
            return this;
        }

        public KITChapterImpl.Builder url(String value) {
            this.instance.setUrl(value);
            return this;
        }

        public KITChapterImpl.Builder slideshow(Content value) {
            this.instance.setSlideshow(value);
            return this;
        }

        public KITChapterImpl.Builder thumbnailUrl(String value) {
            this.instance.setThumbnailUrl(value);
            return this;
        }

        public KITChapterImpl.Builder monetized(boolean value) {
            this.instance.setMonetized(value);
            return this;
        }

        @Nonnull
        public KITChapterImpl build() {
            // Runs applyDefaults on the wrapped instance and returns it.
            return this.instance.applyDefaults();
        }
    }
}
