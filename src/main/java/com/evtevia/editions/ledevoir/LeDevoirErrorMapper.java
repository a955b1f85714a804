/*
 * Converts LeDevoirError to and from JSON under the keys code and message. The static toObject and
 * fromObject methods handle single nodes, and toList and fromList handle arrays. The instance
 * methods and ListMapper adapt these to the HTTP mapper base class for a root object or a root
 * array. Null input at each static entry yields null, except a null target node in the
 * two-argument fromObject.
 */
package com.evtevia.editions.ledevoir;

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

public class LeDevoirErrorMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<LeDevoirError> {

    public LeDevoirError mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    public String objectToString(LeDevoirError model) {
        return fromObject(model).toString();
    }

    public static LeDevoirError toObject(final SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        LeDevoirErrorImpl model = new LeDevoirErrorImpl();

        // The code is read with getInt to fill the primitive int field, while message uses the
        // nullable getter and may come back null.
        model.setCode(jsonNode.getInt("code"));
        model.setMessage(jsonNode.getNullableString("message"));

        return model.applyDefaults();
    }

    public static List<LeDevoirError> toList(final SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<LeDevoirError> list = new ArrayList<LeDevoirError>();
        // Elements keep their array order, and the list returned is read-only.
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }

        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(final LeDevoirError model) {
        // Writes into a fresh mutable node from the configured JSON factory.
        return fromObject(model, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final LeDevoirError model, SCRATCHMutableJsonNode jsonNode) {
        // The target node is checked before the model, so a null node is rejected even when the
        // model is null.
        Validate.notNull(jsonNode);

        if (model == null) {
            return null;
        }

        jsonNode.setInt("code", model.code());
        jsonNode.setString("message", model.message());

        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(final List<LeDevoirError> models) {
        if (models == null) {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (final LeDevoirError model : models) {
            jsonArray.addNode(fromObject(model));
        }

        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<LeDevoirError>> {

        public List<LeDevoirError> mapObject(SCRATCHJsonRootNode rootNode) {
            return LeDevoirErrorMapper.toList(rootNode.getArray());
        }

        public String objectToString(List<LeDevoirError> models) {
            return LeDevoirErrorMapper.fromList(models).toString();
        }
    }
}
