/*
 * Converts between KITWeatherDetails and JSON, mapping date to dt, data to the weather array,
 * observation to main, wind to wind and name to name. The name is read and written here, dt goes
 * through one shared TimestampDateDeserializer, and nested values are handed to
 * KITWeatherDataMapper, KITWeatherObservationMapper and KITWeatherWindMapper. toObject reads the
 * same keys that fromObject writes. ListMapper covers a root that is an array of such objects.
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
import com.evtevia.kit.model.deserializer.TimestampDateDeserializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KITWeatherDetailsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITWeatherDetails> {

    /**
     * A single static instance is shared by every call, and it is used both to read dt in toObject
     * and to write it in fromObject.
     */
    private static TimestampDateDeserializer serializer_com_evtevia_kit_model_deserializer_TimestampDateDeserializer = new TimestampDateDeserializer();

    @Override
    public KITWeatherDetails mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(KITWeatherDetails kitWeatherDetails) {
        return fromObject(kitWeatherDetails).toString();
    }

    /**
     * Returns null for a null node. Otherwise each key is read through its matching helper and
     * stored through the setters, so setDate keeps its own copy of the parsed Date.
     */
    public static KITWeatherDetails toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        KITWeatherDetailsImpl object = new KITWeatherDetailsImpl();
        object.setDate(serializer_com_evtevia_kit_model_deserializer_TimestampDateDeserializer.deserialize(jsonNode, "dt"));
        // The weather array becomes an unmodifiable list from KITWeatherDataMapper.toList, or null
        // when that mapper is given null.
        object.setData(KITWeatherDataMapper.toList(jsonNode.getJsonArray("weather")));
        object.setName(jsonNode.getNullableString("name"));
        object.setObservation(KITWeatherObservationMapper.toObject(jsonNode.getJsonNode("main")));
        object.setWind(KITWeatherWindMapper.toObject(jsonNode.getJsonNode("wind")));

        return object.applyDefaults();
    }

    /**
     * Maps the elements by index in order and wraps the result as unmodifiable. An empty array
     * gives an empty list, and a null array gives null.
     */
    public static List<KITWeatherDetails> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<KITWeatherDetails> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }

        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(KITWeatherDetails kitWeatherDetails) {
        return fromObject(kitWeatherDetails, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITWeatherDetails kitWeatherDetails, SCRATCHMutableJsonNode jsonNode) {
        // This check runs before the null-model test, so a null target node fails even when
        // kitWeatherDetails is null.
        Validate.notNull(jsonNode);

        if (kitWeatherDetails == null) {
            return null;
        }

        // Writes the same keys that toObject reads: dt, weather, name, main and wind.
        serializer_com_evtevia_kit_model_deserializer_TimestampDateDeserializer.serialize(jsonNode, "dt", kitWeatherDetails.date());
        jsonNode.setJsonArray("weather", KITWeatherDataMapper.fromList(kitWeatherDetails.data()));
        jsonNode.setString("name", kitWeatherDetails.name());
        jsonNode.setJsonNode("main", KITWeatherObservationMapper.fromObject(kitWeatherDetails.observation()));
        jsonNode.setJsonNode("wind", KITWeatherWindMapper.fromObject(kitWeatherDetails.wind()));

        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<KITWeatherDetails> list) {
        if (list == null) {
            return null;
        }

        // Each element is written into its own new node through the one-argument fromObject, in
        // list order.
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITWeatherDetails object : list) {
            array.addNode(fromObject(object));
        }

        return array;
    }

    /**
     * Applies the same mapping to a root that is a JSON array, reusing the static toList and
     * fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITWeatherDetails>> {
        @Override
        public List<KITWeatherDetails> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return KITWeatherDetailsMapper.toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<KITWeatherDetails> list) {
            return KITWeatherDetailsMapper.fromList(list).toString();
        }
    }
}
