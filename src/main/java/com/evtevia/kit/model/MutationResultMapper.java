/*
 * Converts MutationResult to and from the framework's JSON nodes, both as single objects and as
 * lists. mapObject and objectToString delegate to the static toObject and fromObject. The nested
 * ListMapper does the same through toList and fromList, which call the single-object methods once
 * for each element.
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

public class MutationResultMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<MutationResult> {

    @Override
    public MutationResult mapObject(final SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(MutationResult object) {
        return fromObject(object).toString();
    }

    static public MutationResult toObject(final SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        final MutationResultImpl instance = new MutationResultImpl();
        // getBoolean is used rather than a nullable read, so the flag is always set from the node.
        // No validateNonnull call follows, because this model has no required reference fields.
        instance.setSuccessful(node.getBoolean("successful"));

        return instance.applyDefaults();
    }

    static public List<MutationResult> toList(final SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        final List<MutationResult> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            // A null node gives a null entry, so the returned list can hold nulls but keeps the
            // array's order and size.
            list.add(toObject(array.getNode(i)));
        }

        // Wrapped as unmodifiable, so callers get a read-only list and any add or remove throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }

    static public SCRATCHJsonNode fromObject(final MutationResult model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    static public SCRATCHJsonNode fromObject(final MutationResult model, final SCRATCHMutableJsonNode objectNode) {
        // The target node is checked before the null-model case, so a null model paired with a
        // null node fails validation instead of returning null.
        Validate.notNull(objectNode);

        if (model == null) {
            return null;
        }

        objectNode.setBoolean("successful", model.successful());

        return objectNode;
    }

    static public SCRATCHJsonArray fromList(final List<MutationResult> list) {
        if (list == null) {
            return null;
        }

        final SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (MutationResult item : list) {
            array.addNode(fromObject(item));
        }

        return array;
    }

    static public class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<MutationResult>> {

        @Override
        public List<MutationResult> mapObject(final SCRATCHJsonRootNode rootNode) {
            return MutationResultMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<MutationResult> object) {
            return MutationResultMapper.fromList(object).toString();
        }
    }
}
