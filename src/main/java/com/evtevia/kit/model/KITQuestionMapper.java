/*
 * Converts between KITQuestion objects and JSON nodes in both directions, writing the answers
 * under the JSON key answerChoices and handing each answer to KITAnswerMapper. The instance
 * methods used as an HTTP mapper delegate to the static toObject and fromObject, and ListMapper
 * does the same for a JSON array root through toList and fromList.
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

public class KITQuestionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITQuestion> {
    @Override
    public KITQuestion mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITQuestion object) {
        return fromObject(object).toString();
    }

    public static KITQuestion toObject(SCRATCHJsonNode n) {
        // A null node yields a null question rather than an empty one.
        if (n == null) return null;

        KITQuestionImpl o = new KITQuestionImpl();
        o.setId(n.getNullableString("id"));
        // The property answers reads from answerChoices, so renaming either side breaks the round
        // trip with fromObject.
        o.setAnswers(KITAnswerMapper.toList(n.getJsonArray("answerChoices")));
        o.applyDefaults();
        return o;
    }

    public static List<KITQuestion> toList(SCRATCHJsonArray a) {
        if (a == null) return null;
        List<KITQuestion> objects = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) {
            objects.add(toObject(a.getNode(i)));
        }
        // The returned list cannot be modified; an array of three nodes gives three entries in
        // array order.
        return Collections.unmodifiableList(objects);
    }

    public static SCRATCHJsonNode fromObject(KITQuestion o) {
        return fromObject(o, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITQuestion o, SCRATCHMutableJsonNode n) {
        // The target node is checked first, so a null target fails even when the question is null.
        Validate.notNull(n);
        if (o == null) return null;

        n.setString("id", o.id());
        n.setJsonArray("answerChoices", KITAnswerMapper.fromList(o.answers()));
        return n;
    }

    public static SCRATCHJsonArray fromList(List<KITQuestion> a) {
        if (a == null) return null;

        // Each question is written to its own new node from the factory.
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITQuestion o : a) {
            jsonArray.addNode(fromObject(o));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITQuestion>> {
        @Override
        public List<KITQuestion> mapObject(SCRATCHJsonRootNode rootNode) {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITQuestion> object) {
            return fromList(object).toString();
        }
    }

}
