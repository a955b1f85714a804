/*
 * Describes the single fonts property of FontConfigsImpl for the SCRATCH model-meta base class,
 * which receives the instance, two ignore flags and the property list.
 */
package com.evtevia.editions.bootstrap.font;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FontConfigsMeta extends SCRATCHBaseModelMeta<FontConfigsImpl> {

    /**
     * @return the model meta property for field fonts.
     */
    public static final SCRATCHModelProperty<Map<String, String>> fonts = new SCRATCHModelProperty<>("fonts", "fonts", "setFonts", Map.class);
    /**
     * Holds only the fonts property; every meta instance passes this same unmodifiable list to the
     * base constructor.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(fonts));

    public FontConfigsMeta(FontConfigsImpl modelInstance, boolean ignoreExceptions, boolean ignoreNullModelFields) {
        super(modelInstance, ignoreExceptions, ignoreNullModelFields, propertyFields);
    }

}
