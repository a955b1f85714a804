/*
 * Mutable KITWeatherData holding three plain fields that the setters, the copy constructor and the
 * Builder all write directly. copyFrom and newCopy produce copies that share no mutable state,
 * since String and Integer are immutable and can be copied by reference. equals and hashCode use
 * all three fields, so instances act as value objects. The Builder hands back the very instance it
 * has been filling.
 */
package com.evtevia.kit.model.weather;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITWeatherDataImpl implements KITWeatherData, SCRATCHMutableCopyable<KITWeatherData> {

    String description;
    String icon;
    Integer id;

    /**
     * Starts from an empty instance and then copies every field from the source through copyFrom,
     * so a null source fails there when its accessors are called.
     */
    public KITWeatherDataImpl(KITWeatherData kitWeatherData) {
        this();
        copyFrom(kitWeatherData);
    }

    public KITWeatherDataImpl() {
    }

    @Override
    public String description() {
        return description;
    }

    @Override
    public String icon() {
        return icon;
    }

    @Override
    public Integer id() {
        return id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means only another KITWeatherDataImpl can be equal, even though the
        // cast is to the interface. A subclass or another KITWeatherData implementation with the
        // same values compares unequal.
        if (o == null || getClass() != o.getClass()) return false;

        KITWeatherData that = (KITWeatherData) o;

        if (description() != null ? !description().equals(that.description()) : that.description() != null) return false;
        if (icon() != null ? !icon().equals(that.icon()) : that.icon() != null) return false;
        if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals with the multiplier 31, counting null as
        // 0, so an instance with all three fields null hashes to 0.
        int result = 0;
        result = 31 * result + (description() != null ? description().hashCode() : 0);
        result = 31 * result + (icon() != null ? icon().hashCode() : 0);
        result = 31 * result + (id() != null ? id().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("KITWeatherData{");
        sb.append("description=").append(description);
        sb.append(", icon=").append(icon);
        sb.append(", id=").append(id);
        sb.append("}");
        return sb.toString();
    }

    @Nonnull
    public KITWeatherData validateNonnull() {
        // Nothing is ever added to this list, so the method returns this unchanged and the throw
        // below is not reached.
        List<String> failedFields = new ArrayList<>();

        if (failedFields.isEmpty()) {
            return this;
        }

        throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(failedFields, ", "));
    }

    @Nonnull
    @Override
    public KITWeatherDataImpl newCopy() {
        return new KITWeatherDataImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull KITWeatherData kitWeatherData) {
        // Plain reference copies are enough here because String and Integer are immutable, so
        // later changes to either object never show in the other.
        this.description = kitWeatherData.description();
        this.icon = kitWeatherData.icon();
        this.id = kitWeatherData.id();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITWeatherData kitWeatherData) {
        return new Builder(kitWeatherData);
    }

    public static class Builder {
        /**
         * The builder keeps and mutates one instance. build returns that same object, so setter
         * calls made after build still change it, and a second build returns the same reference.
         */
        private final KITWeatherDataImpl instance;

        public Builder() {
            this.instance = new KITWeatherDataImpl();
        }

        public Builder(@Nonnull KITWeatherData kitWeatherDataImpl) {
            this.instance = new KITWeatherDataImpl(kitWeatherDataImpl);
        }

        public Builder description(String description) {
            instance.setDescription(description);
            return this;
        }

        public Builder icon(String icon) {
            instance.setIcon(icon);
            return this;
        }

        public Builder id(Integer id) {
            instance.setId(id);
            return this;
        }

        @Nonnull
        public KITWeatherDataImpl build() {
            return instance.applyDefaults();
        }
    }

    /**
     * Leaves every field as it is and returns this. Both build and KITWeatherDataMapper.toObject
     * call it as their last step.
     */
    public KITWeatherDataImpl applyDefaults() {

        return this;
    }

}
