/*
 * Lists the one property, id, that the base model meta can reach on a vote response
 * implementation, and passes that list to the base meta with the caller's null-handling flags.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITQuestionAnswerVoteResponseMeta extends SCRATCHBaseModelMeta<KITQuestionAnswerVoteResponseImpl> {
    public static final SCRATCHModelProperty<String> id = new SCRATCHModelProperty<>("id", "id", "setId", String.class);

    /**
     * Fixed, unmodifiable order of the properties handed to the base meta.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            id));

    public KITQuestionAnswerVoteResponseMeta(KITQuestionAnswerVoteResponseImpl object, boolean ignoreNull, boolean validateNonnull) {
        super(object, ignoreNull, validateNonnull, propertyFields);
    }
}
