/*
 * Converts GoogleAccessTokenResponse values to and from JSON nodes, carrying only the access_token
 * field. The instance methods used as an HTTP mapper hand off to static helpers: mapObject passes
 * the root's object to toObject, and objectToString serializes the node that fromObject builds.
 * The nested ListMapper does the same for top-level arrays through toList and fromList, which
 * apply the single-object conversion to each element in order.
 */
package com.evtevia.kit.google;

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

public class GoogleAccessTokenResponseMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<GoogleAccessTokenResponse> {
    @Override
    public GoogleAccessTokenResponse mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(GoogleAccessTokenResponse input) {
        // Input must be non-null here, because fromObject returns null for a null input and
        // calling toString on that null would throw NullPointerException.
        return fromObject(input).toString();
    }

    public static GoogleAccessTokenResponse toObject(SCRATCHJsonNode node) {
        // A null node yields a null response rather than an empty one.
        if (node == null) {
            return null;
        }
        GoogleAccessTokenResponseImpl target = new GoogleAccessTokenResponseImpl();
        target.setAccessToken(node.getNullableString("access_token"));
        // applyDefaults runs only after the parsed value is set, so any default it supplies sees
        // the field as read from JSON.
        target.applyDefaults();
        return target;
    }

    public static List<GoogleAccessTokenResponse> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }
        List<GoogleAccessTokenResponse> result = new ArrayList<GoogleAccessTokenResponse>();
        // Result order follows array order: element i of the list comes from node i.
        for (int i=0; i<array.size(); i++) {

            result.add(toObject(array.getNode(i)));
        }
        // The returned list is read-only, so callers that need to edit it must copy it first.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(GoogleAccessTokenResponse input) {
        // Each call starts from a fresh mutable node from the configured JSON factory, so separate
        // calls never write into the same node.
        return fromObject(input, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(GoogleAccessTokenResponse input, SCRATCHMutableJsonNode target) {
        // The target is checked before the input, so a null target is rejected even when the input
        // is null. A null input returns null, not the untouched target.
        Validate.notNull(target);
        if (input == null) {
            return null;
        }
        // Only access_token is written. Other keys already in a caller-supplied target are left as
        // they are.
        target.setString("access_token", input.accessToken());
        return target;
    }

    public static SCRATCHJsonArray fromList(List<GoogleAccessTokenResponse> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        // Each element gets its own fresh node through the one-argument fromObject and is appended
        // in list order.
        for (GoogleAccessTokenResponse next:list) {
            result.addNode(fromObject(next));
        }
        return result;
    }

    /**
     * Mapper for bodies whose top level is a JSON array of token responses.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<GoogleAccessTokenResponse>> {
        @Override
        public List<GoogleAccessTokenResponse> mapObject(SCRATCHJsonRootNode node) {
            return GoogleAccessTokenResponseMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<GoogleAccessTokenResponse> input) {
            return GoogleAccessTokenResponseMapper.fromList(input).toString();
        }
    }
}
