/*
 * Mutable model behind SportConfig holding the list of sport items, with value equality,
 * validation, defaulting and copying. The copy constructor, newCopy and Builder(source) all go
 * through copyFrom, which rebuilds each item as a new SportItemImpl so the copy shares no item
 * objects with its source. The Builder works on one private instance and finishes with
 * applyDefaults, which fills a missing list; validateNonnull is a separate step that rejects a
 * list that is still null.
 */
package com.evtevia.editions.model;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class SportConfigImpl implements SportConfig, SCRATCHMutableCopyable<SportConfig> {
    @Nonnull
    List<SportItem> sports;

    /**
     * Deep-copies from config through copyFrom; a null config fails there.
     */
    public SportConfigImpl(SportConfig config) {
        this();
        copyFrom(config);
    }

    SportConfigImpl() {
    }

    @Nonnull
    @Override
    public List<SportItem> sports() {
        return sports;
    }

    public void setSports(@Nonnull List<SportItem> sports) {
        this.sports = sports;
    }

    /**
     * Only objects of exactly this class can be equal, compared by their item lists, with two null
     * lists counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SportConfig sportConfig = (SportConfig) o;

        if (sports() != null ? !sports().equals(sportConfig.sports()) : sportConfig.sports() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (sports() != null ? sports().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SportConfig{" +
                "sports=" + sports +
                '}';
    }

    @Nonnull
    public SportConfig validateNonnull() {
        List<String> nullNonnullFields = new ArrayList<>();

        if (sports() == null) {
            nullNonnullFields.add("sports");
        }

        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }

        return this;
    }

    /**
     * Fills only a null list, so an empty or populated list set earlier is left alone; returns
     * this for chaining.
     */
    public SportConfigImpl applyDefaults() {
        if (sports() == null) {
            Map<String, Object> injectRequest = SCRATCHMapBuilder.builder().build();
            setSports(new SCRATCHDefaultProviderEmptyList().provide(List.class, injectRequest));
        }

        return this;
    }

    @Override
    @Nonnull
    public SportConfigImpl newCopy() {
        return new SportConfigImpl(this);
    }

    /**
     * Keeps null entries as null and returns null for a null list, so the copy mirrors the
     * source's shape.
     */
    private List<SportItem> deepCopySportItems(List<SportItem> original) {
        if (original == null) {
            return null;
        }

        List<SportItem> copy = new ArrayList<>();

        for (SportItem source : original) {
            SportItem target = source == null ? null : new SportItemImpl(source);
            copy.add(target);
        }

        return copy;
    }

    @Override
    public void copyFrom(@Nonnull SportConfig source) {
        this.sports = deepCopySportItems(source.sports());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull SportConfig source) {
        return new Builder(source);
    }

    @SCRATCHBuilderCheck({})
    public static class Builder {
        private final SportConfigImpl instance;

        public Builder() {
            this.instance = new SportConfigImpl();
        }

        public Builder(@Nonnull SportConfig source) {
            this.instance = new SportConfigImpl(source);
        }

        public Builder sports(@Nonnull List<SportItem> sports) {
            instance.setSports(sports);
            return this;
        }

        // Builds a fresh list on each call, so a list handed to sports(...) is not mutated even if
        // it is unmodifiable; adding to an unset list starts from empty.
        public Builder addSportsElement(@Nonnull SportItem element) {
            List<SportItem> copy = new ArrayList<>();

            if (instance.sports() != null) {
                copy.addAll(instance.sports());
            }

            copy.add(element);

            instance.setSports(copy);
            return this;
        }

        @Nonnull
        public SportConfigImpl build() {
            return instance.applyDefaults();
        }
    }
}
