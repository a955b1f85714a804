/*
 * Mutable KITWeatherForecast wrapping one list of KITWeatherDetails. The setter and getter pass
 * the list by reference. copyFrom, reached through the copy constructor and newCopy, rebuilds
 * every element as a KITWeatherDetailsImpl. Each of those copies its own date, data list,
 * observation and wind in turn, so newCopy gives a nested copy rather than shared entries. The
 * Builder fills one instance and returns it from build.
 */
package com.evtevia.kit.model.weather;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITWeatherForecastImpl implements KITWeatherForecast, SCRATCHMutableCopyable<KITWeatherForecast> {

    List<KITWeatherDetails> list;

    public KITWeatherForecastImpl(KITWeatherForecast kitWeatherForecast) {
        this();
        copyFrom(kitWeatherForecast);
    }

    public KITWeatherForecastImpl() {
    }

    @Override
    public List<KITWeatherDetails> list() {
        // Returned as stored, without a copy, so edits to the returned list change this object.
        return list;
    }

    public void setList(List<KITWeatherDetails> list) {
        // Keeps the caller's list itself, which may be unmodifiable, for example one from
        // KITWeatherDetailsMapper.toList.
        this.list = list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means only another KITWeatherForecastImpl can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        KITWeatherForecast that = (KITWeatherForecast) o;

        // List.equals compares the entries pairwise in order, here through
        // KITWeatherDetailsImpl.equals for entries of that class.
        if (list() != null ? !list().equals(that.list()) : that.list() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With a single field the result is just the list's hash code, or 0 when the list is null.
        result = 31 * result + (list() != null ? list().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("KITWeatherForecast{");
        sb.append("list=").append(list);
        sb.append("}");
        return sb.toString();
    }

    @Nonnull
    public KITWeatherForecast validateNonnull() {
        // Nothing is ever added to this list, so the method returns this unchanged.
        List<String> failedFields = new ArrayList<>();

        if (failedFields.isEmpty()) {
            return this;
        }

        throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(failedFields, ", "));
    }

    @Nonnull
    @Override
    public KITWeatherForecastImpl newCopy() {
        return new KITWeatherForecastImpl(this);
    }

    /**
     * Creates a new ArrayList with a KITWeatherDetailsImpl copy of each entry and keeps nulls in
     * place, so [d, null] becomes [copy of d, null]. A null source list stays null.
     */
    private List<KITWeatherDetails> deepCopyjava_util_List_com_evtevia_kit_model_weather_KITWeatherDetails_(List<KITWeatherDetails> source) {
        if (source == null) {
            return null;
        }

        List<KITWeatherDetails> target = new ArrayList<>();
        for (KITWeatherDetails sourceElement : source) {
            target.add(sourceElement == null ? null : new KITWeatherDetailsImpl(sourceElement));
        }

        return target;
    }

    @Override
    public void copyFrom(@Nonnull KITWeatherForecast fieldsSourceKITWeatherForecastInstance) {
        this.list = deepCopyjava_util_List_com_evtevia_kit_model_weather_KITWeatherDetails_(fieldsSourceKITWeatherForecastInstance.list());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITWeatherForecast kitWeatherForecast) {
        return new Builder(kitWeatherForecast);
    }

    public static class Builder {
        /**
         * The builder keeps and mutates one instance, and build returns that same object, so later
         * builder calls still change it.
         */
        private final KITWeatherForecastImpl instance;

        public Builder() {
            this.instance = new KITWeatherForecastImpl();
        }

        public Builder(@Nonnull KITWeatherForecast kitWeatherForecast) {
            this.instance = new KITWeatherForecastImpl(kitWeatherForecast);
        }

        public Builder list(List<KITWeatherDetails> list) {
            instance.setList(list);
            return this;
        }

        /**
         * Copies the current list into a new ArrayList before appending, so a list passed to
         * list() is never changed and an unmodifiable one works. For example, list([d]) then
         * addListElement(e) leaves [d] as it was and stores [d, e].
         */
        public Builder addListElement(@Nonnull KITWeatherDetails listElement) {
            List<KITWeatherDetails> listList = new ArrayList<>();
            if (instance.list() != null) {
                listList.addAll(instance.list());
            }
            listList.add(listElement);

            instance.setList(listList);

            return this;
        }

        @Nonnull
        public KITWeatherForecastImpl build() {
            return instance.applyDefaults();
        }
    }

    /**
     * Leaves the list as it is and returns this; build calls it as its last step.
     */
    public KITWeatherForecastImpl applyDefaults() {

        return this;
    }

}
