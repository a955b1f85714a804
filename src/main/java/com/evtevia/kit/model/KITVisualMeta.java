/*
 * Lists the eight properties of KITVisualImpl for the SCRATCH model metadata base class. Each one
 * names the property, its accessor, its setter and its value type, and the names match the methods
 * on KITVisualImpl, such as thumbnailUrl and setThumbnailUrl. The constructor passes a model
 * instance, the readOnly and validate flags, and propertyFields to the base class.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.content.Content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITVisualMeta extends SCRATCHBaseModelMeta<KITVisualImpl> {

    public static final SCRATCHModelProperty<VisualType> type = new SCRATCHModelProperty<>("type", "type", "setType", VisualType.class);
    public static final SCRATCHModelProperty<VideoSource> source = new SCRATCHModelProperty<>("source", "source", "setSource", VideoSource.class);
    public static final SCRATCHModelProperty<String> credit = new SCRATCHModelProperty<>("credit", "credit", "setCredit", String.class);
    public static final SCRATCHModelProperty<String> caption = new SCRATCHModelProperty<>("caption", "caption", "setCaption", String.class);
    public static final SCRATCHModelProperty<String> url = new SCRATCHModelProperty<>("url", "url", "setUrl", String.class);
    public static final SCRATCHModelProperty<Content> slideshow = new SCRATCHModelProperty<>("slideshow", "slideshow", "setSlideshow", Content.class);
    /**
     * Property names follow the model, not the JSON, so this one is thumbnailUrl while
     * KITVisualMapper reads and writes thumbnail_url.
     */
    public static final SCRATCHModelProperty<String> thumbnailUrl = new SCRATCHModelProperty<>("thumbnailUrl", "thumbnailUrl", "setThumbnailUrl", String.class);
    public static final SCRATCHModelProperty<Boolean> monetized = new SCRATCHModelProperty<>("monetized", "monetized", "setMonetized", Boolean.class);

    /**
     * The order follows the field order in KITVisualImpl, and a new property must be added both as
     * a constant and to this list.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(type, source, credit, caption, url, slideshow, thumbnailUrl, monetized));

    public KITVisualMeta(KITVisualImpl modelImpl, boolean readOnly, boolean validate) { super(modelImpl, readOnly, validate, propertyFields); }
}
