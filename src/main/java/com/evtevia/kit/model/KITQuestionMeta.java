/*
 * Lists the id and answers properties of a question implementation for the base model meta, in the
 * order id then answers, and passes them with the caller's null-handling flags.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITQuestionMeta extends SCRATCHBaseModelMeta<KITQuestionImpl> {
    public static final SCRATCHModelProperty<String> id = new SCRATCHModelProperty<>("id", "id", "setId", String.class);

    /**
     * The value class is raw List, so the KITAnswer element type is not carried at runtime.
     */
    public static final SCRATCHModelProperty<List<KITAnswer>> answers = new SCRATCHModelProperty<>("answers", "answers", "setAnswers", List.class);

    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            id,
            answers));

    public KITQuestionMeta(KITQuestionImpl object, boolean ignoreNull, boolean validateNonnull) {
        super(object, ignoreNull, validateNonnull, propertyFields);
    }
}
