/*
 * Mutable implementation of KITSavedEditionProgress holding one Integer, with value-based equality
 * and a Builder that fills a single instance and returns it from build. The copy constructor and
 * newCopy both produce their copies through copyFrom.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITSavedEditionProgressImpl implements KITSavedEditionProgress, SCRATCHMutableCopyable<KITSavedEditionProgress> {

    Integer progress;

    /**
     * Runs the empty constructor and then copyFrom, so keep must be non-null or the call to
     * keep.getProgress() throws NullPointerException.
     */
    public KITSavedEditionProgressImpl(KITSavedEditionProgress keep)
    {
        this();
        this.copyFrom(keep);
    }

    public KITSavedEditionProgressImpl()
    {
    }

    @Override
    public Integer getProgress() {
        return progress;
    }
    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so a different KITSavedEditionProgress implementation
        // with the same progress is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        KITSavedEditionProgress that = (KITSavedEditionProgress) o;

        if (getProgress() != null ? !getProgress().equals(that.getProgress()) : that.getProgress() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Example: progress 5 gives 31 * 0 + 5 = 5, and null progress gives 0, which is consistent
        // with equals treating two null values as equal.
        result = 31 * result + (getProgress() != null ? getProgress().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITSavedEditionProgress{" +
                "progress=" + progress +
                "}";
    }

    @Nonnull
    public KITSavedEditionProgress validateNonnull() {
        final List<String> nullNonnullFields = new ArrayList<>();
        // No field is ever added to the list, so the method returns this without throwing.
        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }

        return this;
    }

    @Override
    @Nonnull
    public KITSavedEditionProgressImpl newCopy() {
        return new KITSavedEditionProgressImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull final KITSavedEditionProgress copyFrom) {
        this.progress = copyFrom.getProgress();
    }


    @Nonnull
    public static KITSavedEditionProgressImpl.Builder builder() {
        return new KITSavedEditionProgressImpl.Builder();
    }

    @Nonnull
    public static KITSavedEditionProgressImpl.Builder builder(@Nonnull final KITSavedEditionProgress config) {
        return new KITSavedEditionProgressImpl.Builder(config);
    }

    public KITSavedEditionProgressImpl applyDefaults() {
        return this;
    }

    /**
     * Every setter call writes into the one held instance, and build returns that same object, so
     * calling a setter after build changes the object build already returned.
     */
    public static class Builder {
        private final KITSavedEditionProgressImpl instance;

        public Builder() {
            instance = new KITSavedEditionProgressImpl();
        }

        public Builder(@Nonnull final KITSavedEditionProgress model) {
            instance = new KITSavedEditionProgressImpl(model);
        }

        public Builder progress(Integer progress){
            instance.setProgress(progress);
            return this;
        }

        @Nonnull
        public KITSavedEditionProgressImpl build() {
            return instance.applyDefaults();
        }
    }
}
