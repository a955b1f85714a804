/*
 * Converts between JSON and KITWeather in both directions. toObject reads the "current" object
 * through KITWeatherDetailsMapper and the "forecast5" object through KITWeatherForecastMapper.
 * fromObject writes them back under the same keys, so a round trip keeps the key names. The
 * instance methods adapt these static helpers to the HTTP mapper base, and ListMapper does the
 * same for a top-level array.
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

public class KITWeatherMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITWeather> {
    public KITWeatherMapper() {
        super();
    }

    @Override
    public KITWeather mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return KITWeatherMapper.toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(KITWeather object) {
        return KITWeatherMapper.fromObject(object).toString();
    }

    public static KITWeather toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        KITWeatherImpl object = new KITWeatherImpl();
        object.setCurrent(KITWeatherDetailsMapper.toObject(jsonNode.getJsonNode("current")));
        // The JSON key is "forecast5" while the model field is forecast, and fromObject writes the
        // same key, so the two must change together. A null node here gives a null forecast,
        // because KITWeatherForecastMapper.toObject returns null for null.
        object.setForecast(KITWeatherForecastMapper.toObject(jsonNode.getJsonNode("forecast5")));

        object.applyDefaults();

        return object;
    }

    public static List<KITWeather> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<KITWeather> object = new ArrayList<KITWeather>();
        for (int i = 0; i < jsonArray.size(); i++) {
            object.add(KITWeatherMapper.toObject(jsonArray.getNode(i)));
        }
        // Elements keep array order, and the list is read-only.
        return Collections.unmodifiableList(object);
    }

    public static SCRATCHJsonNode fromObject(KITWeather object) {
        return KITWeatherMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITWeather object, SCRATCHMutableJsonNode jsonNode) {
        // The node is checked before the object, so a null node fails even for a null weather.
        Validate.notNull(jsonNode);

        if (object == null) {
            return null;
        }
        jsonNode.setJsonNode("current", KITWeatherDetailsMapper.fromObject(object.current()));
        // The nested mappers build each child node, and this method attaches it. A null forecast
        // yields null from KITWeatherForecastMapper.fromObject.
        jsonNode.setJsonNode("forecast5", KITWeatherForecastMapper.fromObject(object.forecast()));
        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<KITWeather> object) {
        if (object == null) {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITWeather item : object) {
            jsonArray.addNode(KITWeatherMapper.fromObject(item));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITWeather> > {
        public ListMapper() {
            super();
        }

        @Override
        public List<KITWeather>  mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return KITWeatherMapper.toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<KITWeather>  object) {
            return KITWeatherMapper.fromList(object).toString();
        }
    }

}
