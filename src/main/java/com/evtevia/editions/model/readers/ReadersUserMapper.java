/*
 * Converts between JSON nodes and ReadersUser objects, one at a time or as whole lists. The outer
 * class maps a single root object and the nested ListMapper maps a root array. Both delegate to
 * the static helpers. toObject fills a ReadersUserImpl field by field and then applies its
 * defaults, and fromObject writes the same seven keys back. The list helpers loop over these
 * single-object helpers, so a change to a key only needs to be made in toObject and fromObject.
 */
package com.evtevia.editions.model.readers;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReadersUserMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ReadersUser> {

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Object

    @Override
    public ReadersUser mapObject(SCRATCHJsonRootNode jsonNode) {
        // Unwraps the root as an object before mapping, so a root that holds an array is not read
        // as a user here; ListMapper handles that case.
        return toObject(jsonNode.getObject());
    }

    @Override
    public String objectToString(ReadersUser object) {
        return fromObject(object).toString();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // List

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ReadersUser>> {

        @Override
        public List<ReadersUser> mapObject(SCRATCHJsonRootNode jsonNode) {
            // Reads the root as an array, and toList turns each element into a user.
            return toList(jsonNode.getArray());
        }

        @Override
        public String objectToString(List<ReadersUser> object) {
            return fromList(object).toString();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Helpers

    public static ReadersUser toObject(SCRATCHJsonNode jsonNode) {
        // A missing node maps to a null user rather than an empty one, so callers must check for
        // null.
        if(jsonNode == null) {
            return null;
        }

        ReadersUserImpl object = new ReadersUserImpl();
        object.setId(jsonNode.getNullableString("id"));
        object.setFirstName(jsonNode.getNullableString("firstName"));
        object.setLastName(jsonNode.getNullableString("lastName"));
        object.setEmail(jsonNode.getNullableString("email"));
        object.setPicture(jsonNode.getNullableString("picture"));
        object.setSubscriptionStatus(jsonNode.getNullableString("subscriptionStatus"));
        // The features arrive as a JSON array of strings and are converted to a List<String> by
        // the shared mapper helper.
        object.setSubscriptionFeatures(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonNode.getJsonArray("subscriptionFeatures")));

        // Runs only after every field is set, so the defaults can see which values came from JSON.
        object.applyDefaults();

        return object;
    }

    public static List<ReadersUser> toList(SCRATCHJsonArray jsonArray) {
        if(jsonArray == null) {
            return null;
        }
        List<ReadersUser> list = new ArrayList<>();
        for(int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }
        // The result is read-only, so callers cannot add or remove users. If a node is null,
        // toObject gives a null entry at that index.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(ReadersUser object) {
        // Each call writes into a new empty node from the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ReadersUser object, SCRATCHMutableJsonNode jsonNode) {
        // The node check runs before the object check, so it applies even when object is null.
        Validate.notNull(jsonNode);
        if(object == null) {
            return null;
        }
        jsonNode.setString("id", object.id());
        jsonNode.setString("firstName", object.firstName());
        jsonNode.setString("lastName", object.lastName());
        jsonNode.setString("email", object.email());
        jsonNode.setString("picture", object.picture());
        jsonNode.setString("subscriptionStatus", object.subscriptionStatus());
        // Writes the same seven keys that toObject reads, so a user survives a round trip. Fields
        // that the model holds but this mapper does not list are not written.
        jsonNode.setJsonArray("subscriptionFeatures", SCRATCHJsonMapperImpl.stringListToJsonArray(object.subscriptionFeatures()));
        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<ReadersUser> list) {
        if(list == null) {
            return null;
        }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for(ReadersUser object: list) {
            // Each element is serialised into its own new node, in list order.
            jsonArray.addNode(fromObject(object));
        }
        return jsonArray;
    }

}
