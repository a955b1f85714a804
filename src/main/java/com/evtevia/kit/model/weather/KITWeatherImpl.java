/*
 * Mutable holder for a current weather reading and a forecast, filled by setters, the Builder or
 * KITWeatherMapper. Copying through the copy constructor, newCopy or copyFrom wraps each non-null
 * nested value in a new Impl instance instead of keeping the source's references. Equality and
 * hashing cover both fields.
 */
package com.evtevia.kit.model.weather;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITWeatherImpl implements KITWeather, SCRATCHMutableCopyable<KITWeather> {

    KITWeatherDetails current;
    KITWeatherForecast forecast;

    public KITWeatherImpl(KITWeather object) {
        this();
        this.copyFrom(object);
    }

    public KITWeatherImpl() {
    }

    @Override
    public KITWeatherDetails current() {
        return this.current;
    }

    @Override
    public KITWeatherForecast forecast() {
        return this.forecast;
    }

    public void setCurrent(KITWeatherDetails current) {
        this.current = current;
    }

    public void setForecast(KITWeatherForecast forecast) {
        this.forecast = forecast;
    }

    @Override
    public boolean equals(Object theOther) {
        if (this == theOther) { return true; }
        // The getClass check means a KITWeather from another implementation is never equal to this
        // one, even when its fields match.
        if (theOther == null || getClass() != theOther.getClass()) { return false; }

        KITWeather that = (KITWeather) theOther;
        if (this.current() != null ? !this.current().equals(that.current()) : that.current() != null) {
            return false;
        }
        if (this.forecast() != null ? !this.forecast().equals(that.forecast()) : that.forecast() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Folds the fields in order with factor 31, and a null field counts as 0. For example, if
        // current hashes to 5 and forecast to 7, the result is 31*5+7 = 162.
        result = 31 * result + (this.current() != null ? this.current().hashCode() : 0);
        result = 31 * result + (this.forecast() != null ? this.forecast().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITWeather{" +
                "current=" + this.current +
                ", forecast=" + this.forecast +
                "}";
    }

    @Nonnull
    public KITWeather validateNonnull() {
        List<String> nullNonnullFields = new ArrayList<String>();

        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }

        return this;
    }

    @Override
    @Nonnull
    public KITWeatherImpl newCopy() {
        return new KITWeatherImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull KITWeather object) {
        // Null nested values stay null. Non-null ones become new KITWeatherDetailsImpl and
        // KITWeatherForecastImpl objects, so this object does not hold the source's nested
        // references.
        this.current = object.current() == null ? null : new KITWeatherDetailsImpl(object.current());
        this.forecast = object.forecast() == null ? null : new KITWeatherForecastImpl(object.forecast());
    }

    @Nonnull
    public static KITWeatherImpl.Builder builder() {
        return new KITWeatherImpl.Builder();
    }

    @Nonnull
    public static KITWeatherImpl.Builder builder(@Nonnull KITWeather object) {
        return new KITWeatherImpl.Builder(object);
    }

    /**
     * Sets no defaults and returns this, which lets build and KITWeatherMapper.toObject call it as
     * their last step.
     */
    public KITWeatherImpl applyDefaults() {
        return this;
    }

    public static class Builder {
        /**
         * The builder owns one instance for its whole life. Because build returns that same
         * object, builder calls made after build change the object already handed out.
         */
        private final KITWeatherImpl instance;

        public Builder() {
            this.instance = new KITWeatherImpl();
        }

        public Builder(@Nonnull KITWeather object) {
            // Starts from a copy of the given weather, so builder calls do not change the source.
            this.instance = new KITWeatherImpl(object);
        }

        public KITWeatherImpl.Builder current(KITWeatherDetails current) {
            this.instance.setCurrent(current);
            return this;
        }
        public KITWeatherImpl.Builder forecast(KITWeatherForecast forecast) {
            this.instance.setForecast(forecast);
            return this;
        }

        @Nonnull
        public KITWeatherImpl build() {
            return this.instance.applyDefaults();
        }
    }

}
