/*
 * Mutable implementation of JWPlayerConfig with value equality, a builder and copy support.
 * Objects come from the builder, the copy constructor, or the package-private no-argument
 * constructor that the mapper uses. applyDefaults fills vmapIma when it is null, and
 * validateNonnull then throws if it is still null. copyFrom and newCopy copy the four field
 * references one by one, so copies share the same String and Boolean instances.
 */
package com.evtevia.kit.model.video;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class JWPlayerConfigImpl implements JWPlayerConfig, SCRATCHMutableCopyable<JWPlayerConfig>
{
    /**
     * Fields are package-private, so code in this package can read and write them without going
     * through the accessors.
     */
    @Nullable String androidLicenseKey;
    @Nullable String iOSLicenseKey;
    @Nonnull Boolean vmapIma;
    @Nullable String vmapUrl;

    /**
     * Leaves every field null, including vmapIma, so callers must run applyDefaults or set the
     * flag before the object meets its nonnull contract.
     */
    JWPlayerConfigImpl()
    {
    }

    public JWPlayerConfigImpl(final JWPlayerConfig obj)
    {
        this();
        copyFrom(obj);
    }

    @Override
    @Nullable
    public String androidLicenseKey()
    {
        return this.androidLicenseKey;
    }

    @Override
    @Nullable
    public String iOSLicenseKey()
    {
        return this.iOSLicenseKey;
    }

    @Override
    @Nonnull
    public Boolean vmapIma()
    {
        return this.vmapIma;
    }

    @Override
    @Nullable
    public String vmapUrl()
    {
        return this.vmapUrl;
    }

    public void setAndroidLicenseKey(@Nullable final String androidLicenseKey)
    {
        this.androidLicenseKey = androidLicenseKey;
    }

    public void setIOSLicenseKey(@Nullable final String iOSLicenseKey)
    {
        this.iOSLicenseKey = iOSLicenseKey;
    }

    public void setVmapIma(@Nonnull final Boolean vmapIma)
    {
        this.vmapIma = vmapIma;
    }

    public void setVmapUrl(@Nullable final String vmapUrl)
    {
        this.vmapUrl = vmapUrl;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing exact classes means an instance never equals a subclass instance or another
        // JWPlayerConfig implementation, even when all values match.
        if ((o == null) || (getClass() != o.getClass()))
        {
            return false;
        }
        final JWPlayerConfig that = (JWPlayerConfig) o;
        if (!(androidLicenseKey() != null ? androidLicenseKey().equals(that.androidLicenseKey()) : that.androidLicenseKey() == null))
        {
            return false;
        }
        if (!(iOSLicenseKey() != null ? iOSLicenseKey().equals(that.iOSLicenseKey()) : that.iOSLicenseKey() == null))
        {
            return false;
        }
        if (!(vmapIma() != null ? vmapIma().equals(that.vmapIma()) : that.vmapIma() == null))
        {
            return false;
        }
        return vmapUrl() != null ? vmapUrl().equals(that.vmapUrl()) : that.vmapUrl() == null;
    }

    @Override
    public int hashCode()
    {
        // Each field is folded in with the usual 31 multiplier, and nulls count as 0. With only
        // vmapIma set to false, the steps give 0, 0, 1237 (the hash of Boolean.FALSE), then 31 *
        // 1237 = 38347.
        int result = androidLicenseKey() != null ? androidLicenseKey().hashCode() : 0;
        result = (31 * result) + (iOSLicenseKey() != null ? iOSLicenseKey().hashCode() : 0);
        result = (31 * result) + (vmapIma() != null ? vmapIma().hashCode() : 0);
        result = (31 * result) + (vmapUrl() != null ? vmapUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        final String androidLicenseKey = this.androidLicenseKey;
        final String iOSLicenseKey = this.iOSLicenseKey;
        final Boolean vmapIma = this.vmapIma;
        final String vmapUrl = this.vmapUrl;
        return "JWPlayerConfig{" +
                "androidLicenseKey=" + androidLicenseKey + ", iOSLicenseKey=" + iOSLicenseKey +
                ", vmapIma=" + vmapIma + ", vmapUrl=" + vmapUrl + "}";
    }

    @Nonnull
    public JWPlayerConfig validateNonnull()
    {
        // Only vmapIma is checked, since it is the one field declared nonnull; the message lists
        // the null field names joined by commas.
        final List<String> nullFieldNames = new ArrayList<String>();
        if (vmapIma() == null)
        {
            nullFieldNames.add("vmapIma");
        }
        if (!nullFieldNames.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames,
                    ", "));
        }
        return this;
    }

    public JWPlayerConfigImpl applyDefaults()
    {
        if (vmapIma() == null)
        {
            // The default comes from SCRATCHDefaultProviderBoolean, given a map whose "value"
            // entry is false; fields that are already set are left untouched.
            final Map<String, Object> stringObjectMap = SCRATCHMapBuilder.builder().and("value", false).build();

            setVmapIma(new SCRATCHDefaultProviderBoolean().provide(Boolean.class, stringObjectMap));
        }
        return this;
    }

    @Override
    @Nonnull
    public JWPlayerConfigImpl newCopy()
    {
        return new JWPlayerConfigImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull final JWPlayerConfig obj)
    {
        androidLicenseKey = obj.androidLicenseKey();
        iOSLicenseKey = obj.iOSLicenseKey();
        vmapIma = obj.vmapIma();
        vmapUrl = obj.vmapUrl();
    }

    @Nonnull
    public static Builder builder()
    {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull final JWPlayerConfig instance)
    {
        return new Builder(instance);
    }

    @SCRATCHBuilderCheck(value = {})
    public static class Builder
    {
        // Each builder holds one instance, and build() returns that same object. Setters called
        // after build() therefore change the config already returned, and a second build() returns
        // the same object again.
        private final JWPlayerConfigImpl instance;

        public Builder()
        {
            instance = new JWPlayerConfigImpl();
        }

        // Copies the given config, so building never changes the source.
        public Builder(final @Nonnull JWPlayerConfig instance)
        {
            this.instance = new JWPlayerConfigImpl(instance);
        }

        public Builder androidLicenseKey(final @Nullable String androidLicenseKey)
        {
            instance.setAndroidLicenseKey(androidLicenseKey);
            return this;
        }

        public Builder iOSLicenseKey(final @Nullable String iOSLicenseKey)
        {
            instance.setIOSLicenseKey(iOSLicenseKey);
            return this;
        }

        public Builder vmapIma(final @Nonnull Boolean vmapIma)
        {
            instance.setVmapIma(vmapIma);
            return this;
        }

        public Builder vmapUrl(final @Nullable String vmapUrl)
        {
            instance.setVmapUrl(vmapUrl);
            return this;
        }

        @Nonnull
        public JWPlayerConfigImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
