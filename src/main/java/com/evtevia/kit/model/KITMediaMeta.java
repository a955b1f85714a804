/*
 * Describes the two model properties of KITMediaImpl, rootSection and etag, each with its accessor
 * and setter method names. It hands that fixed list to the base meta class together with the
 * strict-mode and change-tracking flags given at construction.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.section.Section;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITMediaMeta extends SCRATCHBaseModelMeta<KITMediaImpl> {
    public static final SCRATCHModelProperty<Section> rootSection = new SCRATCHModelProperty<>("rootSection", "rootSection", "setRootSection", Section.class);
    /**
     * etag is listed here even though KITMediaMapper reads and writes only root_section.
     */
    public static final SCRATCHModelProperty<String> etag = new SCRATCHModelProperty<>("etag", "etag", "setEtag", String.class);
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
        rootSection,
        etag
    ));
    public KITMediaMeta(KITMediaImpl object, boolean strictMode, boolean trackChanges) {
        super(object, strictMode, trackChanges, propertyFields);
    }
}
