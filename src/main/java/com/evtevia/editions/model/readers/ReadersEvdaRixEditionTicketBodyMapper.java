/*
 * Converts ticket bodies between the JSON node types and the model, singly or as arrays. Reading
 * goes from mapObject or ListMapper.mapObject to toObject. toObject fills an Impl from two string
 * keys and throws through validateNonnull if either ends up null. Writing goes from objectToString
 * to fromObject, which copies the same two keys onto a new mutable node from the factory, so both
 * directions must use identical key names.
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

public class ReadersEvdaRixEditionTicketBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ReadersEvdaRixEditionTicketBody> {
    @Override
    public ReadersEvdaRixEditionTicketBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(ReadersEvdaRixEditionTicketBody object) {
        // fromObject returns null for a null object, so a null argument makes toString throw
        // NullPointerException.
        return fromObject(object).toString();
    }

    public static ReadersEvdaRixEditionTicketBody toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        ReadersEvdaRixEditionTicketBodyImpl result = new ReadersEvdaRixEditionTicketBodyImpl();
        // Values are set as read, null included; validateNonnull below turns a null into
        // SCRATCHModelNullFieldException naming the field.
        result.setOrganizationKey(node.getNullableString("organizationKey"));
        result.setEvdarixRequestBody(node.getNullableString("evdarixRequestBody"));
        // Defaults run before the null check, so only fields still null after applyDefaults fail
        // it.
        result.applyDefaults();
        return result.validateNonnull();
    }

    public static List<ReadersEvdaRixEditionTicketBody> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<ReadersEvdaRixEditionTicketBody> result = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            result.add(toObject(jsonArray.getNode(i)));
        }
        // Keeps the array's order; the returned list rejects add and remove.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(ReadersEvdaRixEditionTicketBody object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ReadersEvdaRixEditionTicketBody object, SCRATCHMutableJsonNode node) {
        // The node is checked first, so a null node is rejected even when the object is null.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.setString("organizationKey", object.organizationKey());
        node.setString("evdarixRequestBody", object.evdarixRequestBody());
        return node;
    }

    public static SCRATCHJsonArray fromList(List<ReadersEvdaRixEditionTicketBody> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (ReadersEvdaRixEditionTicketBody element : list) {
            result.addNode(fromObject(element));
        }
        return result;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ReadersEvdaRixEditionTicketBody>> {
        @Override
        public List<ReadersEvdaRixEditionTicketBody> mapObject(SCRATCHJsonRootNode rootNode) {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<ReadersEvdaRixEditionTicketBody> objects) {
            return fromList(objects).toString();
        }
    }
}
