/*
 * Converts between JSON and the weather forecast model in both directions. Reading goes from
 * toObject through KITWeatherDetailsMapper.toList on the "list" array into a new
 * KITWeatherForecastImpl. Writing mirrors that through fromObject and
 * KITWeatherDetailsMapper.fromList under the same key. The instance methods adapt these static
 * helpers to the HTTP mapper base class, and ListMapper does the same for a top-level JSON array.
 */
package com.evtevia.kit.model.weather;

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

public class KITWeatherForecastMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITWeatherForecast> {
    public KITWeatherForecastMapper() {
        super();
    }

    @Override
    public KITWeatherForecast mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // Expects the root to be a JSON object; a root array is read by ListMapper instead.
        return KITWeatherForecastMapper.toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(KITWeatherForecast object) {
        return KITWeatherForecastMapper.fromObject(object).toString();
    }

    public static KITWeatherForecast toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        KITWeatherForecastImpl object = new KITWeatherForecastImpl();
        object.setList(KITWeatherDetailsMapper.toList(jsonNode.getJsonArray("list")));

        object.applyDefaults();

        return object;
    }

    public static List<KITWeatherForecast> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<KITWeatherForecast> object = new ArrayList<KITWeatherForecast>();
        for (int i = 0; i < jsonArray.size(); i++) {
            object.add(KITWeatherForecastMapper.toObject(jsonArray.getNode(i)));
        }
        // Elements are mapped in array order, so an array of n nodes yields n entries. The result
        // is read-only, so callers that need to change it must copy it first.
        return Collections.unmodifiableList(object);
    }

    public static SCRATCHJsonNode fromObject(KITWeatherForecast object) {
        // Each call writes into a new mutable node from the configured JSON factory, so separate
        // calls do not share a node.
        return KITWeatherForecastMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITWeatherForecast object, SCRATCHMutableJsonNode jsonNode) {
        // The target node is checked before the null-object case, so a null node fails even when
        // object is null.
        Validate.notNull(jsonNode);

        // A null forecast gives null rather than an empty node.
        if (object == null) {
            return null;
        }
        jsonNode.setJsonArray("list", KITWeatherDetailsMapper.fromList(object.list()));
        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<KITWeatherForecast> object) {
        if (object == null) {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITWeatherForecast item : object) {
            jsonArray.addNode(KITWeatherForecastMapper.fromObject(item));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITWeatherForecast> > {
        public ListMapper() {
            super();
        }

        @Override
        public List<KITWeatherForecast>  mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return KITWeatherForecastMapper.toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<KITWeatherForecast>  object) {
            return KITWeatherForecastMapper.fromList(object).toString();
        }
    }

}
