/*
 * Converts login-by-provider bodies between JSON nodes and the model through the token and
 * clientKey keys, singly or as arrays. Reading runs from mapObject or ListMapper.mapObject into
 * toObject. toObject fills an Impl and applies its defaults but runs no validateNonnull, so any
 * field still null is returned as is. Writing runs from objectToString into fromObject, which
 * fills a new node from the factory; fromList does that once per element.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReadersLoginByProviderBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ReadersLoginByProviderBody> {
    @Override
    public ReadersLoginByProviderBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(ReadersLoginByProviderBody object) {
        // A null object makes fromObject return null, so this needs a non-null object or toString
        // throws NullPointerException.
        return fromObject(object).toString();
    }

    public static ReadersLoginByProviderBody toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        ReadersLoginByProviderBodyImpl result = new ReadersLoginByProviderBodyImpl();
        result.setToken(node.getNullableString("token"));
        result.setClientKey(node.getNullableString("clientKey"));
        result.applyDefaults();
        // Returned without a null check, so callers must handle whatever applyDefaults leaves in
        // the two fields.
        return result;
    }

    public static List<ReadersLoginByProviderBody> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<ReadersLoginByProviderBody> result = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            result.add(toObject(jsonArray.getNode(i)));
        }
        // Unmodifiable and in array order; a caller that needs to edit it must copy it.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(ReadersLoginByProviderBody object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ReadersLoginByProviderBody object, SCRATCHMutableJsonNode node) {
        // Checked before the object, so a null node fails even for a null object.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.setString("token", object.token());
        node.setString("clientKey", object.clientKey());
        return node;
    }

    public static SCRATCHJsonArray fromList(List<ReadersLoginByProviderBody> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (ReadersLoginByProviderBody element : list) {
            // Each element gets its own new node; a null element passes null to addNode.
            result.addNode(fromObject(element));
        }
        return result;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ReadersLoginByProviderBody>> {
        @Override
        public List<ReadersLoginByProviderBody> mapObject(SCRATCHJsonRootNode rootNode) {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<ReadersLoginByProviderBody> objects) {
            return fromList(objects).toString();
        }
    }
}
