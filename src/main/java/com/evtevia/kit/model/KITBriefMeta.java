/*
 * Declares the single locales property of KITBriefImpl for the SCRATCH model meta base class,
 * whose constructor receives the one-element propertyFields list.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.content.ContentLocale;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KITBriefMeta extends SCRATCHBaseModelMeta<KITBriefImpl> {
    public KITBriefMeta(KITBriefImpl model, boolean createIfNull, boolean requireInit) {
        super(model, createIfNull, requireInit, propertyFields);
    }

    public static final SCRATCHModelProperty<Map<String, ContentLocale>> locales = new SCRATCHModelProperty<>("locales", "locales", "setLocales", Map.class);

    /**
     * Must stay below locales: static fields initialize in textual order, so otherwise the list
     * would hold null.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            new SCRATCHModelProperty[]{locales}
    ));

}
