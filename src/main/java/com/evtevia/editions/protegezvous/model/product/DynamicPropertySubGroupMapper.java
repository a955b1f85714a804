/*
 * Converts between JSON nodes and DynamicPropertySubGroup objects in both directions, one object
 * or a list at a time. Reading creates a DynamicPropertySubGroupImpl, fills it through its
 * setters, hands the properties array to ProductPropertyMapper and then calls applyDefaults.
 * Writing puts the five values into a mutable node from the configured JSON factory. Null input on
 * either side yields null, and ListMapper applies the same static methods to a root array.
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

public class DynamicPropertySubGroupMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<DynamicPropertySubGroup> {

    public DynamicPropertySubGroup mapObject(SCRATCHJsonRootNode rootNode) {
        return DynamicPropertySubGroupMapper.toObject(rootNode.getObject());
    }

    /**
     * model must be non-null: fromObject returns null for a null model, and calling toString on
     * that throws NullPointerException.
     */
    public String objectToString(DynamicPropertySubGroup model) {
        return fromObject(model).toString();
    }

    public static DynamicPropertySubGroup toObject(SCRATCHJsonNode rootNode) {
        DynamicPropertySubGroup object = null;
        if (rootNode != null) {
            // Each field is set from the JSON key of the same name. The object is created only
            // after the null check, so a null node gives null rather than an empty object.
            object = new DynamicPropertySubGroupImpl();
            ((DynamicPropertySubGroupImpl)object).setTitle(rootNode.getNullableString("title"));
            ((DynamicPropertySubGroupImpl)object).setSubtitle(rootNode.getNullableString("subtitle"));
            ((DynamicPropertySubGroupImpl)object).setTooltip(rootNode.getNullableString("tooltip"));
            ((DynamicPropertySubGroupImpl)object).setDisplayed(rootNode.getBoolean("displayed"));
            ((DynamicPropertySubGroupImpl)object).setProperties(ProductPropertyMapper.toList(rootNode.getJsonArray("properties")));

            ((DynamicPropertySubGroupImpl)object).applyDefaults();
        }
        return object;
    }

    public static List<DynamicPropertySubGroup> toList(SCRATCHJsonArray array) {
        List<DynamicPropertySubGroup> objects = null;
        if (array != null) {
            objects = new ArrayList<DynamicPropertySubGroup>();
            for (int i = 0; i < array.size(); i++) {
                objects.add(DynamicPropertySubGroupMapper.toObject(array.getNode(i)));
            }
            // The list is wrapped as unmodifiable, so callers cannot add or remove elements;
            // element order follows the array index.
            objects = Collections.unmodifiableList(objects);
        }
        return objects;
    }

    public static SCRATCHJsonNode fromObject(DynamicPropertySubGroup model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(DynamicPropertySubGroup model, SCRATCHMutableJsonNode mutableJsonNode) {
        SCRATCHJsonNode rootNode = null;
		// The node is checked before the model, so the check runs even when model is null. A null
		// model then leaves the node untouched and null is returned.
		Validate.notNull(mutableJsonNode);
        if (model != null) {
            mutableJsonNode.setString("title", model.title());
            mutableJsonNode.setString("subtitle", model.subtitle());
            mutableJsonNode.setString("tooltip", model.tooltip());
            mutableJsonNode.setBoolean("displayed", model.displayed());
            mutableJsonNode.setJsonArray("properties", ProductPropertyMapper.fromList(model.properties()));
            rootNode = mutableJsonNode;
        }
        return rootNode;
    }

    public static SCRATCHJsonArray fromList(List<DynamicPropertySubGroup> models) {
        SCRATCHJsonArray array = null;
        if (models != null) {
            // Each model gets its own fresh node through the one-argument fromObject and is added
            // in list order.
            SCRATCHMutableJsonArray mutableJsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
            for (DynamicPropertySubGroup model : models) {
                mutableJsonArray.addNode(DynamicPropertySubGroupMapper.fromObject(model));
            }
            array = mutableJsonArray;
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<DynamicPropertySubGroup>> {

        public List<DynamicPropertySubGroup> mapObject(SCRATCHJsonRootNode rootNode) {
            return DynamicPropertySubGroupMapper.toList(rootNode.getArray());
        }

        public String objectToString(List<DynamicPropertySubGroup> models) {
            return DynamicPropertySubGroupMapper.fromList(models).toString();
        }
    }
}
