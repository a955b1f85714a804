/*
 * Converts KITMovie values to and from the SCRATCH JSON tree, using one JSON key per field with
 * the same name as the accessor. It plugs that conversion into the HTTP mapper base class for
 * single movies and, through ListMapper, for arrays of movies. toObject and fromObject handle one
 * node, toList and fromList loop over them, and nested versions and cast entries are delegated to
 * their own mappers. Parsed movies pass through applyDefaults, so a null title comes back as the
 * default value.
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

public class KITMovieMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITMovie> {
    @Override
    public KITMovie mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITMovie object) {
        return fromObject(object).toString();
    }


    /**
     * Returns null for a null node; otherwise fills a fresh KITMovieImpl key by key and finishes
     * with applyDefaults before returning it.
     */
    public static KITMovie toObject(SCRATCHJsonNode source) {
        if (source == null) {
            return null;
        }

        KITMovieImpl instance = new KITMovieImpl();
        instance.setId(source.getInt("id"));
        instance.setTitle(source.getNullableString("title"));
        instance.setAvailableDates(SCRATCHJsonMapperImpl.jsonArrayToStringList(source.getJsonArray("availableDates")));
        instance.setReleaseDate(source.getNullableString("releaseDate"));
        instance.setCountry(source.getNullableString("country"));
        instance.setVersions(KITMovieVersionMapper.toList(source.getJsonArray("versions")));
        instance.setGenre(source.getNullableString("genre"));
        instance.setDuration(source.getNullableString("duration"));
        instance.setContentRating(source.getNullableString("contentRating"));
        instance.setWebsite(source.getNullableString("website"));
        instance.setCastAndCrew(KITMovieCastOrCrewMapper.toList(source.getJsonArray("castAndCrew")));
        instance.setDescription(source.getNullableString("description"));
        instance.setPosterImage(source.getNullableString("posterImage"));
        instance.setTrailerUrl(source.getNullableString("trailerUrl"));
        instance.setThumbnailUrl(source.getNullableString("thumbnailUrl"));
        return instance.applyDefaults();
    }

    /**
     * Keeps element order and presizes the list to the array size; the result is unmodifiable, so
     * callers that need to change it must copy it first.
     */
    public static List<KITMovie> toList(SCRATCHJsonArray source) {
        if (source == null) {
            return null;
        }

        List<KITMovie> result = new ArrayList<>(source.size());
        for (int i = 0; i < source.size(); i++) {
            result.add(toObject(source.getNode(i)));
        }
        return Collections.unmodifiableList(result);
    }


    /**
     * Writes into a new mutable node from the configured SCRATCH JSON factory.
     */
    public static SCRATCHJsonNode fromObject(KITMovie source) {
        return fromObject(source, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    /**
     * Validates destination before checking source, so a null destination fails even when source
     * is null. A null source returns null and leaves destination untouched. Otherwise every field
     * is written into destination, and that same node is returned.
     */
    public static SCRATCHJsonNode fromObject(KITMovie source, SCRATCHMutableJsonNode destination) {
        Validate.notNull(destination);
        if (source == null) {
            return null;
        }

        destination.setInt("id", source.id());
        destination.setString("title", source.title());
        destination.setJsonArray("availableDates", SCRATCHJsonMapperImpl.stringListToJsonArray(source.availableDates()));
        destination.setString("releaseDate", source.releaseDate());
        destination.setString("country", source.country());
        destination.setJsonArray("versions", KITMovieVersionMapper.fromList(source.versions()));
        destination.setString("genre", source.genre());
        destination.setString("duration", source.duration());
        destination.setString("contentRating", source.contentRating());
        destination.setString("website", source.website());
        destination.setJsonArray("castAndCrew", KITMovieCastOrCrewMapper.fromList(source.castAndCrew()));
        destination.setString("description", source.description());
        destination.setString("posterImage", source.posterImage());
        destination.setString("trailerUrl", source.trailerUrl());
        destination.setString("thumbnailUrl", source.thumbnailUrl());
        return destination;
    }

    /**
     * Each movie becomes a new node appended in list order; a null list returns null rather than
     * an empty array.
     */
    public static SCRATCHJsonArray fromList(List<KITMovie> source) {
        if (source == null) {
            return null;
        }

        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITMovie anSource : source) {
            result.addNode(fromObject(anSource));
        }
        return result;
    }

    /**
     * Bridges the static list methods to the HTTP mapper base and expects the JSON root to be an
     * array.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITMovie>> {
        @Override
        public List<KITMovie> mapObject(SCRATCHJsonRootNode rootNode) {
            return KITMovieMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITMovie> object) {
            return KITMovieMapper.fromList(object).toString();
        }
    }
}
