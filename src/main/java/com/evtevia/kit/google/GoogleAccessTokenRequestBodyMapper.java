/*
 * Converts token request bodies between JSON and GoogleAccessTokenRequestBody, using the
 * snake_case keys grant_type, client_id, client_secret and refresh_token. The static
 * toObject/fromObject pair handles single nodes, and toList/fromList handle arrays. mapObject and
 * objectToString, on this class and on ListMapper, connect those methods to the HTTP bidirectional
 * mapper base. Each static method returns null when the body or list it is given is null.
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

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GoogleAccessTokenRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<GoogleAccessTokenRequestBody> {
    @Override
    public GoogleAccessTokenRequestBody mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(GoogleAccessTokenRequestBody object) {
        return fromObject(object).toString();
    }

    @Nullable
    public static com.evtevia.kit.google.GoogleAccessTokenRequestBody toObject(@Nullable SCRATCHJsonNode jsonNode) {
        // A null node maps to null rather than to an empty body.
        if (jsonNode == null) {
            return null;
        } else {
            GoogleAccessTokenRequestBodyImpl result = new GoogleAccessTokenRequestBodyImpl();
            // Each field comes from its snake_case key, and the result ends with applyDefaults
            // just as Builder.build does.
            result.setGrantType(jsonNode.getNullableString("grant_type"));
            result.setClientId(jsonNode.getNullableString("client_id"));
            result.setClientSecret(jsonNode.getNullableString("client_secret"));
            result.setRefreshToken(jsonNode.getNullableString("refresh_token"));
            return result.applyDefaults();
        }
    }

    @Nullable
    public static List<com.evtevia.kit.google.GoogleAccessTokenRequestBody> toList(@Nullable SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        } else {
            List<com.evtevia.kit.google.GoogleAccessTokenRequestBody> tmp = new ArrayList<>();
            // Element order is kept, and each node goes through toObject.
            for (int i = 0; i < jsonArray.size(); i++) {
                tmp.add(toObject(jsonArray.getNode(i)));
            }
            // Callers get a read-only list; adding or removing throws
            // UnsupportedOperationException.
            return Collections.unmodifiableList(tmp);
        }
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable com.evtevia.kit.google.GoogleAccessTokenRequestBody object) {
        // Writes into a fresh mutable node from the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable com.evtevia.kit.google.GoogleAccessTokenRequestBody object, @Nonnull SCRATCHMutableJsonNode jsonNode) {
        // jsonNode is checked before object, so a null target is rejected even when object is
        // null.
        Validate.notNull(jsonNode);
        if (object == null) {
            return null;
        } else {
            // Keys mirror those toObject reads, keeping the two directions symmetric.
            jsonNode.setString("grant_type", object.grantType());
            jsonNode.setString("client_id", object.clientId());
            jsonNode.setString("client_secret", object.clientSecret());
            jsonNode.setString("refresh_token", object.refreshToken());
            return jsonNode;
        }
    }

    @Nullable
    public static SCRATCHJsonArray fromList(@Nullable List<com.evtevia.kit.google.GoogleAccessTokenRequestBody> list) {
        if (list == null) {
            return null;
        } else {
            SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
            for (com.evtevia.kit.google.GoogleAccessTokenRequestBody item : list) {
                // Each item becomes its own fresh node via the one-argument fromObject.
                jsonArray.addNode(fromObject(item));
            }
            return jsonArray;
        }
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<GoogleAccessTokenRequestBody>> {
        @Override
        public List<GoogleAccessTokenRequestBody> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            // Expects the JSON root to be an array; the single-object mapper above reads the root
            // as an object instead.
            return toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<GoogleAccessTokenRequestBody> object) {
            return fromList(object).toString();
        }
    }
}
