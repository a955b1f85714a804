/*
 * Converts SportConfig to and from SCRATCH JSON nodes, handing the items under the key "sports" to
 * SportItemMapper. Reading builds a SportConfigImpl, fills defaults and then validates it; writing
 * fills a given or freshly made mutable node. The nested ListMapper and the instance methods adapt
 * these static helpers to the library's bidirectional mapper base, for single objects and for JSON
 * arrays respectively.
 */
package com.evtevia.editions.model;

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

public class SportConfigMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<SportConfig> {
    public static SportConfig toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        SportConfigImpl sportConfig = new SportConfigImpl();
        sportConfig.setSports(SportItemMapper.toList(node.getJsonArray("sports")));
        // Defaults run before validation, so a JSON object without a sports array gets the default
        // list before the non-null check.
        sportConfig.applyDefaults();
        return sportConfig.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(SportConfig object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(SportConfig object, SCRATCHMutableJsonNode node) {
        // The target node is required even when object is null; in that case nothing is written
        // and null is returned.
        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        node.setJsonArray("sports", SportItemMapper.fromList(object.sports()));
        return node;
    }

    public static List<SportConfig> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        List<SportConfig> result = new ArrayList<>();

        for (int i = 0; i < array.size(); i++) {
            result.add(toObject(array.getNode(i)));
        }

        // Read-only result; null input stays null rather than becoming an empty list.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonArray fromList(List<SportConfig> object) {
        if (object == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        for (SportConfig item : object) {
            array.addNode(fromObject(item));
        }

        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<SportConfig>> {
        @Override
        public List<SportConfig> mapObject(SCRATCHJsonRootNode rootNode) {
            // Expects the root to be a JSON array; each element is mapped with toObject.
            return SportConfigMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<SportConfig> object) {
            return SportConfigMapper.fromList(object).toString();
        }
    }

    @Override
    public SportConfig mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(SportConfig object) {
        return fromObject(object).toString();
    }
}
