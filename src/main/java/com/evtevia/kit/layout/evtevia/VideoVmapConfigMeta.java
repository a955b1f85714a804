/*
 * Describes the three VideoVmapConfigImpl properties as SCRATCHModelProperty descriptors, each
 * naming its reader and writer exactly as VideoVmapConfigImpl declares them. The shared
 * unmodifiable list is passed to SCRATCHBaseModelMeta for each wrapped instance.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VideoVmapConfigMeta extends SCRATCHBaseModelMeta<VideoVmapConfigImpl> {
    public static final SCRATCHModelProperty<Boolean> isMonetizationEnabled = new SCRATCHModelProperty<>("isMonetizationEnabled", "isMonetizationEnabled", "setIsMonetizationEnabled", Boolean.class);
    public static final SCRATCHModelProperty<String> contentId = new SCRATCHModelProperty<>("contentId", "getContentId", "setContentId", String.class);
    public static final SCRATCHModelProperty<String> sectionKey = new SCRATCHModelProperty<>("sectionKey", "getSectionKey", "setSectionKey", String.class);

    public static final List<? extends SCRATCHModelProperty> propertyFields;

    public VideoVmapConfigMeta(VideoVmapConfigImpl objectGraph, boolean trackAccess, boolean validationEnabled) {
        super(objectGraph, trackAccess, validationEnabled, propertyFields);
    }

    static {
        // Built after the three constants, so each is already set; a new field needs a descriptor
        // added here too.
        propertyFields = Collections.unmodifiableList(Arrays.asList(isMonetizationEnabled, contentId, sectionKey));
    }
}
