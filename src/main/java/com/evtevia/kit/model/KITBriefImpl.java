/*
 * Mutable KITBrief that holds a locale map and adds value equality, copying and a builder. The
 * copy constructor, newCopy and the Builder's prototype constructor all route through copyFrom.
 * copyFrom builds a new map, so a copy does not share its map with its source. The Builder wraps a
 * single instance and returns it from build after applyDefaults.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.content.ContentLocaleImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

@SuppressWarnings("WeakerAccess")
public class KITBriefImpl implements KITBrief, SCRATCHMutableCopyable<KITBrief> {

    Map<String, ContentLocale> locales;

    public KITBriefImpl(@Nonnull KITBrief object) {
        this();
        copyFrom(object);
    }

    public KITBriefImpl() {
    }

    @Override
    public Map<String, ContentLocale> locales() {
        return locales;
    }

    public void setLocales(Map<String, ContentLocale> locales) {
        this.locales = locales;
    }

    @Override
    public boolean equals(Object obj) {
        // The getClass check limits equality to exactly this class. Two instances are equal when
        // both maps are null or both maps are equal.
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        KITBrief that = (KITBrief) obj;
        if (locales() != null ? !locales().equals(that.locales()) : that.locales() != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With a start of 0 this is just the map's hash, or 0 for a null map, which matches
        // equals.
        result = 31 * result + (locales() != null ? locales().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITBrief{" +
                "locales=" + locales +
                '}';
    }

    public @Nonnull
    KITBrief validateNonnull() {
        List<String> nullFields = new ArrayList<>();

        // No field is ever added to nullFields, so this never throws and returns this.
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    public @Nonnull
    KITBriefImpl newCopy() {
        return new KITBriefImpl(this);
    }

    private Map<String, ContentLocale> deepCopyLocales(Map<String, ContentLocale> map) {
        if (map == null) {
            return null;
        }
        // A new HashMap, so insertion order is not kept. Keys are reused as they are, each
        // non-null value goes through the ContentLocaleImpl constructor, and null values stay
        // null.
        Map<String, ContentLocale> newMap = new HashMap<>();
        for (Map.Entry<String, ContentLocale> entry : map.entrySet()) {
            newMap.put(entry.getKey(), entry.getValue() == null ? null : new ContentLocaleImpl(entry.getValue()));
        }
        return newMap;
    }

    @Override
    public void copyFrom(@Nonnull KITBrief object) {
        // object must be non-null; the current map is replaced, not merged.
        locales = deepCopyLocales(object.locales());
    }

    public static @Nonnull
    Builder builder() {
        return new Builder();
    }

    public static @Nonnull
    Builder builder(@Nonnull KITBrief prototype) {
        return new Builder(prototype);
    }

    public static class Builder {
        private final KITBriefImpl instance;

        public Builder(@Nonnull KITBrief prototype) {
            this.instance = new KITBriefImpl(prototype);
        }

        public Builder() {
            this.instance = new KITBriefImpl();
        }

        public Builder locales(Map<String, ContentLocale> locales) {
            instance.setLocales(locales);
            return this;
        }

        public @Nonnull
        KITBriefImpl build() {
            // Returns the same instance on every call, so later builder calls still change the
            // built object.
            return instance.applyDefaults();
        }
    }

    public KITBriefImpl applyDefaults() {
        return this;
    }
}
