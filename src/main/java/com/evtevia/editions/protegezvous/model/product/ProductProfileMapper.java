/*
 * Converts a product profile to and from the SCRATCH JSON types using two string keys, "title" and
 * "description", with no nested mappers. The static toObject and toList read into new
 * ProductProfileImpl values, and fromObject and fromList write new mutable nodes and arrays.
 * mapObject, objectToString and ListMapper wrap these static methods for the bidirectional mapper
 * base. Each static method returns null for null input.
 */
package com.evtevia.editions.protegezvous.model.product;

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

@SuppressWarnings({"unused", "ConstantConditions", "WeakerAccess"})
public class ProductProfileMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProductProfile> {

    @Override
    public ProductProfile mapObject(SCRATCHJsonRootNode json) {
        return toObject(json.getObject());
    }

    @Override
    public String objectToString(ProductProfile object) {
        // object must be non-null, since fromObject(null) returns null and calling toString on
        // that throws NullPointerException.
        return fromObject(object).toString();
    }

    public static ProductProfile toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }
        // Both strings are read straight into a new Impl, and applyDefaults returns that Impl
        // unchanged.
        ProductProfileImpl result = new ProductProfileImpl();
        result.setTitle(json.getNullableString("title"));
        result.setDescription(json.getNullableString("description"));
        result.applyDefaults();
        return result;
    }

    public static List<ProductProfile> toList(SCRATCHJsonArray json) {
        if (json == null) {
            return null;
        }
        List<ProductProfile> result = new ArrayList<ProductProfile>();
        for (int i = 0; i < json.size(); i++) {
            result.add(ProductProfileMapper.toObject(json.getNode(i)));
        }
        // The list is unmodifiable and in array order.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(ProductProfile object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    // Writes into the caller's node and returns it. For a null object it writes nothing and
    // returns null, not the node.
    public static SCRATCHJsonNode fromObject(ProductProfile object, SCRATCHMutableJsonNode result) {
        Validate.notNull(result);
        if (object == null) {
            return null;
        }
        result.setString("title", object.title());
        result.setString("description", object.description());
        return result;
    }

    public static SCRATCHJsonArray fromList(List<ProductProfile> list) {
        if (list == null) {
            return null;
        }
        // Elements are added in list order, each as its own new node.
        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (ProductProfile object : list) {
            result.addNode(ProductProfileMapper.fromObject(object));
        }
        return result;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProductProfile>> {

        @Override
        public List<ProductProfile> mapObject(SCRATCHJsonRootNode json) {
            // Expects the root to hold a JSON array rather than an object.
            return ProductProfileMapper.toList(json.getArray());
        }

        @Override
        public String objectToString(List<ProductProfile> object) {
            return ProductProfileMapper.fromList(object).toString();
        }
    }
}
