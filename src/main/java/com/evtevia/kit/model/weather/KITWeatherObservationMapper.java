/*
 * Converts between JSON objects and KITWeatherObservation in both directions. toObject reads the
 * keys feels_like, humidity, temp_max, temp_min and temp into a new KITWeatherObservationImpl, and
 * fromObject writes the same five keys back, so the key names must match on both sides. toList and
 * fromList apply these element by element. The instance methods and ListMapper adapt them to the
 * HTTP mapper base for a root object or a root array.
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

public class KITWeatherObservationMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITWeatherObservation> {
    public KITWeatherObservationMapper() {
        super();
    }

    @Override
    public KITWeatherObservation mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return KITWeatherObservationMapper.toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(KITWeatherObservation object) {
        return KITWeatherObservationMapper.fromObject(object).toString();
    }

    public static KITWeatherObservation toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        KITWeatherObservationImpl object = new KITWeatherObservationImpl();
        // Each value is read with a getNullable variant into a boxed field, which can hold null.
        object.setFeelsLike(jsonNode.getNullableDouble("feels_like"));
        object.setHumidity(jsonNode.getNullableInt("humidity"));
        // temp_max maps to maximumTemperatureInCelsius and temp_min to the minimum. Swapping these
        // keys here or in fromObject silently swaps the two bounds.
        object.setMaximumTemperatureInCelsius(jsonNode.getNullableDouble("temp_max"));
        object.setMinimumTemperatureInCelsius(jsonNode.getNullableDouble("temp_min"));
        object.setTemperatureInCelsius(jsonNode.getNullableDouble("temp"));

        object.applyDefaults();

        return object;
    }

    public static List<KITWeatherObservation> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<KITWeatherObservation> object = new ArrayList<KITWeatherObservation>();
        for (int i = 0; i < jsonArray.size(); i++) {
            object.add(KITWeatherObservationMapper.toObject(jsonArray.getNode(i)));
        }
        // Keeps array order and returns a read-only list. A null array gives null, while an empty
        // array gives an empty list.
        return Collections.unmodifiableList(object);
    }

    public static SCRATCHJsonNode fromObject(KITWeatherObservation object) {
        return KITWeatherObservationMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITWeatherObservation object, SCRATCHMutableJsonNode jsonNode) {
        // The node is checked first, so a null node fails even when object is null; a null object
        // then gives null.
        Validate.notNull(jsonNode);

        if (object == null) {
            return null;
        }
        jsonNode.setDouble("feels_like", object.feelsLike());
        // Humidity is written with setInt, matching the Integer field and the getNullableInt read.
        jsonNode.setInt("humidity", object.humidity());
        jsonNode.setDouble("temp_max", object.maximumTemperatureInCelsius());
        jsonNode.setDouble("temp_min", object.minimumTemperatureInCelsius());
        jsonNode.setDouble("temp", object.temperatureInCelsius());
        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<KITWeatherObservation> object) {
        if (object == null) {
            return null;
        }

        // Each element gets its own new node from fromObject, added in list order.
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITWeatherObservation item : object) {
            jsonArray.addNode(KITWeatherObservationMapper.fromObject(item));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITWeatherObservation> > {
        public ListMapper() {
            super();
        }

        @Override
        public List<KITWeatherObservation>  mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return KITWeatherObservationMapper.toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<KITWeatherObservation>  object) {
            return KITWeatherObservationMapper.fromList(object).toString();
        }
    }

}
