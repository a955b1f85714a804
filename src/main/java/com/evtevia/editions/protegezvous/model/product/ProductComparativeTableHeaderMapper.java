/*
 * Converts between JSON nodes and ProductComparativeTableHeader objects, singly or as lists.
 * Reading creates a ProductComparativeTableHeaderImpl, sets both titles from nullable string keys
 * of the same names and then calls applyDefaults. Writing puts both titles into a mutable node
 * from the configured JSON factory. Null input on either side gives null, and ListMapper runs the
 * same static methods over a root array.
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

public class ProductComparativeTableHeaderMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProductComparativeTableHeader> {

    public ProductComparativeTableHeader mapObject(SCRATCHJsonRootNode rootNode) {
        return ProductComparativeTableHeaderMapper.toObject(rootNode.getObject());
    }

    public String objectToString(ProductComparativeTableHeader model) {
        // model must be non-null: fromObject returns null for a null model, and calling toString
        // on that throws NullPointerException.
        return fromObject(model).toString();
    }

    public static ProductComparativeTableHeader toObject(SCRATCHJsonNode rootNode) {
        ProductComparativeTableHeader object = null;
        if (rootNode != null) {
            // The header is created only after the null check, so a null node yields null, not an
            // empty header.
            object = new ProductComparativeTableHeaderImpl();
            ((ProductComparativeTableHeaderImpl)object).setFirstColumnTitle(rootNode.getNullableString("firstColumnTitle"));
            ((ProductComparativeTableHeaderImpl)object).setLastColumnTitle(rootNode.getNullableString("lastColumnTitle"));

            ((ProductComparativeTableHeaderImpl)object).applyDefaults();
        }
        return object;
    }

    public static List<ProductComparativeTableHeader> toList(SCRATCHJsonArray array) {
        List<ProductComparativeTableHeader> objects = null;
        if (array != null) {
            objects = new ArrayList<ProductComparativeTableHeader>();
            for (int i = 0; i < array.size(); i++) {
                objects.add(ProductComparativeTableHeaderMapper.toObject(array.getNode(i)));
            }
            // The unmodifiable result keeps array order, so index i of the JSON array becomes
            // index i of the list.
            objects = Collections.unmodifiableList(objects);
        }
        return objects;
    }

    public static SCRATCHJsonNode fromObject(ProductComparativeTableHeader model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ProductComparativeTableHeader model, SCRATCHMutableJsonNode mutableJsonNode) {
        SCRATCHJsonNode rootNode = null;
		// The node is checked before the model, so even a null model needs a node. A null model
		// then leaves the node untouched and null is returned.
		Validate.notNull(mutableJsonNode);
        if (model != null) {
            mutableJsonNode.setString("firstColumnTitle", model.firstColumnTitle());
            mutableJsonNode.setString("lastColumnTitle", model.lastColumnTitle());
            rootNode = mutableJsonNode;
        }
        return rootNode;
    }

    public static SCRATCHJsonArray fromList(List<ProductComparativeTableHeader> models) {
        SCRATCHJsonArray array = null;
        if (models != null) {
            // Each model is written to its own fresh node through the one-argument fromObject, in
            // list order.
            SCRATCHMutableJsonArray mutableJsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
            for (ProductComparativeTableHeader model : models) {
                mutableJsonArray.addNode(ProductComparativeTableHeaderMapper.fromObject(model));
            }
            array = mutableJsonArray;
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProductComparativeTableHeader>> {

        public List<ProductComparativeTableHeader> mapObject(SCRATCHJsonRootNode rootNode) {
            return ProductComparativeTableHeaderMapper.toList(rootNode.getArray());
        }

        public String objectToString(List<ProductComparativeTableHeader> models) {
            // models must be non-null, because fromList returns null for a null list and calling
            // toString on that throws NullPointerException.
            return ProductComparativeTableHeaderMapper.fromList(models).toString();
        }
    }
}
