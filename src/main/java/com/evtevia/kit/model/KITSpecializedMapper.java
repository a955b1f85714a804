/*
 * Converts KITSpecialized to and from JSON nodes. The "type" field is read and written as the
 * enum's key string, and the "meta" field is handled by a shared SpecializedMetaSerializer.
 * toObject builds the model through its Builder and then calls validateNonnull, so reading
 * enforces the non-null rule on meta while writing does not. The nested ListMapper applies the
 * same conversion to a root JSON array, one element at a time.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.deserializer.SpecializedMetaSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITSpecializedMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITSpecialized> {
    /**
     * One static serializer is shared by all mapper instances and used in both directions.
     */
    private static SpecializedMetaSerializer serializer = new SpecializedMetaSerializer();

    @Override
    public KITSpecialized mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(KITSpecialized data) {
        return fromObject(data).toString();
    }

    @Nullable
    public static KITSpecialized toObject(SCRATCHJsonNode node) {
        if (node == null) return null;

        KITSpecializedImpl.Builder builder = KITSpecializedImpl.builder();
        // The key string is matched against the keys of the SpecializedContentType constants, with
        // null passed as the fallback for the lookup.
        builder.type(SCRATCHKeyTypeMapper.fromKey(node.getString("type"), KITSpecialized.SpecializedContentType.values(), null));
        builder.meta(serializer.deserialize(node, "meta"));
        // If deserialize returns null for meta, validateNonnull throws
        // SCRATCHModelNullFieldException here, so a single such element also aborts toList.
        return builder.build().validateNonnull();
    }

    @Nullable
    public static List<KITSpecialized> toList(SCRATCHJsonArray array) {
        if (array == null) return null;

        List<KITSpecialized> list = new ArrayList<>();
        for (int i = 0; i <  array.size(); i++) {
            // Index i of the result matches index i of the array, and the list returned cannot be
            // modified.
            list.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable final KITSpecialized data) {
        return fromObject(data, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable final KITSpecialized data, @Nonnull final SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        // Null data returns null without writing anything into the supplied node.
        if (data == null) return null;

        // A null type is written as a null string, and HTML is written as "html".
        node.setString("type", data.type() != null ? data.type().getKey() : null);
        serializer.serialize(node, "meta", data.meta());
        return node;
    }

    @Nullable
    public static SCRATCHJsonArray fromList(List<KITSpecialized> kitData) {
        if (kitData == null) return null;

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITSpecialized data : kitData) {
            array.addNode(fromObject(data));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITSpecialized>> {

        @Override
        public List<KITSpecialized> mapObject(SCRATCHJsonRootNode node) {
            return KITSpecializedMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<KITSpecialized> data) {
            return KITSpecializedMapper.fromList(data).toString();
        }
    }
}
