/*
 * Maps KITCinemaInfo to and from JSON by delegating its two arrays: the movies array goes through
 * KITMovieMapper and the cinemas array through KITCinemaMapper, under the keys "movies" and
 * "cinemas". Single objects, arrays of them, and the root-level adapters in the class and its
 * ListMapper all follow one pattern: null in gives null out, and lists read from JSON come back
 * unmodifiable.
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

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITCinemaInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITCinemaInfo> {
    @Override
    public KITCinemaInfo mapObject(SCRATCHJsonRootNode responseNode) {
        return toObject(responseNode.getObject());
    }

    @Override
    public String objectToString(KITCinemaInfo object) {
        return fromObject(object).toString();
    }

    @Nullable
    public static KITCinemaInfo toObject(@Nullable SCRATCHJsonNode node)
    {
        // A null node yields null rather than an empty info object.
        if (node == null) {
            return null;
        }
        KITCinemaInfoImpl result = new KITCinemaInfoImpl();
        // Whatever KITMovieMapper.toList returns for the movies array is stored as it is, and
        // applyDefaults adds nothing afterwards.
        result.setMovies(KITMovieMapper.toList(node.getJsonArray("movies")));
        result.setCinemas(KITCinemaMapper.toList(node.getJsonArray("cinemas")));
        return result.applyDefaults();
    }

    @Nullable
    public static List<KITCinemaInfo> toList(@Nullable SCRATCHJsonArray array)
    {
        if (array == null) {
            return null;
        }
        List<KITCinemaInfo> result = new ArrayList<KITCinemaInfo>();
        // Elements are mapped in array order, one toObject call each, so the result has the
        // array's size.
        for (int i = 0; i < array.size(); i++) {
            result.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(result);
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable KITCinemaInfo object)
    {
        // Takes a new mutable node from the configured JSON factory for each call.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable KITCinemaInfo object, @Nonnull SCRATCHMutableJsonNode out)
    {
        // out is checked before object, so a null out fails even when object is null.
        Validate.notNull(out);
        if (object == null) {
            return null;
        }
        // Both keys are written on every non-null object, each holding whatever the list mapper
        // returns for that list.
        out.setJsonArray("movies", KITMovieMapper.fromList(object.movies()));
        out.setJsonArray("cinemas", KITCinemaMapper.fromList(object.cinemas()));
        return out;
    }

    @Nullable
    public static SCRATCHJsonArray fromList(@Nullable List<KITCinemaInfo> list)
    {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITCinemaInfo element : list) {
            // Each element is written into its own new node, in list order.
            result.addNode(fromObject(element));
        }
        return result;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITCinemaInfo>> {
        @Override
        public List<KITCinemaInfo> mapObject(SCRATCHJsonRootNode responseNode) {
            // Used when the response root is an array; it maps each element through toObject and
            // returns an unmodifiable list.
            return KITCinemaInfoMapper.toList(responseNode.getArray());
        }

        @Override
        public String objectToString(List<KITCinemaInfo> list) {
            return KITCinemaInfoMapper.fromList(list).toString();
        }
    }
}
