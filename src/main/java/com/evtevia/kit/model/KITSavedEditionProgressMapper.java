/*
 * Converts KITSavedEditionProgress to and from JSON nodes that hold a single "progress" field, and
 * the nested ListMapper does the same for a root JSON array. Reading goes through toObject, which
 * builds the model with its Builder. Writing goes through fromObject, which fills a new mutable
 * node from the configured JSON factory unless the caller supplies one. A null node, array, model
 * or list passed as input yields null.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITSavedEditionProgressMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITSavedEditionProgress> {

    @Override
    public KITSavedEditionProgress mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(KITSavedEditionProgress data) {
        return fromObject(data).toString();
    }

    @Nullable
    public static KITSavedEditionProgress toObject(SCRATCHJsonNode node) {
        if (node == null) return null;

        KITSavedEditionProgressImpl.Builder builder = KITSavedEditionProgressImpl.builder();
        // No default is applied afterwards, because applyDefaults returns the instance unchanged.
        builder.progress(node.getNullableInt("progress"));
        return builder.build();
    }

    @Nullable
    public static List<KITSavedEditionProgress> toList(SCRATCHJsonArray array) {
        if (array == null) return null;

        List<KITSavedEditionProgress> list = new ArrayList<>();
        for (int i = 0; i <  array.size(); i++) {
            // Each element maps one to one, so index i of the result matches index i of the array,
            // and the list returned cannot be modified.
            list.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable final KITSavedEditionProgress data) {
        return fromObject(data, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable final KITSavedEditionProgress data, @Nonnull final SCRATCHMutableJsonNode node) {
        // The node check runs before the data check, so a null node fails even when data is null.
        Validate.notNull(node);
        if (data == null) return null;

        node.setInt("progress", data.getProgress());
        return node;
    }

    @Nullable
    public static SCRATCHJsonArray fromList(List<KITSavedEditionProgress> kitData) {
        if (kitData == null) return null;

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITSavedEditionProgress data : kitData) {
            array.addNode(fromObject(data));
        }
        return array;
    }

    /**
     * Handles a response whose root is an array and passes the elements to toList and fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITSavedEditionProgress>> {

        @Override
        public List<KITSavedEditionProgress> mapObject(SCRATCHJsonRootNode node) {
            return KITSavedEditionProgressMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<KITSavedEditionProgress> data) {
            return KITSavedEditionProgressMapper.fromList(data).toString();
        }
    }
}
