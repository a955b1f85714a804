/*
 * Converts LeDevoirLoginResponse to and from JSON, where the token is stored under the key
 * "api_token". mapObject and objectToString are the instance entry points of the bidirectional
 * mapper base, and they delegate to the static toObject and fromObject. toList and fromList apply
 * those to each element in order. ListMapper does the same for a top-level JSON array. Each static
 * method returns null when given a null input.
 */
package com.evtevia.editions.ledevoir;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeDevoirLoginResponseMapper extends com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl<LeDevoirLoginResponse> {

    public LeDevoirLoginResponseMapper() {
        super();
    }

    @Override
    public LeDevoirLoginResponse mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // Takes the root's object node and hands it to toObject.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(LeDevoirLoginResponse object) {
        return fromObject(object).toString();
    }

    public static LeDevoirLoginResponse toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        LeDevoirLoginResponseImpl instance = new LeDevoirLoginResponseImpl();

        
        // The JSON key "api_token" differs from the Java property name token, and fromObject
        // writes the same key, so a written object can be read back.
        instance.setToken(jsonNode.getNullableString("api_token"));
        return instance.applyDefaults();
    }

    public static List<LeDevoirLoginResponse> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<LeDevoirLoginResponse> list = new ArrayList<>();
        // Walks the array by index, so the list keeps the JSON order, and each element goes
        // through toObject.
        for (int i = 0; i < jsonArray.size(); ++i) {
            list.add(toObject(jsonArray.getNode(i)));
        }

        // Returns a read-only view, so calling add or remove on the result throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(LeDevoirLoginResponse instance) {
        // Each call gets a new mutable node from the configured JSON factory, so results never
        // share a node.
        return fromObject(instance, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(LeDevoirLoginResponse instance, SCRATCHMutableJsonNode mutableJsonNode) {
        // The node check runs before the instance null check, so it applies even when instance is
        // null.
        Validate.notNull(mutableJsonNode);

        if (instance == null) {
            return null;
        }
        mutableJsonNode.setString("api_token", instance.token());
        

        return mutableJsonNode;
    }

    public static SCRATCHJsonArray fromList(List<LeDevoirLoginResponse> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (LeDevoirLoginResponse object : list) {
            // Each element is serialized into its own new node and appended in list order.
            jsonArray.addNode(fromObject(object));
        }

        return jsonArray;
    }

    /**
     * Handles endpoints whose body is a JSON array of login responses, reusing toList and
     * fromList.
     */
    public static class ListMapper extends com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl<List<LeDevoirLoginResponse>> {

        public ListMapper() {
            super();
        }

        @Override
        public List<com.evtevia.editions.ledevoir.LeDevoirLoginResponse> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return LeDevoirLoginResponseMapper.toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<com.evtevia.editions.ledevoir.LeDevoirLoginResponse> object) {
            return LeDevoirLoginResponseMapper.fromList(object).toString();
        }
    }
}
