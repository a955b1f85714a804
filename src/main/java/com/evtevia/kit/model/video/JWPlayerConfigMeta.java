/*
 * Lists the four JWPlayerConfig properties for the model framework's base meta class, which
 * receives them as propertyFields along with the instance and the applyDefaults and
 * validateNonnull flags.
 */
package com.evtevia.kit.model.video;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class JWPlayerConfigMeta extends SCRATCHBaseModelMeta<JWPlayerConfigImpl>
{
    public JWPlayerConfigMeta(final JWPlayerConfigImpl JWPlayerConfigImpl, final boolean applyDefaults,
                              final boolean validateNonnull)
    {
        super(JWPlayerConfigImpl, applyDefaults, validateNonnull, propertyFields);
    }

    /**
     * Each descriptor gives the property name, the accessor and setter names of
     * JWPlayerConfigImpl, and the value class; note that the setter for iOSLicenseKey is
     * setIOSLicenseKey.
     */
    public static final SCRATCHModelProperty<String> androidLicenseKey =
            new SCRATCHModelProperty<String>("androidLicenseKey", "androidLicenseKey", "setAndroidLicenseKey", String.class);
    public static final SCRATCHModelProperty<String> iOSLicenseKey =
            new SCRATCHModelProperty<String>("iOSLicenseKey", "iOSLicenseKey", "setIOSLicenseKey", String.class);
    public static final SCRATCHModelProperty<Boolean> vmapIma =
            new SCRATCHModelProperty<Boolean>("vmapIma", "vmapIma", "setVmapIma", Boolean.class);
    public static final SCRATCHModelProperty<String> vmapUrl =
            new SCRATCHModelProperty<String>("vmapUrl", "vmapUrl", "setVmapUrl", String.class);

    /**
     * This is declared after the descriptors because static fields initialize in source order; if
     * it were moved earlier, the list would hold nulls.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            androidLicenseKey,
            iOSLicenseKey,
            vmapIma,
            vmapUrl
    ));
}
