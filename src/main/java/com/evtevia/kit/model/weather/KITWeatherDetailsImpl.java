/*
 * Mutable KITWeatherDetails that combines a date, a list of KITWeatherData, a name, and nested
 * observation and wind objects. Only the Date is copied on every get and set. The list and the
 * nested objects are stored and returned by reference, so callers that share them see each other's
 * changes. copyFrom, used by the copy constructor and newCopy, instead copies the list elements
 * and nested objects into their Impl classes, giving a copy independent of the source's list and
 * nested objects. The Builder fills one instance through the same setters and returns it from
 * build.
 */
package com.evtevia.kit.model.weather;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

public class KITWeatherDetailsImpl implements KITWeatherDetails, SCRATCHMutableCopyable<KITWeatherDetails> {

    Date date;
    List<KITWeatherData> data;
    String name;
    KITWeatherObservation observation;
    KITWeatherWind wind;

    /**
     * Goes through copyFrom, so the new instance gets its own data list, observation and wind
     * instead of the source's.
     */
    public KITWeatherDetailsImpl(KITWeatherDetails kitWeatherDetails) {
        this();
        copyFrom(kitWeatherDetails);
    }

    public KITWeatherDetailsImpl() {
    }

    @Override
    public Date date() {
        // Returns a new Date on each call, so changing the result never alters this object; null
        // stays null.
        return date == null ? null : new Date(date.getTime());
    }

