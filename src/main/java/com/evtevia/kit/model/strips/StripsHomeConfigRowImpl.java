/*
 * Mutable model of one strips home configuration row with a type, a cell limit and an optional ad
 * unit. Instances are filled through setters or Builder. applyDefaults gives a missing type NONE
 * and a missing cell limit 1, while adUnit may stay null. No field is required, so validateNonnull
 * never finds a null field to report. Copies are field by field, which gives independent rows
 * because every field holds an enum, an Integer or a String.
 */
package com.evtevia.kit.model.strips;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderInteger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StripsHomeConfigRowImpl implements StripsHomeConfigRow, SCRATCHMutableCopyable<StripsHomeConfigRow> {
    Type type;

    Integer maxNumberOfCells;

    @Nullable String adUnit;

    /**
     * Public, unlike the configuration's constructor, so other code can create rows directly.
     */
    public StripsHomeConfigRowImpl() {

    }


    public StripsHomeConfigRowImpl(final StripsHomeConfigRow superClassInstance) {
        this();
        copyFrom(superClassInstance);
    }

    @Override
    public Type type() {
        return type;
    }

    @Override
    public Integer maxNumberOfCells() {
        return maxNumberOfCells;
    }

    @Override
    @Nullable
    public String adUnit() {
        return adUnit;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setMaxNumberOfCells(Integer maxNumberOfCells) {
        this.maxNumberOfCells = maxNumberOfCells;
    }

    public void setAdUnit(@Nullable String adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requiring the exact same class means a row from another StripsHomeConfigRow
        // implementation never equals this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final StripsHomeConfigRow that = (StripsHomeConfigRow) o;

        if (type() != null ? !type().equals(that.type()) : that.type() != null) {
            return false;
        }

        if (maxNumberOfCells() != null ? !maxNumberOfCells().equals(that.maxNumberOfCells()) : that.maxNumberOfCells() != null) {
            return false;
        }

        if (adUnit() != null ? !adUnit().equals(that.adUnit()) : that.adUnit() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result times 31 plus its hash, with 0 for null, so a row whose
        // three fields are all null hashes to 0.
        int result = 0;
        result = 31 * result + (type() != null ? type().hashCode() : 0);
        result = 31 * result + (maxNumberOfCells() != null ? maxNumberOfCells().hashCode() : 0);
        result = 31 * result + (adUnit() != null ? adUnit().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "StripsHomeConfigRow" +
                "{" +
                "type=" + type +
                ", maxNumberOfCells=" + maxNumberOfCells +
                ", adUnit=" + adUnit +
                "}";
    }

    @Nonnull
    public StripsHomeConfigRow validateNonnull() {
        // Nothing adds to this list, so the check below never throws and the row is returned as
        // is.
        final List<String> nonnullNullFields = new ArrayList<>();

        if (!nonnullNullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullNullFields, ", "));
        }

        return this;
    }

    /**
     * Fills only null fields and returns this. A null type is requested from
     * SCRATCHDefaultProviderEnum with the value NONE, and a null maxNumberOfCells from
     * SCRATCHDefaultProviderInteger with the value 1. Fields already set, and adUnit, are left as
     * they are.
     */
    public StripsHomeConfigRowImpl applyDefaults() {
        if (type() == null) {
            Map<String, Object> parameters = SCRATCHMapBuilder.<String, Object>builder()
                    .and("value", "NONE")
                    .build();
            setType(new SCRATCHDefaultProviderEnum<StripsHomeConfigRow.Type>().provide(StripsHomeConfigRow.Type.class, parameters));
        }

        if (maxNumberOfCells() == null) {
            Map<String, Object> parameters = SCRATCHMapBuilder.<String, Object>builder()
                    .and("value", 1)
                    .build();
            setMaxNumberOfCells(new SCRATCHDefaultProviderInteger().provide(Integer.class, parameters));
        }

        return this;
    }

    @Override
    @Nonnull
    public StripsHomeConfigRowImpl newCopy() {
        return new StripsHomeConfigRowImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull StripsHomeConfigRow other) {
        // Copies references, so a later change made through the setters of either row does not
        // affect the other.
        this.type = other.type();
        this.maxNumberOfCells = other.maxNumberOfCells();
        this.adUnit = other.adUnit();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull StripsHomeConfigRow instance) {
        return new Builder(instance);
    }

    /**
     * Each setter changes one shared instance, and build returns that same instance after
     * applyDefaults, so building twice gives one object and setters used after build alter it.
     */
    public static class Builder {
        private final StripsHomeConfigRowImpl instance;

        public Builder() {
            this.instance = new StripsHomeConfigRowImpl();
        }

        /**
         * Starts from a copy, so building does not change the row passed in.
         */
        public Builder(@Nonnull StripsHomeConfigRow instance) {
            this.instance = new StripsHomeConfigRowImpl(instance);
        }

        public Builder type(Type type) {
            instance.setType(type);
            return this;
        }

        public Builder maxNumberOfCells(Integer maxNumberOfCells) {
            instance.setMaxNumberOfCells(maxNumberOfCells);
            return this;
        }

        public Builder adUnit(@Nullable String adUnit) {
            instance.setAdUnit(adUnit);
            return this;
        }

        @Nonnull
        public StripsHomeConfigRowImpl build() {
            return instance.applyDefaults();
        }
    }
}
