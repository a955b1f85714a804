/*
 * Mutable model of a strips home configuration holding one list of rows. Instances come from the
 * package-private constructor used by StripsHomeConfigMapper, from the copy constructor, or from
 * Builder. applyDefaults fills a missing rows list, and validateNonnull then rejects one that is
 * still null. Copies are deep: each row is rebuilt as a StripsHomeConfigRowImpl.
 */
package com.evtevia.kit.model.strips;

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

public class StripsHomeConfigImpl implements StripsHomeConfig, SCRATCHMutableCopyable<StripsHomeConfig> {
    @Nonnull
    List<StripsHomeConfigRow> rows;

    StripsHomeConfigImpl() {

    }


    public StripsHomeConfigImpl(final StripsHomeConfig superClassInstance) {
        this();
        copyFrom(superClassInstance);
    }

    @Override
    @Nonnull
    public List<StripsHomeConfigRow> rows() {
        return rows;
    }

    public void setRows(@Nonnull List<StripsHomeConfigRow> rows) {
        this.rows = rows;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // The getClass test above lets only another StripsHomeConfigImpl reach this cast, so
        // another implementation of the interface is never equal, even with equal rows.
        final StripsHomeConfig that = (StripsHomeConfig) o;

        if (rows() != null ? !rows().equals(that.rows()) : that.rows() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With one field and a start of 0, this is just the rows hash, or 0 when rows is null.
        result = 31 * result + (rows() != null ? rows().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "StripsHomeConfig" +
                "{" +
                "rows=" + rows +
                "}";
    }

    @Nonnull
    public StripsHomeConfig validateNonnull() {
        final List<String> nonnullNullFields = new ArrayList<>();

        if (rows() == null) {
            nonnullNullFields.add("rows");
        }

        if (!nonnullNullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullNullFields, ", "));
        }

        return this;
    }

    /**
     * Only a null rows list is replaced, from SCRATCHDefaultProviderEmptyList with an empty
     * parameter map. An existing list, even an empty one, is kept, and this is returned for
     * chaining.
     */
    public StripsHomeConfigImpl applyDefaults() {
        if (rows() == null) {
            Map<String, Object> parameters = SCRATCHMapBuilder.<String, Object>builder()
                    .build();
            setRows(new SCRATCHDefaultProviderEmptyList<StripsHomeConfigRow>().provide(List.class, parameters));
        }

        return this;
    }

    @Override
    @Nonnull
    public StripsHomeConfigImpl newCopy() {
        return new StripsHomeConfigImpl(this);
    }

    /**
     * Keeps a null list null and null entries null, and copies every other row into a new
     * StripsHomeConfigRowImpl, so changing a copy's rows never touches the source.
     */
    private List<StripsHomeConfigRow> deepCopyRows(List<StripsHomeConfigRow> other) {
        if (other == null) {
            return null;
        }

        final List<StripsHomeConfigRow> copy = new ArrayList<>();
        for (final StripsHomeConfigRow item : other) {
            copy.add(item == null ? null : new StripsHomeConfigRowImpl(item));
        }
        return copy;
    }

    @Override
    public void copyFrom(@Nonnull StripsHomeConfig other) {
        this.rows = deepCopyRows(other.rows());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull StripsHomeConfig instance) {
        return new Builder(instance);
    }

    @SCRATCHBuilderCheck({

    })
    public static class Builder {
        private final StripsHomeConfigImpl instance;

        public Builder() {
            this.instance = new StripsHomeConfigImpl();
        }

        public Builder(@Nonnull StripsHomeConfig instance) {
            this.instance = new StripsHomeConfigImpl(instance);
        }

        public Builder rows(@Nonnull List<StripsHomeConfigRow> rows) {
            instance.setRows(rows);
            return this;
        }

        // Copies the current rows into a fresh ArrayList before adding, so a list passed to rows,
        // even an unmodifiable one, is never changed in place.
        public Builder addRowsElement(@Nonnull StripsHomeConfigRow rowsElement) {
            final List<StripsHomeConfigRow> list = new ArrayList<>();
            if (instance.rows() != null) {
                list.addAll(instance.rows());
            }
            list.add(rowsElement);
            instance.setRows(list);
            return this;
        }

        @Nonnull
        public StripsHomeConfigImpl build() {
            return instance.applyDefaults();
        }
    }
}
