/*
 * Describes the two KITAnsweredQuestion properties for the SCRATCH model base class. Each
 * descriptor gives the JSON name, getter name, setter name and type. propertyFields lists them in
 * a fixed order, and the constructor passes that list on to the base class together with its two
 * flags.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITAnsweredQuestionMeta extends SCRATCHBaseModelMeta<KITAnsweredQuestionImpl> {
    public static final SCRATCHModelProperty<String> questionId = new SCRATCHModelProperty<>("questionId", "questionId", "setQuestionId", String.class);
    public static final SCRATCHModelProperty<String> answerId = new SCRATCHModelProperty<>("answerId", "answerId", "setAnswerId", String.class);

    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(questionId, answerId));

    public KITAnsweredQuestionMeta(final KITAnsweredQuestionImpl object, final boolean nonobjectProperties, final boolean strict) {
        super(object, nonobjectProperties, strict, propertyFields);
    }
}
