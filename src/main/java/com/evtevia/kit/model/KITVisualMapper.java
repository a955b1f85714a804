/*
 * Converts KITVisual values to and from SCRATCH JSON nodes, singly or in arrays, and toObject and
 * fromObject are the only places where fields are mapped. The two enum fields use different
 * encodings: type is stored as the key of its VisualType, and source as the name of its
 * VideoSource constant. The nested slideshow goes through ContentMapper in both directions. The
 * JSON key thumbnail_url differs from the model name thumbnailUrl.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.content.ContentMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KITVisualMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITVisual> {
    @Override
    public KITVisual mapObject(SCRATCHJsonRootNode scratchJsonRootNode) { return toObject(scratchJsonRootNode.getObject()); }

    @Override
    public String objectToString(KITVisual kITVisual) { return fromObject(kITVisual).toString(); }


    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITVisual>> {
        @Override
        public List<KITVisual> mapObject(SCRATCHJsonRootNode scratchJsonRootNode) { return toList(scratchJsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<KITVisual> kITVisuals) { return fromList(kITVisuals).toString(); }
    }


    public static KITVisual toObject(SCRATCHJsonNode node) {
        if (node == null) return null;

        KITVisualImpl bean = new KITVisualImpl();

        // Looks the string up among the VisualType keys, which is the same form fromObject writes
        // with getKey.
        bean.setType(SCRATCHKeyTypeMapper.fromKey(node.getString("type"), VisualType.values(), null));
        // Source is matched by constant name, which is the same form fromObject writes with
        // name().
        bean.setSource(SCRATCHEnumUtils.getEnum(VideoSource.values(), node.getString("source")));
        bean.setCredit(node.getNullableString("credit"));
        bean.setCaption(node.getNullableString("caption"));
        bean.setUrl(node.getNullableString("url"));
        bean.setSlideshow(ContentMapper.toObject(node.getJsonNode("slideshow")));
        bean.setThumbnailUrl(node.getNullableString("thumbnail_url"));
        bean.setMonetized(node.getBoolean("monetized"));

        return bean.applyDefaults();
    }

    /**
     * A null array gives null; otherwise each element maps through toObject into a read-only list
     * in array order.
     */
    public static List<KITVisual> toList( SCRATCHJsonArray array) {
        if (array == null) return null;

        List<KITVisual> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(KITVisual bean) { return fromObject(bean, SCRATCHConfiguration.jsonFactory().newMutableJsonNode()); }

    /**
     * The node check comes before the bean check, so a null node is rejected even for a null bean,
     * and a null bean returns null. Null enum fields are passed to setString as null.
     */
    public static SCRATCHJsonNode fromObject( KITVisual bean, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);

        if (bean == null) return null;

        node.setString("type", bean.type() != null ? bean.type().getKey() : null);
        node.setString("source", bean.source() != null ? bean.source().name() : null);
        node.setString("credit", bean.credit());
        node.setString("caption", bean.caption());
        node.setString("url", bean.url());
        node.setJsonNode("slideshow", ContentMapper.fromObject(bean.slideshow()));
        node.setString("thumbnail_url", bean.thumbnailUrl());
        node.setBoolean("monetized", bean.monetized());

        return node;
    }

    /**
     * A null list gives null; otherwise a new array from the configured factory gets one node per
     * visual, in list order.
     */
    public static SCRATCHJsonArray fromList( List<KITVisual> list) {
        if (list == null) return null;

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITVisual bean : list) {
            array.addNode(fromObject(bean));
        }
        return array;
    }
}
