/*
 * Converts cinema movies between JSON and KITCinemaMovie objects, one at a time or as lists.
 * toObject builds a KITCinemaMovieImpl from the id and the nested versions array, passing that
 * array to KITCinemaVersionMapper.toList. fromObject writes both back using
 * KITCinemaVersionMapper.fromList. KITCinemaMapper calls toList and fromList here for each
 * cinema's movies, and the static helpers return null for null input.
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

public class KITCinemaMovieMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITCinemaMovie> {
    @Override
    public KITCinemaMovie mapObject(SCRATCHJsonRootNode body) {
        return toObject(body.getObject());
    }

    @Override
    public String objectToString(KITCinemaMovie object) {
        return fromObject(object).toString();
    }

    public static KITCinemaMovie toObject(SCRATCHJsonNode fromJson) {
        if (fromJson == null) {
           return null;
        }
        KITCinemaMovieImpl result = new KITCinemaMovieImpl();
        result.setId(fromJson.getInt("id"));
        result.setVersions(KITCinemaVersionMapper.toList(fromJson.getJsonArray("versions")));
        // applyDefaults on a KITCinemaMovieImpl makes no change, so the parsed values are returned
        // as read.
        result.applyDefaults();
        return result;
    }

    /**
     * Keeps array order and returns a read-only list; a node that getNode returns as null yields a
     * null entry.
     */
    public static List<KITCinemaMovie> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
           return null;
        }
        List<KITCinemaMovie> objectList = new ArrayList<KITCinemaMovie>();
        for (int i = 0; i < jsonArray.size(); i++) {
           objectList.add(toObject(jsonArray.getNode(i)));
        }
        return Collections.<KITCinemaMovie>unmodifiableList(objectList);
    }

    public static SCRATCHJsonNode fromObject(KITCinemaMovie object) {
        final SCRATCHMutableJsonNode result = SCRATCHConfiguration.jsonFactory().newMutableJsonNode();
        return fromObject(object, result);
    }

    /**
     * Writes into the given node and returns it. The target is checked first, so it must be
     * non-null even when object is null.
     */
    public static SCRATCHJsonNode fromObject(KITCinemaMovie object, SCRATCHMutableJsonNode result) {
        Validate.notNull(result);
        if (object == null) {
           return null;
        }

        result.setInt("id", object.id());
        result.setJsonArray("versions", KITCinemaVersionMapper.fromList(object.versions()));
        return result;
    }

    /**
     * Handles a body whose root is a JSON array, converting it with the static list helpers.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITCinemaMovie>> {
        @Override
        public List<KITCinemaMovie> mapObject(SCRATCHJsonRootNode body) {
            return toList(body.getArray());
        }

        @Override
        public String objectToString(List<KITCinemaMovie> objectList) {
            return fromList(objectList).toString();
        }
    }

    /**
     * Each element is written into a fresh node, in list order; an empty list gives an empty
     * array.
     */
    public static SCRATCHJsonArray fromList(List<KITCinemaMovie> objectList) {
        if (objectList == null) {
           return null;
        }
        final SCRATCHMutableJsonArray resultList = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITCinemaMovie object : objectList) {
           resultList.addNode(fromObject(object));
        }
        return resultList;
    }
}
