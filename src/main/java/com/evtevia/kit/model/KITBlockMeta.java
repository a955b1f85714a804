/*
 * Describes the six properties of KITBlockImpl for the SCRATCH model meta base class. Each
 * property is given as three strings that match the property, its KITBlock accessor and its
 * setter, plus a value class. The constructor passes the ordered propertyFields list to the base
 * class.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.block.BlockLocale;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerpt;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KITBlockMeta extends SCRATCHBaseModelMeta<KITBlockImpl> {
    public KITBlockMeta(KITBlockImpl model, boolean createIfNull, boolean requireInit) {
        super(model, createIfNull, requireInit, propertyFields);
    }

    public static final SCRATCHModelProperty<String> id = new SCRATCHModelProperty<>("id", "id", "setId", String.class);
    /**
     * Generic properties pass the raw List.class or Map.class because of type erasure, so the
     * element and value types are not carried at runtime.
     */
    public static final SCRATCHModelProperty<List<Content>> contents = new SCRATCHModelProperty<>("contents", "contents", "setContents", List.class);
    public static final SCRATCHModelProperty<String> key = new SCRATCHModelProperty<>("key", "key", "setKey", String.class);
    public static final SCRATCHModelProperty<BlockType> blockType = new SCRATCHModelProperty<>("blockType", "blockType", "setBlockType", BlockType.class);
    public static final SCRATCHModelProperty<Map<String, BlockLocale>> locales = new SCRATCHModelProperty<>("locales", "locales", "setLocales", Map.class);
    public static final SCRATCHModelProperty<List<SectionExcerpt>> sections = new SCRATCHModelProperty<>("sections", "sections", "setSections", List.class);

    /**
     * Must stay below the six properties: static fields initialize in textual order, so moving it
     * above them would fill the list with nulls.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            id,
            contents,
            key,
            blockType,
            locales,
            sections
    ));

}
