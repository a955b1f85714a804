/*
 * Converts LeDevoirAuthenticationInfo to and from JSON using the keys email and api_token, so the
 * model's token travels as api_token. The static toObject and fromObject methods handle single
 * nodes, and toList and fromList handle arrays. The instance methods and ListMapper adapt these to
 * the HTTP mapper base class for a root object or a root array. Null input at each static entry
 * yields null, except a null target node in the two-argument fromObject.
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

public class LeDevoirAuthenticationInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<LeDevoirAuthenticationInfo> {

    public LeDevoirAuthenticationInfo mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    public String objectToString(LeDevoirAuthenticationInfo model) {
        return fromObject(model).toString();
    }

    public static LeDevoirAuthenticationInfo toObject(final SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        LeDevoirAuthenticationInfoImpl model = new LeDevoirAuthenticationInfoImpl();

        model.setEmail(jsonNode.getNullableString("email"));
        // Both keys are read as nullable, so a missing key leaves that field null instead of
        // failing.
        model.setToken(jsonNode.getNullableString("api_token"));

        return model.applyDefaults();
    }

    public static List<LeDevoirAuthenticationInfo> toList(final SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<LeDevoirAuthenticationInfo> list = new ArrayList<LeDevoirAuthenticationInfo>();
        // Elements keep their array order, and the list returned is read-only, so callers cannot
        // add to it.
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }

        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(final LeDevoirAuthenticationInfo model) {
        // Writes into a fresh mutable node from the configured JSON factory.
        return fromObject(model, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final LeDevoirAuthenticationInfo model, SCRATCHMutableJsonNode jsonNode) {
        // The target node is checked before the model, so a null node is rejected even when the
        // model is null.
        Validate.notNull(jsonNode);

        if (model == null) {
            return null;
        }

        jsonNode.setString("email", model.email());
        jsonNode.setString("api_token", model.token());

        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(final List<LeDevoirAuthenticationInfo> models) {
        if (models == null) {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (final LeDevoirAuthenticationInfo model : models) {
            jsonArray.addNode(fromObject(model));
        }

        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<LeDevoirAuthenticationInfo>> {

        public List<LeDevoirAuthenticationInfo> mapObject(SCRATCHJsonRootNode rootNode) {
            return LeDevoirAuthenticationInfoMapper.toList(rootNode.getArray());
        }

        public String objectToString(List<LeDevoirAuthenticationInfo> models) {
            return LeDevoirAuthenticationInfoMapper.fromList(models).toString();
        }
    }
}
