/*
 * Converts KITGame values to and from SCRATCH JSON nodes, in which the only field is the
 * "gameType" string. Reading builds a KITGameImpl from one node, or from each node of an array.
 * Writing fills one node per game and appends those nodes to a fresh array. The instance methods
 * and ListMapper connect these static helpers to the HTTP mapper base class for single-object and
 * array bodies.
 */
package com.evtevia.kit.model.game;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KITGameMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITGame> {
    public KITGameMapper() {
    }

    public KITGame mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    public String objectToString(KITGame object) {
        return fromObject(object).toString();
    }

    public static KITGame toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        KITGameImpl impl = new KITGameImpl();
        // The string is resolved against KITGame.Type's values. The applyDefaults call that
        // follows returns the KITGameImpl unchanged.
        impl.setGameType(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("gameType"), KITGame.Type.values(), null));
        impl.applyDefaults();
        return impl;
    }

    public static List<KITGame> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        } else {
            ArrayList list = new ArrayList();

            for(int i = 0; i < jsonArray.size(); ++i) {
                list.add(toObject(jsonArray.getNode(i)));
            }

            // A null array gives null; otherwise the list keeps the array's order and size and is
            // unmodifiable.
            return Collections.unmodifiableList(list);
        }
    }

    public static SCRATCHJsonNode fromObject(KITGame object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    /**
     * The target node is validated before object is checked for null. A CROSSWORD game gets
     * "gameType": "CROSSWORD" on the node, and a null type is written as null.
     */
    public static SCRATCHJsonNode fromObject(KITGame object, SCRATCHMutableJsonNode jsonNodeToUpdate) {
        Validate.notNull(jsonNodeToUpdate);
        if (object == null) {
            return null;
        } else {
            jsonNodeToUpdate.setString("gameType", object.gameType() != null ? object.gameType().getKey() : null);
            return jsonNodeToUpdate;
        }
    }

    public static SCRATCHJsonArray fromList(List<KITGame> list) {
        if (list == null) {
            return null;
        } else {
            SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

            for (KITGame value : list) {
                jsonArray.addNode(fromObject(value));
            }

            return jsonArray;
        }
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITGame>> {
        public ListMapper() {
        }

        public List<KITGame> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return KITGameMapper.toList(jsonRootNode.getArray());
        }

        public String objectToString(List<KITGame> object) {
            return KITGameMapper.fromList(object).toString();
        }
    }
}
