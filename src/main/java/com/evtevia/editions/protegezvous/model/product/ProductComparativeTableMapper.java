/*
 * Converts between the comparison table model and the SCRATCH JSON node types in both directions,
 * handing the header to ProductComparativeTableHeaderMapper and the sections to
 * ProductComparativeTableSectionMapper. The static toObject and toList read JSON into new
 * ProductComparativeTableImpl values, and the static fromObject and fromList write fresh mutable
 * nodes and arrays. The instance methods and the nested ListMapper wrap these static methods for
 * the bidirectional mapper base, for one table or for a list of tables. Each static method returns
 * null for null input.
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
public class ProductComparativeTableMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProductComparativeTable> {

    @Override
    public ProductComparativeTable mapObject(SCRATCHJsonRootNode json) {
        return toObject(json.getObject());
    }

    @Override
    public String objectToString(ProductComparativeTable object) {
        // object must be non-null, because fromObject returns null for null and calling toString
        // on that result throws NullPointerException.
        return fromObject(object).toString();
    }

    public static ProductComparativeTable toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }
        // The three keys are read independently. ProductComparativeTableSectionMapper.toList
        // returns null for a null array, which leaves sections null.
        ProductComparativeTableImpl result = new ProductComparativeTableImpl();
        result.setTitle(json.getNullableString("title"));
        result.setHeader(ProductComparativeTableHeaderMapper.toObject(json.getJsonNode("header")));
        result.setSections(ProductComparativeTableSectionMapper.toList(json.getJsonArray("sections")));
        result.applyDefaults();
        return result;
    }

    public static List<ProductComparativeTable> toList(SCRATCHJsonArray json) {
        if (json == null) {
            return null;
        }
        // Elements follow the array indices. The list is wrapped as unmodifiable, so adding to it
        // throws UnsupportedOperationException.
        List<ProductComparativeTable> result = new ArrayList<ProductComparativeTable>();
        for (int i = 0; i < json.size(); i++) {
            result.add(ProductComparativeTableMapper.toObject(json.getNode(i)));
        }
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(ProductComparativeTable object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    // Writes title, header and sections into the caller's node and returns that same node. The
    // target node is checked before the null test on object; when object is null, nothing is
    // written and null is returned instead of the node.
    public static SCRATCHJsonNode fromObject(ProductComparativeTable object, SCRATCHMutableJsonNode result) {
        Validate.notNull(result);
        if (object == null) {
            return null;
        }
        result.setString("title", object.title());
        result.setJsonNode("header", ProductComparativeTableHeaderMapper.fromObject(object.header()));
        // A null sections list reaches the section mapper's fromList, which returns null for it.
        result.setJsonArray("sections", ProductComparativeTableSectionMapper.fromList(object.sections()));
        return result;
    }

    public static SCRATCHJsonArray fromList(List<ProductComparativeTable> list) {
        if (list == null) {
            return null;
        }
        // Each table becomes its own new node, in list order. There is no check for null elements,
        // so a null entry adds the null that fromObject returns.
        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (ProductComparativeTable object : list) {
            result.addNode(ProductComparativeTableMapper.fromObject(object));
        }
        return result;
    }

    // Does the same work as the outer mapper, but for a JSON root that holds an array of tables.
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProductComparativeTable>> {

        @Override
        public List<ProductComparativeTable> mapObject(SCRATCHJsonRootNode json) {
            return ProductComparativeTableMapper.toList(json.getArray());
        }

        @Override
        public String objectToString(List<ProductComparativeTable> object) {
            // A null list makes fromList return null, and calling toString on that throws
            // NullPointerException.
            return ProductComparativeTableMapper.fromList(object).toString();
        }
    }
}
