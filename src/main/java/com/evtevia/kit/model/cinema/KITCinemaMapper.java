/*
 * Converts cinema records between JSON and KITCinema objects, one at a time or as lists. toObject
 * fills a new KITCinemaImpl field by field and hands the nested movies array to
 * KITCinemaMovieMapper.toList. fromObject writes the same fields back and uses
 * KITCinemaMovieMapper.fromList for movies. mapObject, objectToString and the nested ListMapper
 * wrap these static helpers for the HTTP mapper base class, and the helpers return null when given
 * null.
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

public class KITCinemaMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITCinema> {
    @Override
    public KITCinema mapObject(SCRATCHJsonRootNode body) {
        return toObject(body.getObject());
    }

    @Override
    public String objectToString(KITCinema object) {
        return fromObject(object).toString();
    }

    /**
     * Builds a KITCinemaImpl from one JSON object; the string fields use the nullable getter,
     * while id is read with getInt.
     */
    public static KITCinema toObject(SCRATCHJsonNode fromJson) {
        if (fromJson == null) {
           return null;
        }
        KITCinemaImpl result = new KITCinemaImpl();
        result.setId(fromJson.getInt("id"));
        result.setName(fromJson.getNullableString("name"));
        result.setWebsite(fromJson.getNullableString("website"));
        result.setCity(fromJson.getNullableString("city"));
        result.setAddress(fromJson.getNullableString("address"));
        // If getJsonArray yields null, KITCinemaMovieMapper.toList returns null, so movies stays
        // null rather than empty.
        result.setMovies(KITCinemaMovieMapper.toList(fromJson.getJsonArray("movies")));
        // Runs after every setter, so it sees the parsed values.
        result.applyDefaults();
        return result;
    }

    public static List<KITCinema> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
           return null;
        }
        List<KITCinema> objectList = new ArrayList<KITCinema>();
        for (int i = 0; i < jsonArray.size(); i++) {
           objectList.add(toObject(jsonArray.getNode(i)));
        }
        // Callers get a read-only list in array order; a position that getNode returns as null
        // becomes a null entry, because toObject returns null for it.
        return Collections.<KITCinema>unmodifiableList(objectList);
    }

    public static SCRATCHJsonNode fromObject(KITCinema object) {
        final SCRATCHMutableJsonNode result = SCRATCHConfiguration.jsonFactory().newMutableJsonNode();
        return fromObject(object, result);
    }

    /**
     * Fills a caller-supplied node and returns that same node. The target is checked before the
     * object, so a null target fails even when object is null.
     */
    public static SCRATCHJsonNode fromObject(KITCinema object, SCRATCHMutableJsonNode result) {
        Validate.notNull(result);
        if (object == null) {
           return null;
        }

        result.setInt("id", object.id());
        result.setString("name", object.name());
        result.setString("website", object.website());
        result.setString("city", object.city());
        result.setString("address", object.address());
        result.setJsonArray("movies", KITCinemaMovieMapper.fromList(object.movies()));
        return result;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITCinema>> {
        @Override
        public List<KITCinema> mapObject(SCRATCHJsonRootNode body) {
            return toList(body.getArray());
        }

        @Override
        public String objectToString(List<KITCinema> objectList) {
            return fromList(objectList).toString();
        }
    }

    /**
     * Each element is written into its own fresh node through fromObject, in list order.
     */
    public static SCRATCHJsonArray fromList(List<KITCinema> objectList) {
        if (objectList == null) {
           return null;
        }
        final SCRATCHMutableJsonArray resultList = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITCinema object : objectList) {
           resultList.addNode(fromObject(object));
        }
        return resultList;
    }
}
