/*
 * Converts authentication info to and from SCRATCH JSON nodes. The id is stored under "user_id"
 * and the nested summary under "customerSummary", whose contents
 * ProtegezVousAuthenticationInfoSummaryMapper reads and writes. The static toObject and fromObject
 * handle one object, toList and fromList loop over them, and mapObject, objectToString and
 * ListMapper adapt these to the bidirectional mapper base class. Each static entry point returns
 * null for null input.
 */
package com.evtevia.editions.protegezvous.model.authentication;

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

public class ProtegezVousAuthenticationInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProtegezVousAuthenticationInfo> {
    @Override
    public ProtegezVousAuthenticationInfo mapObject(final SCRATCHJsonRootNode json) {
        return toObject(json.getObject());
    }

    @Override
    public String objectToString(final ProtegezVousAuthenticationInfo object) {
        // object must be non-null: fromObject returns null for null, and calling toString on that
        // result throws NullPointerException.
        return fromObject(object).toString();
    }

    public static ProtegezVousAuthenticationInfo toObject(final SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }
        final ProtegezVousAuthenticationInfoImpl object = new ProtegezVousAuthenticationInfoImpl();
        // The JSON key "user_id" differs from the property name userId, so toObject and fromObject
        // must keep the same key.
        object.setUserId(json.getInt("user_id"));
        // The summary mapper receives whatever getJsonNode returns for "customerSummary" and
        // decides the nested result.
        object.setCustomerSummary(ProtegezVousAuthenticationInfoSummaryMapper.toObject(json.getJsonNode("customerSummary")));
        return object.applyDefaults();
    }

    public static List<ProtegezVousAuthenticationInfo> toList(final SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        final List<ProtegezVousAuthenticationInfo> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }
        // Callers get a list they cannot modify, whereas fromList returns a mutable JSON array.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(final ProtegezVousAuthenticationInfo object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final ProtegezVousAuthenticationInfo object, final SCRATCHMutableJsonNode json) {
        // json is checked before object, so this check runs even when object is null and the node
        // goes unused.
        Validate.notNull(json);

        if (object == null) {
            return null;
        }

        json.setInt("user_id", object.userId());
        json.setJsonNode("customerSummary", ProtegezVousAuthenticationInfoSummaryMapper.fromObject(object.customerSummary()));

        return json;
    }

    public static SCRATCHJsonArray fromList(final List<ProtegezVousAuthenticationInfo> list) {
        if (list == null) {
            return null;
        }
        final SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (final ProtegezVousAuthenticationInfo object : list) {
            // Each element gets a fresh node; a null element makes fromObject return null, and
            // that null is passed to addNode.
            jsonArray.addNode(fromObject(object));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProtegezVousAuthenticationInfo>> {
        @Override
        public List<ProtegezVousAuthenticationInfo> mapObject(final SCRATCHJsonRootNode json) {
            return ProtegezVousAuthenticationInfoMapper.toList(json.getArray());
        }

        @Override
        public String objectToString(final List<ProtegezVousAuthenticationInfo> object) {
            return ProtegezVousAuthenticationInfoMapper.fromList(object).toString();
        }
    }
}
