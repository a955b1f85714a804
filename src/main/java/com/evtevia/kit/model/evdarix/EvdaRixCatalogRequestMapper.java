/*
 * Converts catalog requests to and from SCRATCH JSON. The "params" object goes through
 * EvdaRixCatalogRequestParamsMapper and the other three fields are read as strings. toObject fills
 * an empty EvdaRixCatalogRequestImpl, applies defaults for jsonrpc and id and then validates, so
 * input whose method or params comes out null throws SCRATCHModelNullFieldException. The static
 * methods do the work, and the instance methods and ListMapper adapt them to the HTTP mapper base
 * class for single objects and for arrays.
 */
package com.evtevia.kit.model.evdarix;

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

public class EvdaRixCatalogRequestMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EvdaRixCatalogRequest> {
        
    @Override
    public EvdaRixCatalogRequest mapObject(SCRATCHJsonRootNode object) {
        return EvdaRixCatalogRequestMapper.toObject(object.getObject());
    }
    
    @Override
    public String objectToString(EvdaRixCatalogRequest object) {
        return EvdaRixCatalogRequestMapper.fromObject(object).toString();
    }
 
    static public EvdaRixCatalogRequest toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        EvdaRixCatalogRequestImpl object = new EvdaRixCatalogRequestImpl();
        object.setParams(EvdaRixCatalogRequestParamsMapper.toObject(node.getJsonNode("params")));
        // A null from these string reads is not rejected here; applyDefaults then fills jsonrpc
        // and id, and validateNonnull catches a method that is still null.
        object.setJsonrpc(node.getNullableString("jsonrpc"));
        object.setId(node.getNullableString("id"));
        object.setMethod(node.getNullableString("method"));
        object.applyDefaults();
        // For example, input with "method" and "params" but no jsonrpc or id passes with both
        // defaulted, while the same input without "method" throws with method named in the
        // message.
        return object.validateNonnull();
    }

    public static List<EvdaRixCatalogRequest> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        List<EvdaRixCatalogRequest> list = new ArrayList<EvdaRixCatalogRequest>();
        for (int i = 0; i < array.size(); i++) {
            list.add(EvdaRixCatalogRequestMapper.toObject(array.getNode(i)));
        }

        // Elements keep their array order, and the returned list is unmodifiable.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(EvdaRixCatalogRequest object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(EvdaRixCatalogRequest object, SCRATCHMutableJsonNode node) {
        // The node is validated before the object is examined; for a null object the method
        // returns null and leaves the supplied node unchanged.
        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        // Writes the keys in the order params, jsonrpc, id, method, using the same key names that
        // toObject reads.
        node.setJsonNode("params", EvdaRixCatalogRequestParamsMapper.fromObject(object.params()));
        node.setString("jsonrpc", object.jsonrpc());
        node.setString("id", object.id());
        node.setString("method", object.method());
    
        return node;
    }

    public static SCRATCHJsonArray fromList(List<EvdaRixCatalogRequest> toMap) {
        if (toMap == null) {
           return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (EvdaRixCatalogRequest item : toMap) {
           jsonArray.addNode(fromObject(item));
        }

        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<EvdaRixCatalogRequest>> {

        @Override
        public List<EvdaRixCatalogRequest> mapObject(SCRATCHJsonRootNode object) {
            return EvdaRixCatalogRequestMapper.toList(object.getArray());
        }

        @Override
        public String objectToString(List<EvdaRixCatalogRequest> object) {
            return EvdaRixCatalogRequestMapper.fromList(object).toString();
        }
    }
}
