/*
 * Describes the twelve properties of SectionImpl for SCRATCHBaseModelMeta. Each
 * SCRATCHModelProperty gives a property name, its accessor, its setter and its value class, and
 * propertyFields gathers all of them in declaration order. The constructor hands that list to
 * SCRATCHBaseModelMeta, together with the model object and the nullable and blocking flags.
 */
package com.evtevia.kit.model.section;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.KITMetadata;
import com.evtevia.kit.model.Links;
import com.evtevia.kit.model.content.Content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SectionMeta extends SCRATCHBaseModelMeta<SectionImpl> {
    public static final SCRATCHModelProperty<String> etag = new SCRATCHModelProperty<>("etag", "etag", "setEtag", String.class);

    public static final SCRATCHModelProperty<String> id = new SCRATCHModelProperty<>("id", "id", "setId", String.class);

    public static final SCRATCHModelProperty<String> color = new SCRATCHModelProperty<>("color", "color", "setColor", String.class);

    public static final SCRATCHModelProperty<Links> links = new SCRATCHModelProperty<>("links", "links", "setLinks", Links.class);

    /**
     * Class literals cannot carry type arguments, so generic properties such as this map and the
     * lists below pass the raw Map.class or List.class.
     */
    public static final SCRATCHModelProperty<Map<String, SectionLocale>> locales = new SCRATCHModelProperty<>("locales", "locales", "setLocales", Map.class);

    public static final SCRATCHModelProperty<Integer> position = new SCRATCHModelProperty<>("position", "position", "setPosition", Integer.class);

    public static final SCRATCHModelProperty<String> template = new SCRATCHModelProperty<>("template", "template", "setTemplate", String.class);

    public static final SCRATCHModelProperty<List<Content>> contents = new SCRATCHModelProperty<>("contents", "contents", "setContents", List.class);

    public static final SCRATCHModelProperty<List<KITBlock>> blocks = new SCRATCHModelProperty<>("blocks", "blocks", "setBlocks", List.class);

    public static final SCRATCHModelProperty<List<SectionExcerpt>> sections = new SCRATCHModelProperty<>("sections", "sections", "setSections", List.class);

    /**
     * Uses the Java name advertisingKey, not the advertising_key JSON key that SectionMapper reads
     * and writes.
     */
    public static final SCRATCHModelProperty<String> advertisingKey = new SCRATCHModelProperty<>("advertisingKey", "advertisingKey", "setAdvertisingKey", String.class);

    public static final SCRATCHModelProperty<KITMetadata> metadata = new SCRATCHModelProperty<>("metadata", "metadata", "setMetadata", KITMetadata.class);


    /**
     * Held in an unmodifiable list, and because the constructor passes this same static list,
     * every SectionMeta shares it.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            etag,
            id,
            color,
            links,
            locales,
            position,
            template,
            contents,
            blocks,
            sections,
            advertisingKey,
            metadata
    ));

    public SectionMeta(SectionImpl modelObject, boolean nullable, boolean blocking) {
        super(modelObject, nullable, blocking, propertyFields);
    }

}
