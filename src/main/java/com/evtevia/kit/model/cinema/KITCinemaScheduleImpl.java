/*
 * Mutable KITCinemaSchedule holding a date string and a list of representation strings, with
 * setters, value equality, copying and a builder. The copy constructor and newCopy go through
 * copyFrom, which takes the date and a fresh copy of the list. The Builder wraps one instance and
 * changes it through the setters. Its build returns that same instance after applyDefaults, which
 * here makes no change.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITCinemaScheduleImpl extends KITCinemaSchedule implements SCRATCHMutableCopyable<KITCinemaSchedule> {
    String date;
    List<String> representations;

    public KITCinemaScheduleImpl() {
    }

    @SuppressWarnings("unchecked")
    public KITCinemaScheduleImpl(KITCinemaSchedule model) {
        this();
        this.copyFrom(model);
    }

    @java.lang.Override
    public String date() {
        return this.date;
    }

    @java.lang.Override
    public List<String> representations() {
        return this.representations;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRepresentations(List<String> representations) {
        this.representations = representations;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only the exact same runtime class can be equal. The date and representations are
        // compared with String.equals and List.equals, and two nulls count as equal.
        if (o == null || getClass() != o.getClass()) return false;

        KITCinemaSchedule that = (KITCinemaSchedule) o;

        if (date() != null ? !date().equals(that.date()) : that.date() != null) return false;
        if (representations() != null ? !representations().equals(that.representations()) : that.representations() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Example: a null date with an empty list gives 31 * 0 + 1 = 1, while a null date with a
        // null list gives 0, so null and empty lists hash apart.
        result = 31 * result + (date() != null ? date().hashCode() : 0);
        result = 31 * result + (representations() != null ? representations().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITCinemaSchedule{" +
                "date=" + date +
                ", representations=" + representations +
                '}';
    }

    @Nonnull
    public KITCinemaSchedule validateNonnull() {
        // No field is checked, so the list stays empty and the instance is returned unchanged.
        List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
           throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    @Nonnull
    public KITCinemaScheduleImpl newCopy() {
        return new KITCinemaScheduleImpl(this);
    }

    /**
     * Copies the list but not the strings, which are immutable. A null list stays null, and the
     * copy is a mutable ArrayList even if the source was read-only.
     */
    private List<String> deepCopyRepresentations(List<String> model) {
        if (model == null) {
           return null;
        }
        List<String> list = new ArrayList<String>();
        for (String item : model) {
           list.add(item);
        }
        return list;
    }

    public void copyFrom(@Nonnull KITCinemaSchedule model) {
        this.date = model.date();
        this.representations = deepCopyRepresentations(model.representations());
    }

    @Nonnull
    public static KITCinemaScheduleImpl.Builder builder() {
        return new KITCinemaScheduleImpl.Builder();
    }

    @Nonnull
    public static KITCinemaScheduleImpl.Builder builder(@Nonnull KITCinemaSchedule model) {
        return new KITCinemaScheduleImpl.Builder(model);
    }

    public KITCinemaScheduleImpl applyDefaults() {
        return this;
    }

    public static class Builder {
        /**
         * build returns this instance itself, so later builder calls change the object already
         * handed out.
         */
        private final KITCinemaScheduleImpl instance;

        public Builder() {
            this.instance = new KITCinemaScheduleImpl();
        }

        public Builder(@Nonnull KITCinemaSchedule model) {
            this.instance = new KITCinemaScheduleImpl(model);
        }

        public KITCinemaScheduleImpl.Builder date(String date) {
            this.instance.setDate(date);
            return this;
        }

        public KITCinemaScheduleImpl.Builder representations(List<String> representations) {
            this.instance.setRepresentations(representations);
            return this;
        }

        public KITCinemaScheduleImpl.Builder addRepresentationsElement(@Nonnull String element) {
            // Rebuilds the list on each call, so it works on a read-only list and never alters one
            // passed to representations(). For example, ["a"] plus "b" gives a fresh ["a", "b"].
            List<String> baseList = new ArrayList<String>();
            if (this.instance.representations() != null) {
               baseList.addAll(this.instance.representations());
            }
            baseList.add(element);
            this.instance.setRepresentations(baseList);
            return this;
        }

        @Nonnull
        public KITCinemaScheduleImpl build() {
            return this.instance.applyDefaults();
        }
    }
}
