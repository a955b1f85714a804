/*
 * Converts KITMovieCastOrCrew objects to and from SCRATCH JSON under the keys role and names,
 * using the SCRATCH string-list helpers for the names array. The HTTP mapper methods handle a
 * single object and the nested ListMapper handles arrays, and both call the static toObject,
 * toList, fromObject and fromList. Each of these static methods returns null for null input.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public class KITMovieCastOrCrewMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITMovieCastOrCrew> {

    public KITMovieCastOrCrewMapper() {

    }

    @Override
    public KITMovieCastOrCrew mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITMovieCastOrCrew object) {
        return fromObject(object).toString();
    }

    public static KITMovieCastOrCrew toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        // The object is filled through its setters and then passed through applyDefaults, the same
        // last step that Builder.build takes.
        final KITMovieCastOrCrewImpl object = new KITMovieCastOrCrewImpl();
        object.setRole(node.getNullableString("role"));
        object.setNames(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getJsonArray("names")));

        return object.applyDefaults();
    }

    public static List<KITMovieCastOrCrew> toList(SCRATCHJsonArray nodeList) {
        if (nodeList == null) {
            return null;
        }
        final List<KITMovieCastOrCrew> objects = new ArrayList<KITMovieCastOrCrew>();
        // Keeps array order one to one; the list is returned unmodifiable, so adding entries to it
        // later needs a copy.
        for (int i = 0; i < nodeList.size(); i++) {
            final SCRATCHJsonNode node = nodeList.getNode(i);
            objects.add(toObject(node));
        }
        return Collections.unmodifiableList(objects);
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITMovieCastOrCrew>> {
        @Override
        public List<KITMovieCastOrCrew> mapObject(SCRATCHJsonRootNode rootNode) {
            return KITMovieCastOrCrewMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITMovieCastOrCrew> object) {
            return KITMovieCastOrCrewMapper.fromList(object).toString();
        }
    }

    public static SCRATCHJsonNode fromObject(KITMovieCastOrCrew object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITMovieCastOrCrew object, SCRATCHMutableJsonNode node) {
        // The node check comes before the null-object check, so a null object still needs a
        // non-null node, and the method then returns null without touching that node.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.setString("role", object.role());
        node.setJsonArray("names", SCRATCHJsonMapperImpl.stringListToJsonArray(object.names()));
        return node;
    }

    public static SCRATCHJsonArray fromList(List<KITMovieCastOrCrew> objects) {
        if (objects == null) {
            return null;
        }
        // The one-argument fromObject gives each element its own fresh node, so entries never
        // share a node.
        final SCRATCHMutableJsonArray nodes = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (final KITMovieCastOrCrew object : objects) {
            nodes.addNode(fromObject(object));
        }
        return nodes;
    }
}
