/*
 * Converts KITAnsweredQuestion values to and from SCRATCH JSON nodes, one at a time or as lists.
 * The static toObject and toList read the "questionId" and "answerId" strings into a new
 * KITAnsweredQuestionImpl. The static fromObject and fromList write the same two keys back, so the
 * key names must match on both sides. mapObject and objectToString, here and in ListMapper,
 * connect these static methods to the bidirectional HTTP mapper base class by reading the root
 * node as an object or as an array.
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

public class KITAnsweredQuestionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITAnsweredQuestion> {
    @Override
    public KITAnsweredQuestion mapObject(final SCRATCHJsonRootNode value) {
        return toObject(value.getObject());
    }

    @Override
    public String objectToString(final KITAnsweredQuestion object) {
        // The object must be non-null, because fromObject returns null for a null object and
        // toString is then called on that result.
        return fromObject(object).toString();
    }

    public static com.evtevia.kit.model.KITAnsweredQuestion toObject(final SCRATCHJsonNode jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        final KITAnsweredQuestionImpl object = new KITAnsweredQuestionImpl();

        object.setQuestionId(jsonObject.getNullableString("questionId"));
        object.setAnswerId(jsonObject.getNullableString("answerId"));
        // applyDefaults runs after both setters, so it works on the values just read; the result
        // goes back without a further validation call.
        object.applyDefaults();

        return object;
    }

    public static List<com.evtevia.kit.model.KITAnsweredQuestion> toList(final SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        final List<com.evtevia.kit.model.KITAnsweredQuestion> objectList = new ArrayList<com.evtevia.kit.model.KITAnsweredQuestion>();

        // Elements are mapped by index, so the list keeps the array's order and length; a node
        // that comes back null yields a null entry, since toObject returns null for it.
        for (int i = 0; i < jsonArray.size(); i++) {
            objectList.add(toObject(jsonArray.getNode(i)));
        }

        // Callers get a read-only view, and any attempt to change it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(objectList);
    }

    public static SCRATCHJsonNode fromObject(final com.evtevia.kit.model.KITAnsweredQuestion object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final com.evtevia.kit.model.KITAnsweredQuestion object, final SCRATCHMutableJsonNode mutableJsonNode) {
        // The target node is checked before the null-object test, so a null node fails even when
        // the object is null.
        Validate.notNull(mutableJsonNode);

        if (object == null) {
            return null;
        }

        mutableJsonNode.setString("questionId", object.questionId());
        mutableJsonNode.setString("answerId", object.answerId());

        return mutableJsonNode;
    }

    public static SCRATCHJsonArray fromList(final List<com.evtevia.kit.model.KITAnsweredQuestion> objectList) {
        if (objectList == null) {
            return null;
        }

        final SCRATCHMutableJsonArray mutableJsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        for (com.evtevia.kit.model.KITAnsweredQuestion object : objectList) {
            mutableJsonArray.addNode(fromObject(object));
        }

        return mutableJsonArray;
    }

    /**
     * Handles JSON whose root is an array, reusing toList and fromList so list and single mappings
     * stay consistent.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<com.evtevia.kit.model.KITAnsweredQuestion>> {
        @Override
        public List<KITAnsweredQuestion> mapObject(final SCRATCHJsonRootNode value) {
            return toList(value.getArray());
        }

        @Override
        public String objectToString(final List<KITAnsweredQuestion> object) {
            return fromList(object).toString();
        }
    }
}
