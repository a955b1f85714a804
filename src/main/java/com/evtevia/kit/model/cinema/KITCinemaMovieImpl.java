/*
 * Mutable KITCinemaMovie holding an id and a versions list, with setters, value equality, copying
 * and a builder. The copy constructor and newCopy both go through copyFrom, which takes the id and
 * deep-copies the versions. The Builder wraps a single instance and changes it through the
 * setters. Its build returns that same instance after applyDefaults, which here makes no change.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITCinemaMovieImpl extends KITCinemaMovie implements SCRATCHMutableCopyable<KITCinemaMovie> {
    int id;
    List<KITCinemaVersion> versions;

    public KITCinemaMovieImpl() {
    }

    @SuppressWarnings("unchecked")
    public KITCinemaMovieImpl(KITCinemaMovie model) {
        this();
        this.copyFrom(model);
    }

    @java.lang.Override
    public int id() {
        return this.id;
    }

    @java.lang.Override
    public List<KITCinemaVersion> versions() {
        return this.versions;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVersions(List<KITCinemaVersion> versions) {
        this.versions = versions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a different KITCinemaMovie subclass with equal
        // values is never equal. Versions are compared element by element with List.equals.
        if (o == null || getClass() != o.getClass()) return false;

        KITCinemaMovie that = (KITCinemaMovie) o;

        if (id() != that.id()) return false;
        if (versions() != null ? !versions().equals(that.versions()) : that.versions() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Example: id 7 with null versions gives 31 * 7 + 0 = 217; the same two values feed
        // equals, so equal objects hash alike.
        int result = 0;
        result = 31 * result + id();
        result = 31 * result + (versions() != null ? versions().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITCinemaMovie{" +
                "id=" + id +
                ", versions=" + versions +
                '}';
    }

    /**
     * No field is checked, so nullFields stays empty and the instance is returned unchanged.
     */
    @Nonnull
    public KITCinemaMovie validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
           throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    @Nonnull
    public KITCinemaMovieImpl newCopy() {
        return new KITCinemaMovieImpl(this);
    }

    /**
     * A null list stays null and null items stay null. Every other item becomes a new
     * KITCinemaVersionImpl, so the copy shares no version objects with the source. The copy is a
     * mutable ArrayList even when the source list was read-only.
     */
    private List<KITCinemaVersion> deepCopyVersions(List<KITCinemaVersion> model) {
        if (model == null) {
           return null;
        }
        List<KITCinemaVersion> list = new ArrayList<KITCinemaVersion>();
        for (KITCinemaVersion item : model) {
           list.add(item == null ? null : new KITCinemaVersionImpl(item));
        }
        return list;
    }

    public void copyFrom(@Nonnull KITCinemaMovie model) {
        this.id = model.id();
        this.versions = deepCopyVersions(model.versions());
    }

    @Nonnull
    public static KITCinemaMovieImpl.Builder builder() {
        return new KITCinemaMovieImpl.Builder();
    }

    @Nonnull
    public static KITCinemaMovieImpl.Builder builder(@Nonnull KITCinemaMovie model) {
        return new KITCinemaMovieImpl.Builder(model);
    }

    public KITCinemaMovieImpl applyDefaults() {
        return this;
    }

    /**
     * build returns the wrapped instance itself, so builder calls made after build change the
     * object already handed out.
     */
    public static class Builder {
        private final KITCinemaMovieImpl instance;

        public Builder() {
            this.instance = new KITCinemaMovieImpl();
        }

        /**
         * Starts from a deep copy, so builder calls leave model untouched.
         */
        public Builder(@Nonnull KITCinemaMovie model) {
            this.instance = new KITCinemaMovieImpl(model);
        }

        public KITCinemaMovieImpl.Builder id(int id) {
            this.instance.setId(id);
            return this;
        }

        public KITCinemaMovieImpl.Builder versions(List<KITCinemaVersion> versions) {
            this.instance.setVersions(versions);
            return this;
        }

        public KITCinemaMovieImpl.Builder addVersionsElement(@Nonnull KITCinemaVersion element) {
            // Builds a new list on each call instead of adding in place. This works when the
            // current list is read-only, such as one from KITCinemaMovieMapper.toList, and never
            // alters a list passed to versions(). For example, [a] plus b gives a fresh [a, b].
            List<KITCinemaVersion> baseList = new ArrayList<KITCinemaVersion>();
            if (this.instance.versions() != null) {
               baseList.addAll(this.instance.versions());
            }
            baseList.add(element);
            this.instance.setVersions(baseList);
            return this;
        }

        @Nonnull
        public KITCinemaMovieImpl build() {
            return this.instance.applyDefaults();
        }
    }
}
