/*
 * Mutable record of one weather reading: feels-like, humidity, and minimum, maximum and current
 * temperatures. It is filled by setters, the Builder or KITWeatherObservationMapper. copyFrom
 * takes boxed Double and Integer values, which cannot change after creation, so copies share
 * nothing mutable. equals and hashCode cover all five fields, and toString lists them in the same
 * order.
 */
package com.evtevia.kit.model.weather;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITWeatherObservationImpl implements KITWeatherObservation, SCRATCHMutableCopyable<KITWeatherObservation> {

    /**
     * Boxed so that an absent value can be held as null, distinct from 0.0.
     */
    Double feelsLike;
    /**
     * A whole number, unlike the Double temperatures; the mapper reads it as an int.
     */
    Integer humidity;
    Double maximumTemperatureInCelsius;
    Double minimumTemperatureInCelsius;
    Double temperatureInCelsius;

    public KITWeatherObservationImpl(KITWeatherObservation object) {
        this();
        this.copyFrom(object);
    }

    public KITWeatherObservationImpl() {
    }

    @Override
    public Double feelsLike() {
        return this.feelsLike;
    }

    @Override
    public Integer humidity() {
        return this.humidity;
    }

    @Override
    public Double maximumTemperatureInCelsius() {
        return this.maximumTemperatureInCelsius;
    }

    @Override
    public Double minimumTemperatureInCelsius() {
        return this.minimumTemperatureInCelsius;
    }

    @Override
    public Double temperatureInCelsius() {
        return this.temperatureInCelsius;
    }

    public void setFeelsLike(Double feelsLike) {
        this.feelsLike = feelsLike;
    }

    public void setHumidity(Integer humidity) {
        this.humidity = humidity;
    }

    public void setMaximumTemperatureInCelsius(Double maximumTemperatureInCelsius) {
        this.maximumTemperatureInCelsius = maximumTemperatureInCelsius;
    }

    public void setMinimumTemperatureInCelsius(Double minimumTemperatureInCelsius) {
        this.minimumTemperatureInCelsius = minimumTemperatureInCelsius;
    }

    public void setTemperatureInCelsius(Double temperatureInCelsius) {
        this.temperatureInCelsius = temperatureInCelsius;
    }

    @Override
    public boolean equals(Object theOther) {
        if (this == theOther) { return true; }
        // The getClass check means only another KITWeatherObservationImpl can be equal; other
        // KITWeatherObservation implementations compare unequal.
        if (theOther == null || getClass() != theOther.getClass()) { return false; }

        KITWeatherObservation that = (KITWeatherObservation) theOther;
        // Each field compares with Double.equals or Integer.equals, and null is equal only to
        // null. For Double this differs from ==: two NaN values are equal, while 0.0 and -0.0 are
        // not, so a reading of -0.0 degrees does not equal one of 0.0.
        if (this.feelsLike() != null ? !this.feelsLike().equals(that.feelsLike()) : that.feelsLike() != null) {
            return false;
        }
        if (this.humidity() != null ? !this.humidity().equals(that.humidity()) : that.humidity() != null) {
            return false;
        }
        if (this.maximumTemperatureInCelsius() != null ? !this.maximumTemperatureInCelsius().equals(that.maximumTemperatureInCelsius()) : that.maximumTemperatureInCelsius() != null) {
            return false;
        }
        if (this.minimumTemperatureInCelsius() != null ? !this.minimumTemperatureInCelsius().equals(that.minimumTemperatureInCelsius()) : that.minimumTemperatureInCelsius() != null) {
            return false;
        }
        if (this.temperatureInCelsius() != null ? !this.temperatureInCelsius().equals(that.temperatureInCelsius()) : that.temperatureInCelsius() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Folds the five fields in declaration order with factor 31, with null counting as 0,
        // matching equals field for field. For example, with only humidity set to 60 and the
        // others null, the running value goes 0, 60, 1860, 57660, 1787460.
        result = 31 * result + (this.feelsLike() != null ? this.feelsLike().hashCode() : 0);
        result = 31 * result + (this.humidity() != null ? this.humidity().hashCode() : 0);
        result = 31 * result + (this.maximumTemperatureInCelsius() != null ? this.maximumTemperatureInCelsius().hashCode() : 0);
        result = 31 * result + (this.minimumTemperatureInCelsius() != null ? this.minimumTemperatureInCelsius().hashCode() : 0);
        result = 31 * result + (this.temperatureInCelsius() != null ? this.temperatureInCelsius().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads values straight from the fields, so a null value prints as the text null.
        return "KITWeatherObservation{" +
                "feelsLike=" + this.feelsLike +
                ", humidity=" + this.humidity +
                ", maximumTemperatureInCelsius=" + this.maximumTemperatureInCelsius +
                ", minimumTemperatureInCelsius=" + this.minimumTemperatureInCelsius +
                ", temperatureInCelsius=" + this.temperatureInCelsius +
                "}";
    }

    @Nonnull
    public KITWeatherObservation validateNonnull() {
        List<String> nullNonnullFields = new ArrayList<String>();

        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }

        return this;
    }

    @Override
    @Nonnull
    public KITWeatherObservationImpl newCopy() {
        // Returns a separate object with the same five values, so it compares equal to this one
        // under equals.
        return new KITWeatherObservationImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull KITWeatherObservation object) {
        // Overwrites all five fields, including with null, so copying from an empty observation
        // clears this one.
        this.feelsLike = object.feelsLike();
        this.humidity = object.humidity();
        this.maximumTemperatureInCelsius = object.maximumTemperatureInCelsius();
        this.minimumTemperatureInCelsius = object.minimumTemperatureInCelsius();
        this.temperatureInCelsius = object.temperatureInCelsius();
    }

    @Nonnull
    public static KITWeatherObservationImpl.Builder builder() {
        return new KITWeatherObservationImpl.Builder();
    }

    @Nonnull
    public static KITWeatherObservationImpl.Builder builder(@Nonnull KITWeatherObservation object) {
        return new KITWeatherObservationImpl.Builder(object);
    }

    /**
     * Sets no defaults and returns this, so build and the mapper can use it as their last step.
     */
    public KITWeatherObservationImpl applyDefaults() {
        return this;
    }

    public static class Builder {
        /**
         * Each builder holds one instance. Because build returns that same object, builder calls
         * made after build change the object already returned.
         */
        private final KITWeatherObservationImpl instance;

        public Builder() {
            this.instance = new KITWeatherObservationImpl();
        }

        public Builder(@Nonnull KITWeatherObservation object) {
            // Starts from a field copy of the given observation, so builder calls change the copy
            // without touching the source.
            this.instance = new KITWeatherObservationImpl(object);
        }

        public KITWeatherObservationImpl.Builder feelsLike(Double feelsLike) {
            this.instance.setFeelsLike(feelsLike);
            return this;
        }
        public KITWeatherObservationImpl.Builder humidity(Integer humidity) {
            this.instance.setHumidity(humidity);
            return this;
        }
        public KITWeatherObservationImpl.Builder maximumTemperatureInCelsius(Double maximumTemperatureInCelsius) {
            this.instance.setMaximumTemperatureInCelsius(maximumTemperatureInCelsius);
            return this;
        }
        public KITWeatherObservationImpl.Builder minimumTemperatureInCelsius(Double minimumTemperatureInCelsius) {
            this.instance.setMinimumTemperatureInCelsius(minimumTemperatureInCelsius);
            return this;
        }
        public KITWeatherObservationImpl.Builder temperatureInCelsius(Double temperatureInCelsius) {
            this.instance.setTemperatureInCelsius(temperatureInCelsius);
            return this;
        }

        @Nonnull
        public KITWeatherObservationImpl build() {
            return this.instance.applyDefaults();
        }
    }

}
