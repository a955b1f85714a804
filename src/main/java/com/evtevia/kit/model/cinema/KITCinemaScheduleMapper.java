/*
 * Converts schedule entries between JSON and KITCinemaSchedule objects, one at a time or as lists.
 * toObject reads the date as a nullable string and turns the representations array into a string
 * list with SCRATCHJsonMapperImpl.jsonArrayToStringList. fromObject writes both back, using
 * stringListToJsonArray for the list. mapObject, objectToString and ListMapper wrap these static
 * helpers for the HTTP mapper base class, and the helpers return null for null input.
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

public class KITCinemaScheduleMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITCinemaSchedule> {
    @Override
    public KITCinemaSchedule mapObject(SCRATCHJsonRootNode body) {
        return toObject(body.getObject());
    }

    @Override
    public String objectToString(KITCinemaSchedule object) {
        return fromObject(object).toString();
    }

    public static KITCinemaSchedule toObject(SCRATCHJsonNode fromJson) {
        if (fromJson == null) {
           return null;
        }
        KITCinemaScheduleImpl result = new KITCinemaScheduleImpl();
        result.setDate(fromJson.getNullableString("date"));
        result.setRepresentations(SCRATCHJsonMapperImpl.jsonArrayToStringList(fromJson.getJsonArray("representations")));
        // applyDefaults on a KITCinemaScheduleImpl makes no change, so the parsed values come back
        // as read.
        result.applyDefaults();
        return result;
    }

    /**
     * Keeps array order and returns a read-only list; a node that getNode returns as null yields a
     * null entry.
     */
    public static List<KITCinemaSchedule> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
           return null;
        }
        List<KITCinemaSchedule> objectList = new ArrayList<KITCinemaSchedule>();
        for (int i = 0; i < jsonArray.size(); i++) {
           objectList.add(toObject(jsonArray.getNode(i)));
        }
        return Collections.<KITCinemaSchedule>unmodifiableList(objectList);
    }

    public static SCRATCHJsonNode fromObject(KITCinemaSchedule object) {
        final SCRATCHMutableJsonNode result = SCRATCHConfiguration.jsonFactory().newMutableJsonNode();
        return fromObject(object, result);
    }

    /**
     * Writes into the given node and returns it. The target is validated before the null check on
     * object, so it must be non-null either way.
     */
    public static SCRATCHJsonNode fromObject(KITCinemaSchedule object, SCRATCHMutableJsonNode result) {
        Validate.notNull(result);
        if (object == null) {
           return null;
        }

        result.setString("date", object.date());
        result.setJsonArray("representations", SCRATCHJsonMapperImpl.stringListToJsonArray(object.representations()));
        return result;
    }

    /**
     * Handles a body whose root is a JSON array.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITCinemaSchedule>> {
        @Override
        public List<KITCinemaSchedule> mapObject(SCRATCHJsonRootNode body) {
            return toList(body.getArray());
        }

        @Override
        public String objectToString(List<KITCinemaSchedule> objectList) {
            return fromList(objectList).toString();
        }
    }

    /**
     * Each element goes into its own fresh node, in list order; an empty list gives an empty
     * array.
     */
    public static SCRATCHJsonArray fromList(List<KITCinemaSchedule> objectList) {
        if (objectList == null) {
           return null;
        }
        final SCRATCHMutableJsonArray resultList = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITCinemaSchedule object : objectList) {
           resultList.addNode(fromObject(object));
        }
        return resultList;
    }
}
