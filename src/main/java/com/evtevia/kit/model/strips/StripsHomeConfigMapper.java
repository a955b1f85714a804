/*
 * Converts StripsHomeConfig models to and from JSON whose only key is rows, handing each row to
 * StripsHomeConfigRowMapper. toObject fills a new StripsHomeConfigImpl, applies defaults and then
 * validates, while fromObject writes the rows array back. The list methods and ListMapper apply
 * the same conversions element by element to JSON arrays.
 */
package com.evtevia.kit.model.strips;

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

public class StripsHomeConfigMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<StripsHomeConfig> {

    @Override
    public StripsHomeConfig mapObject(SCRATCHJsonRootNode rootNode) {
        return StripsHomeConfigMapper.toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(StripsHomeConfig object) {
        return StripsHomeConfigMapper.fromObject(object).toString();
    }

    /**
     * A null node gives null. applyDefaults runs before validateNonnull, so a null rows list is
     * first given the default and reaches the check as null only if the default is also null.
     */
    public static StripsHomeConfig toObject(SCRATCHJsonNode rootNode) {
        if (rootNode == null) {
            return null;
        }

        final StripsHomeConfigImpl instance = new StripsHomeConfigImpl();
        instance.setRows(StripsHomeConfigRowMapper.toList(rootNode.getJsonArray("rows")));
        instance.applyDefaults();

        return instance.validateNonnull();
    }

    /**
     * A null array gives null. Otherwise the result is an unmodifiable list in the array's order.
     */
    public static List<StripsHomeConfig> toList(SCRATCHJsonArray rootArray) {
        if (rootArray == null) {
            return null;
        }

        final List<StripsHomeConfig> objects = new ArrayList<>();
        for (int i = 0; i < rootArray.size(); i++) {
            objects.add(StripsHomeConfigMapper.toObject(rootArray.getNode(i)));
        }
        return Collections.unmodifiableList(objects);
    }

    public static SCRATCHJsonNode fromObject(StripsHomeConfig object) {
        return StripsHomeConfigMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    /**
     * Validate.notNull runs before the object check, so a null node fails even for a null object.
     * A null object leaves the node untouched and gives null.
     */
    public static SCRATCHJsonNode fromObject(StripsHomeConfig object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        node.setJsonArray("rows", StripsHomeConfigRowMapper.fromList(object.rows()));

        return node;
    }

    /**
     * A null list gives null, and each element is serialized into its own new node.
     */
    public static SCRATCHJsonArray fromList(List<StripsHomeConfig> objects) {
        if (objects == null) {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        for (StripsHomeConfig object : objects) {
            jsonArray.addNode(StripsHomeConfigMapper.fromObject(object));
        }

        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<StripsHomeConfig>> {

        @Override
        public List<StripsHomeConfig> mapObject(SCRATCHJsonRootNode rootNode) {
            return StripsHomeConfigMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<StripsHomeConfig> objects) {
            return StripsHomeConfigMapper.fromList(objects).toString();
        }
    }
}
