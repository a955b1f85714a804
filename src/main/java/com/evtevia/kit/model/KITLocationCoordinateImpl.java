/*
 * Mutable KITLocationCoordinate holding two primitive doubles, with value equality, copying and a
 * fluent Builder. The copy constructor, newCopy and a Builder seeded from another coordinate all
 * go through copyFrom, which just copies both numbers.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITLocationCoordinateImpl extends KITLocationCoordinate implements SCRATCHMutableCopyable<KITLocationCoordinate>
{
    /**
     * Primitive fields default to 0.0, so an unset coordinate reads as 0,0 rather than null.
     */
    double latitude;
    double longitude;

    @SuppressWarnings("CopyConstructorMissesField")
    public KITLocationCoordinateImpl(KITLocationCoordinate instance)
    {
        this();
        copyFrom(instance);
    }

    public KITLocationCoordinateImpl() {}
    public double latitude()
    {
        return latitude;
    }

    public double longitude()
    {
        return longitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final KITLocationCoordinate that = (KITLocationCoordinate) o;
        // Uses Double.compare rather than ==, so NaN equals NaN while 0.0 and -0.0 differ. For
        // example, latitudes of -0.0 and 0.0 make two otherwise identical coordinates unequal.
        if (Double.compare(latitude(), that.latitude()) != 0) return false;
        if (Double.compare(longitude(), that.longitude()) != 0) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        long temp;
        // Folds each double to an int by XOR of its high and low 32 bits. For example, 0.0 gives
        // 0, while -0.0 gives bits 0x8000000000000000 and the int -2147483648, which keeps
        // hashCode consistent with equals.
        temp = Double.doubleToLongBits(latitude());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude());
        // The result is 31 × the latitude hash + the longitude hash, with int overflow wrapping
        // around.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        return "KITLocationCoordinate{"
            + "latitude=" + latitude
            + ", longitude=" + longitude
            + '}';
    }

    @SuppressWarnings("Guava")
    @Nonnull
    public KITLocationCoordinate validateNonnull()
    {
        final List<String> nullFields = new ArrayList<String>();
        // Nothing is added to nullFields, so the exception branch is not reached and the instance
        // is returned.
        if (!nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    @Override
    public KITLocationCoordinateImpl newCopy()
    {
        return new KITLocationCoordinateImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull KITLocationCoordinate source)
    {
        // A plain value copy; doubles hold no shared reference that would need detaching.
        latitude = source.latitude();
        longitude = source.longitude();
    }

    @Nonnull
    public static KITLocationCoordinateImpl.Builder builder()
    {
        return new KITLocationCoordinateImpl.Builder();
    }

    @SuppressWarnings("ConstantConditions")
    @Nonnull
    public static KITLocationCoordinateImpl.Builder builder(@Nonnull KITLocationCoordinate instance)
    {
        return new KITLocationCoordinateImpl.Builder(instance);
    }

    public KITLocationCoordinateImpl applyDefaults()
    {
        return this;
    }

    public static class Builder
    {
        private final KITLocationCoordinateImpl instance;

        public Builder()
        {
            instance = new KITLocationCoordinateImpl();
        }

        public Builder(@Nonnull KITLocationCoordinate source)
        {
            instance = new KITLocationCoordinateImpl(source);
        }

        public Builder latitude(double value)
        {
            instance.setLatitude(value);
            return this;
        }

        public Builder longitude(double value)
        {
            instance.setLongitude(value);
            return this;
        }

        @SuppressWarnings("ConstantConditions")
        @Nonnull
        public KITLocationCoordinateImpl build()
        {
            // Returns the builder's single instance, so setter calls made after build() change the
            // object already returned.
            return instance.applyDefaults();
        }
    }
}
