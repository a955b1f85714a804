/*
 * Converts KITCinemaVersion objects to and from SCRATCH JSON nodes under the keys versionId and
 * schedule, handing each schedule entry to KITCinemaScheduleMapper. The instance methods serve as
 * the HTTP mapper for a single object and the nested ListMapper serves JSON arrays, and both route
 * into the static toObject, toList, fromObject and fromList methods. Each of these static methods
 * returns null for null input.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public class KITCinemaVersionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITCinemaVersion> {

    public KITCinemaVersionMapper() {

    }

    @Override
    public KITCinemaVersion mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITCinemaVersion object) {
        return fromObject(object).toString();
    }

    public static KITCinemaVersion toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        // The object is filled through its setters and finished with applyDefaults, the same last
        // step that Builder.build takes.
        final KITCinemaVersionImpl object = new KITCinemaVersionImpl();
        object.setVersionId(node.getInt("versionId"));
        object.setSchedule(KITCinemaScheduleMapper.toList(node.getJsonArray("schedule")));

        return object.applyDefaults();
    }

    public static List<KITCinemaVersion> toList(SCRATCHJsonArray nodeList) {
        if (nodeList == null) {
            return null;
        }
        final List<KITCinemaVersion> objects = new ArrayList<KITCinemaVersion>();
        // Keeps array order one to one, and if getNode yields null, toObject puts a null element
        // at that index; the result is wrapped unmodifiable, so appending later needs a copy such
        // as the one the Builder's addScheduleElement makes.
        for (int i = 0; i < nodeList.size(); i++) {
            final SCRATCHJsonNode node = nodeList.getNode(i);
            objects.add(toObject(node));
        }
        return Collections.unmodifiableList(objects);
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITCinemaVersion>> {
        @Override
        public List<KITCinemaVersion> mapObject(SCRATCHJsonRootNode rootNode) {
            return KITCinemaVersionMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITCinemaVersion> object) {
            return KITCinemaVersionMapper.fromList(object).toString();
        }
    }

    public static SCRATCHJsonNode fromObject(KITCinemaVersion object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITCinemaVersion object, SCRATCHMutableJsonNode node) {
        // The target node is checked before object, so this check runs even when object is null,
        // and the method then returns null without writing anything to the node.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.setInt("versionId", object.versionId());
        node.setJsonArray("schedule", KITCinemaScheduleMapper.fromList(object.schedule()));
        return node;
    }

    public static SCRATCHJsonArray fromList(List<KITCinemaVersion> objects) {
        if (objects == null) {
            return null;
        }
        final SCRATCHMutableJsonArray nodes = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (final KITCinemaVersion object : objects) {
            nodes.addNode(fromObject(object));
        }
        return nodes;
    }
}