    @Override
    public List<KITWeatherData> data() {
        // Returned as stored, without a copy, so edits to this list show up in this object.
        return data;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public KITWeatherObservation observation() {
        return observation;
    }

    @Override
    public KITWeatherWind wind() {
        return wind;
    }

    public void setDate(Date date) {
        // Stores a copy, so a later setTime by the caller on its own Date does not reach this
        // object.
        this.date = date == null ? null : new Date(date.getTime());
    }

    public void setData(List<KITWeatherData> data) {
        // Stores the caller's list itself, which may be unmodifiable, for example one produced by
        // KITWeatherDataMapper.toList.
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObservation(KITWeatherObservation observation) {
        this.observation = observation;
    }

    public void setWind(KITWeatherWind wind) {
        this.wind = wind;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means only another KITWeatherDetailsImpl can be equal, whatever its
        // field values.
        if (o == null || getClass() != o.getClass()) return false;

        KITWeatherDetails that = (KITWeatherDetails) o;

        // date() yields a fresh copy on each call, and Date.equals compares the millisecond value,
        // so two separate copies of the same instant are equal.
        if (date() != null ? !date().equals(that.date()) : that.date() != null) return false;
        // List.equals compares size and then the elements pairwise in order, using each element's
        // own equals.
        if (data() != null ? !data().equals(that.data()) : that.data() != null) return false;
        if (name() != null ? !name().equals(that.name()) : that.name() != null) return false;
        if (observation() != null ? !observation().equals(that.observation()) : that.observation() != null) return false;
        if (wind() != null ? !wind().equals(that.wind()) : that.wind() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Uses the same field order as equals with the multiplier 31, counting null fields as 0,
        // so objects that are equal hash alike.
        result = 31 * result + (date() != null ? date().hashCode() : 0);
        result = 31 * result + (data() != null ? data().hashCode() : 0);
        result = 31 * result + (name() != null ? name().hashCode() : 0);
        result = 31 * result + (observation() != null ? observation().hashCode() : 0);
        result = 31 * result + (wind() != null ? wind().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("KITWeatherDetails{");
        sb.append("date=").append(date);
        sb.append(", data=").append(data);
        sb.append(", name=").append(name);
        sb.append(", observation=").append(observation);
        sb.append(", wind=").append(wind);
        sb.append("}");
        return sb.toString();
    }

    @Nonnull
    public KITWeatherDetails validateNonnull() {
        // Nothing is ever added to this list, so the method returns this unchanged.
        List<String> failedFields = new ArrayList<>();

        if (failedFields.isEmpty()) {
            return this;
        }

        throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(failedFields, ", "));
    }

    @Nonnull
    @Override
    public KITWeatherDetailsImpl newCopy() {
        return new KITWeatherDetailsImpl(this);
    }

    /**
     * Builds a new ArrayList with a KITWeatherDataImpl copy of each element and keeps null
     * elements in place, so [a, null] becomes [copy of a, null]. A null source list stays null.
     */
    private List<KITWeatherData> deepCopyjava_util_List_com_evtevia_kit_model_weather_KITWeatherData_(List<KITWeatherData> source) {
        if (source == null) {
            return null;
        }

        List<KITWeatherData> target = new ArrayList<>();
        for (KITWeatherData sourceElement : source) {
            target.add(sourceElement == null ? null : new KITWeatherDataImpl(sourceElement));
        }

        return target;
    }

    @Override
    public void copyFrom(@Nonnull KITWeatherDetails fieldsSourceKITWeatherDetailsInstance) {
        // When the source is this class, date() already returns a new Date, so assigning it
        // straight to the field shares nothing with the source.
        this.date = fieldsSourceKITWeatherDetailsInstance.date();
        this.data = deepCopyjava_util_List_com_evtevia_kit_model_weather_KITWeatherData_(fieldsSourceKITWeatherDetailsInstance.data());
        this.name = fieldsSourceKITWeatherDetailsInstance.name();
        // observation and wind are rebuilt through their Impl copy constructors, so the copy does
        // not hold the source's objects; a null value stays null.
        this.observation = fieldsSourceKITWeatherDetailsInstance.observation() == null ? null : new KITWeatherObservationImpl(fieldsSourceKITWeatherDetailsInstance.observation());
        this.wind = fieldsSourceKITWeatherDetailsInstance.wind() != null ? new KITWeatherWindImpl(fieldsSourceKITWeatherDetailsInstance.wind()) : null;
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITWeatherDetails kitWeatherDetails) {
        return new Builder(kitWeatherDetails);
    }

    public static class Builder {
        /**
         * The builder keeps and mutates one instance, and build returns that same object, so later
         * builder calls still change what build returned.
         */
        private final KITWeatherDetailsImpl instance;

        public Builder() {
            this.instance = new KITWeatherDetailsImpl();
        }

        public Builder(@Nonnull KITWeatherDetails kitWeatherDetails) {
            this.instance = new KITWeatherDetailsImpl(kitWeatherDetails);
        }

        public Builder date(Date date) {
            instance.setDate(date);
            return this;
        }

        public Builder data(List<KITWeatherData> data) {
            instance.setData(data);
            return this;
        }

        /**
         * Copies the current list into a new ArrayList before appending, so the list last passed
         * to data() is never modified and an unmodifiable one is accepted. For example, data([a])
         * then addDataElement(b) leaves [a] untouched and stores [a, b]. Each call copies the
         * whole list, so n additions copy on the order of n squared elements in total.
         */
        public Builder addDataElement(@Nonnull KITWeatherData dataElement) {
            List<KITWeatherData> dataList = new ArrayList<>();
            if (instance.data() != null) {
                dataList.addAll(instance.data());
            }
            dataList.add(dataElement);

            instance.setData(dataList);

            return this;
        }

        public Builder name(String name) {
            instance.setName(name);
            return this;
        }

        public Builder observation(KITWeatherObservation observation) {
            instance.setObservation(observation);
            return this;
        }

        public Builder wind(KITWeatherWind wind) {
            instance.setWind(wind);
            return this;
        }

        @Nonnull
        public KITWeatherDetailsImpl build() {
            return instance.applyDefaults();
        }
    }

    /**
     * Leaves every field as it is and returns this; build and KITWeatherDetailsMapper.toObject
     * call it last.
     */
    public KITWeatherDetailsImpl applyDefaults() {

        return this;
    }

}
