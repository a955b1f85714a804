/*
 * Holds one cinema version, an integer id and a list of schedules, with accessors, setters, value
 * equality and copying. The copy constructor, newCopy and the Builder's copying constructor all go
 * through copyFrom, which rebuilds the schedule list and wraps each entry in a new
 * KITCinemaScheduleImpl. The plain setters and the Builder's schedule method store the list they
 * are given without copying it. Builder edits one instance and build returns that same instance,
 * so Builder calls made after build change the object already returned.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings("all")
public class KITCinemaVersionImpl extends KITCinemaVersion implements SCRATCHMutableCopyable<KITCinemaVersion> {

	int versionId;

    List<KITCinemaSchedule> schedule;

	/**
	 * Starts from the defaults (versionId 0, schedule null) and then overwrites both fields from
	 * copy, which must be non-null because copyFrom reads it directly.
	 */
	public KITCinemaVersionImpl(KITCinemaVersion copy) {
		this();
		copyFrom(copy);
	}

	public KITCinemaVersionImpl() {
	}

	@Override
	public int versionId() {
	    return versionId;
	}

	@Override
	public List<KITCinemaSchedule> schedule() {
	    return schedule;
	}

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	public void setSchedule(List<KITCinemaSchedule> schedule) {
		this.schedule = schedule;
	}

	@Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Uses getClass rather than instanceof, so only another KITCinemaVersionImpl can compare
        // equal, not some other subclass of KITCinemaVersion holding the same values.
        if (object == null || getClass() != object.getClass()) return false;
        final KITCinemaVersion that = (KITCinemaVersion) object;
        if (!(versionId() == that.versionId())) return false;
        if (!(schedule() != null ? schedule().equals(that.schedule()) : that.schedule() == null)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the order equals compares them; for example versionId 3 with a null
        // schedule gives 31*0+3 = 3, then 31*3+0 = 93.
        int result = 0;
        result = 31 * result + versionId();
        result = 31 * result + (schedule() != null ? schedule().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITCinemaVersion{" +
                "versionId=" + versionId +
                ", schedule=" + schedule +
                '}';
    }

    @Nonnull
    public KITCinemaVersion validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

	@Nonnull
	@Override
	public KITCinemaVersionImpl newCopy() {
		return new KITCinemaVersionImpl(this);
    }

    /**
     * Null comes back as null so a missing schedule stays missing, and null entries are kept in
     * place as null.
     */
    private List<KITCinemaSchedule> deepCopy(final List<KITCinemaSchedule> listToCopy) {
        if (listToCopy == null) {
            return null;
        }
        final List<KITCinemaSchedule> newList = new ArrayList<KITCinemaSchedule>();
        for (final KITCinemaSchedule item : listToCopy) {
            newList.add(item == null ? null : new KITCinemaScheduleImpl(item));
        }
        return newList;
    }

    @Override
	public void copyFrom(@Nonnull KITCinemaVersion source) {
		this.versionId = source.versionId();
		this.schedule = deepCopy(source.schedule());

	}

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITCinemaVersion instance) {
        return new Builder(instance);
    }

    public static class Builder {
        private final KITCinemaVersionImpl instance;

        public Builder() {
            instance = new KITCinemaVersionImpl();
        }

        public Builder(@Nonnull KITCinemaVersion instance) {
            this.instance = new KITCinemaVersionImpl(instance);
        }

        public Builder versionId(int versionId) {
            this.instance.setVersionId(versionId);
            return this;
        }

        public Builder schedule(List<KITCinemaSchedule> schedule) {
            this.instance.setSchedule(schedule);
            return this;
        }

        /**
         * Builds a fresh ArrayList from the current schedule plus the new element rather than
         * adding in place, so a list passed in through schedule(...), including an unmodifiable
         * one, is not changed by this call.
         */
        public Builder addScheduleElement(@Nonnull KITCinemaSchedule scheduleElement) {
            final List<KITCinemaSchedule> copy = new ArrayList<KITCinemaSchedule>();
            if (instance.schedule() != null) {
                copy.addAll(instance.schedule());
            }
            copy.add(scheduleElement);
            this.instance.setSchedule(copy);
            return this;
        }

        @Nonnull
        public KITCinemaVersionImpl build() {
            return instance.applyDefaults();
        }
    }

	public KITCinemaVersionImpl applyDefaults() {
		return this;
	}
}
