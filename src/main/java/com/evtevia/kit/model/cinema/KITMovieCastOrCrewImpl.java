/*
 * Holds one cast or crew entry, a role string and a list of names, with accessors, setters, value
 * equality and copying. The copy constructor, newCopy and the Builder's copying constructor go
 * through copyFrom, which puts the names into a new ArrayList while sharing the String elements.
 * The setters and the Builder's names method store the given list as is. Builder edits a single
 * instance and build returns it, so later Builder calls change objects already built.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings("all")
public class KITMovieCastOrCrewImpl extends KITMovieCastOrCrew implements SCRATCHMutableCopyable<KITMovieCastOrCrew> {

	String role;

    List<String> names;

	/**
	 * Begins with role and names null, then takes both from copy through copyFrom, so copy must be
	 * non-null.
	 */
	public KITMovieCastOrCrewImpl(KITMovieCastOrCrew copy) {
		this();
		copyFrom(copy);
	}

	public KITMovieCastOrCrewImpl() {
	}

	@Override
	public String role() {
	    return role;
	}

	@Override
	public List<String> names() {
	    return names;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setNames(List<String> names) {
		this.names = names;
	}

	@Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Requires an exact class match, so a subclass instance with the same role and names is
        // not equal.
        if (object == null || getClass() != object.getClass()) return false;
        final KITMovieCastOrCrew that = (KITMovieCastOrCrew) object;
        if (!(role() != null ? role().equals(that.role()) : that.role() == null)) return false;
        if (!(names() != null ? names().equals(that.names()) : that.names() == null)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A null role and null names each count as 0, so an empty entry hashes to 0; otherwise the
        // result is 31 times the role hash plus the names hash.
        int result = 0;
        result = 31 * result + (role() != null ? role().hashCode() : 0);
        result = 31 * result + (names() != null ? names().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITMovieCastOrCrew{" +
                "role=" + role +
                ", names=" + names +
                '}';
    }

    @Nonnull
    public KITMovieCastOrCrew validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

	@Nonnull
	@Override
	public KITMovieCastOrCrewImpl newCopy() {
		return new KITMovieCastOrCrewImpl(this);
    }

    /**
     * Copies only the list structure: Strings are immutable, so sharing the elements is enough to
     * keep the copy independent. Null stays null.
     */
    private List<String> deepCopy(final List<String> listToCopy) {
        if (listToCopy == null) {
            return null;
        }
        final List<String> newList = new ArrayList<String>();
        for (final String item : listToCopy) {
            newList.add(item);
        }
        return newList;
    }

    @Override
	public void copyFrom(@Nonnull KITMovieCastOrCrew source) {
		this.role = source.role();
		this.names = deepCopy(source.names());

	}

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITMovieCastOrCrew instance) {
        return new Builder(instance);
    }

    public static class Builder {
        private final KITMovieCastOrCrewImpl instance;

        public Builder() {
            instance = new KITMovieCastOrCrewImpl();
        }

        public Builder(@Nonnull KITMovieCastOrCrew instance) {
            this.instance = new KITMovieCastOrCrewImpl(instance);
        }

        public Builder role(String role) {
            this.instance.setRole(role);
            return this;
        }

        public Builder names(List<String> names) {
            this.instance.setNames(names);
            return this;
        }

        /**
         * Replaces names with a new list on each call instead of appending in place, so a list
         * supplied through names(...) or an unmodifiable list from the mapper is left untouched;
         * each call copies the whole current list.
         */
        public Builder addNamesElement(@Nonnull String namesElement) {
            final List<String> copy = new ArrayList<String>();
            if (instance.names() != null) {
                copy.addAll(instance.names());
            }
            copy.add(namesElement);
            this.instance.setNames(copy);
            return this;
        }

        @Nonnull
        public KITMovieCastOrCrewImpl build() {
            return instance.applyDefaults();
        }
    }

	public KITMovieCastOrCrewImpl applyDefaults() {
		return this;
	}
}
