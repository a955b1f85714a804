/*
 * Declares the single contents property of KITBreakingNewsImpl for the SCRATCH model meta base
 * class, whose constructor receives the one-element propertyFields list.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.content.Content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITBreakingNewsMeta extends SCRATCHBaseModelMeta<KITBreakingNewsImpl> {
    public KITBreakingNewsMeta(KITBreakingNewsImpl model, boolean createIfNull, boolean requireInit) {
        super(model, createIfNull, requireInit, propertyFields);
    }

    public static final SCRATCHModelProperty<List<Content>> contents = new SCRATCHModelProperty<>("contents", "contents", "setContents", List.class);

    /**
     * Must stay below contents: static fields initialize in textual order, so otherwise the list
     * would hold null.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            new SCRATCHModelProperty[]{contents}
    ));

}
