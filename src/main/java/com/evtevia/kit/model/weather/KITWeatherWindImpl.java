/*
 * Mutable wind model behind the KITWeatherWind interface. It is filled through setters, a fluent
 * Builder, or copyFrom from any other KITWeatherWind. It also supplies value equality, hashing and
 * copying for the rest of the program.
 */
package com.evtevia.kit.model.weather;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITWeatherWindImpl implements KITWeatherWind, SCRATCHMutableCopyable<KITWeatherWind> {

    Double speed;
    Integer deg;
    

    /**
     * this() runs first, so copyFrom only overwrites fields on an instance that is already built;
     * a null source fails inside copyFrom.
     */
    public KITWeatherWindImpl(KITWeatherWind source) {
        this();
        copyFrom(source);
    }

    public KITWeatherWindImpl() {
        
    }

    @Override
    public Double speed() {
        return speed;
    }
    @Override
    public Integer deg() {
        return deg;
    }


    public void setSpeed(Double speed) {
        this.speed = speed;
    }
    public void setDeg(Integer deg) {
        this.deg = deg;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a different KITWeatherWind implementation, or a subclass, is
        // never equal to this one, even with the same speed and deg.
        if (o == null || getClass() != o.getClass()) return false;

        KITWeatherWind that = (KITWeatherWind) o;

        if (speed() != null ? !speed().equals(that.speed()) : that.speed() != null) return false;
        if (deg() != null ? !deg().equals(that.deg()) : that.deg() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // This uses the same two fields as equals, so equal objects hash alike. Null fields count
        // as 0, so an instance with both fields null hashes to 0.
        int result = 0;

        result = 31 * result + (speed() != null ? speed().hashCode() : 0);
        result = 31 * result + (deg() != null ? deg().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "KITWeatherWind{" +
                "speed=" + speed +
", deg=" + deg +
                '}';
    }

    @Nonnull
    public KITWeatherWind validateNonnull() {
        // No field is listed as nonnull here, so the list stays empty and the method always
        // returns this, even when speed and deg are null.
        List<String> nullFields = new ArrayList<String>();



        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Nonnull
    public KITWeatherWindImpl applyDefaults() {




        return this;
    }

    @Override
    @Nonnull
    public KITWeatherWindImpl newCopy() {
        // The copy constructor takes the field references as they are; Double and Integer are
        // immutable, so the copy shares no mutable state.
        return new KITWeatherWindImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull KITWeatherWind source) {
        this.speed = source.speed();
        this.deg = source.deg();
    }

    @Nonnull
    public static KITWeatherWindImpl.Builder builder() {
        return new KITWeatherWindImpl.Builder();
    }

    @Nonnull
    public static KITWeatherWindImpl.Builder builder(@Nonnull KITWeatherWind source) {
        return new KITWeatherWindImpl.Builder(source);
    }

    public static class Builder {

        /**
         * Every setter call and build() act on this one instance, so calling setters on the
         * Builder after build() also changes the object that was returned.
         */
        private final KITWeatherWindImpl instance;

        public Builder() {
            instance = new KITWeatherWindImpl();
        }

        public Builder(@Nonnull KITWeatherWind source) {
            this.instance = new KITWeatherWindImpl(source);
        }

        public KITWeatherWindImpl.Builder speed(Double value) {
            instance.setSpeed(value);
            return this;
        }
        public KITWeatherWindImpl.Builder deg(Integer value) {
            instance.setDeg(value);
            return this;
        }


        @Nonnull
        public KITWeatherWindImpl build() {
            return instance.applyDefaults();
        }

    }

}
