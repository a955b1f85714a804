/*
 * Holds one cinema movie version as a mutable value object, with seven fields read through the
 * overridden accessors and written through plain setters or the nested Builder. The copy
 * constructor and newCopy both copy through copyFrom. Adding a field therefore means updating
 * copyFrom, equals, hashCode and toString together. The Builder writes into a single instance and
 * hands that same instance back from build.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITMovieVersionImpl extends KITMovieVersion implements SCRATCHMutableCopyable<KITMovieVersion> {
    /**
     * Fields are package-private, so classes in this package can write them directly without going
     * through the setters.
     */
    int id;
    boolean threeD;
    boolean imax;
    boolean original;
    String lang;
    String subtitle;
    String shortVersionName;

    /**
     * Runs the empty constructor first, then overwrites all seven fields with the values the
     * source's accessors return.
     */
    public KITMovieVersionImpl(KITMovieVersion copyFrom) {
        this();
        copyFrom(copyFrom);
    }

    public KITMovieVersionImpl() {

    }

    @Override
    public int id() {
        return id;
    }

    @Override
    public boolean threeD() {
        return threeD;
    }

    @Override
    public boolean imax() {
        return imax;
    }

    @Override
    public boolean original() {
        return original;
    }

    @Override
    public String lang() {
        return lang;
    }

    @Override
    public String subtitle() {
        return subtitle;
    }

    @Override
    public String shortVersionName() {
        return shortVersionName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThreeD(boolean threeD) {
        this.threeD = threeD;
    }

    public void setImax(boolean imax) {
        this.imax = imax;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setShortVersionName(String shortVersionName) {
        this.shortVersionName = shortVersionName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means only objects of exactly this class can be equal; a subclass
        // instance, or another KITMovieVersion implementation with the same values, is never equal
        // to this one.
        if (o == null || getClass() != o.getClass()) return false;

        KITMovieVersion that = (KITMovieVersion) o;

        if (id() != that.id()) return false;
        if (threeD() != that.threeD()) return false;
        if (imax() != that.imax()) return false;
        if (original() != that.original()) return false;
        // Strings are compared null-safely: two nulls match, but a null and a non-null value do
        // not.
        if (lang() != null ? !lang().equals(that.lang()) : that.lang() != null) return false;
        if (subtitle() != null ? !subtitle().equals(that.subtitle()) : that.subtitle() != null)
            return false;
        return shortVersionName() != null ? shortVersionName().equals(that.shortVersionName()) : that.shortVersionName() == null;

    }

    @Override
    public int hashCode() {
        // Combines the same seven values that equals checks, so equal objects hash alike. Each
        // step multiplies by 31 and adds the next part, so id 5 followed by threeD true gives
        // 31*5+1 = 156, and int overflow in the later steps just wraps around.
        int result = id();
        result = 31 * result + (threeD() ? 1 : 0);
        result = 31 * result + (imax() ? 1 : 0);
        result = 31 * result + (original() ? 1 : 0);
        result = 31 * result + (lang() != null ? lang().hashCode() : 0);
        result = 31 * result + (subtitle() != null ? subtitle().hashCode() : 0);
        result = 31 * result + (shortVersionName() != null ? shortVersionName().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the accessors, and null strings print as
        // null.
        return "KITMovieVersion{" +
                "id=" + id +
                ", threeD=" + threeD +
                ", imax=" + imax +
                ", original=" + original +
                ", lang=" + lang +
                ", subtitle=" + subtitle +
                ", shortVersionName=" + shortVersionName +
                '}';
    }

    @Nonnull
    public KITMovieVersion validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    @Override
    public KITMovieVersionImpl newCopy() {
        // Returns a fresh instance, so changing the copy through its setters leaves this one
        // untouched.
        return new KITMovieVersionImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull KITMovieVersion copyFrom) {
        id = copyFrom.id();
        threeD = copyFrom.threeD();
        imax = copyFrom.imax();
        original = copyFrom.original();
        lang = copyFrom.lang();
        subtitle = copyFrom.subtitle();
        shortVersionName = copyFrom.shortVersionName();
    }

    public static class Builder {
        /**
         * The one instance that every setter call on this builder writes into.
         */
        private final KITMovieVersionImpl instance;
        public Builder() {
            this.instance = new KITMovieVersionImpl();
        }
        /**
         * Starts from a copy of base, so building never changes base itself.
         */
        public Builder(@Nonnull KITMovieVersion base) {
            this.instance = new KITMovieVersionImpl(base);
        }
        public Builder id(int id) {
            instance.setId(id);
            return this;
        }
        public Builder threeD(boolean threeD) {
            instance.setThreeD(threeD);
            return this;
        }
        public Builder imax(boolean imax) {
            instance.setImax(imax);
            return this;
        }
        public Builder original(boolean original) {
            instance.setOriginal(original);
            return this;
        }
        public Builder lang(String lang) {
            instance.setLang(lang);
            return this;
        }
        public Builder subtitle(String subtitle) {
            instance.setSubtitle(subtitle);
            return this;
        }
        public Builder shortVersionName(String shortVersionName) {
            instance.setShortVersionName(shortVersionName);
            return this;
        }
        @Nonnull
        public KITMovieVersionImpl build() {
            return instance.applyDefaults();
        }
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITMovieVersion base) {
        return new Builder(base);
    }

    /**
     * Returns this same instance unchanged; both build and the mapper's toObject pass their result
     * through it.
     */
    public KITMovieVersionImpl applyDefaults() {
        return this;
    }
}
