/*
 * Converts between KITWeatherData and JSON nodes using the keys description, icon and id. toObject
 * and toList read incoming nodes into KITWeatherDataImpl instances, and fromObject and fromList
 * write them back with the same keys. The mapObject and objectToString overrides wire these
 * statics into the HTTP JSON mapper base class for single objects and, through ListMapper, for
 * top-level arrays. A null model, node, array or list at any of the four static steps yields null
 * rather than an empty result.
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

public class KITWeatherDataMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITWeatherData> {

    @Override
    public KITWeatherData mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // Unwraps the root as an object node and delegates to toObject.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(KITWeatherData kitWeatherData) {
        return fromObject(kitWeatherData).toString();
    }

    /**
     * Each value is read with a nullable getter and stored without checks, and applyDefaults
     * changes nothing, so the returned object may carry null fields.
     */
    public static KITWeatherData toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        KITWeatherDataImpl object = new KITWeatherDataImpl();
        object.setDescription(jsonNode.getNullableString("description"));
        object.setIcon(jsonNode.getNullableString("icon"));
        object.setId(jsonNode.getNullableInt("id"));

        return object.applyDefaults();
    }

    /**
     * Maps the elements by index, keeping their order, and wraps the result so callers cannot add
     * or remove entries. An empty array gives an empty list, not null.
     */
    public static List<KITWeatherData> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<KITWeatherData> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }

        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(KITWeatherData kitWeatherData) {
        return fromObject(kitWeatherData, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITWeatherData kitWeatherData, SCRATCHMutableJsonNode jsonNode) {
        // This check comes before the null-model test, so a null target node fails even when
        // kitWeatherData is null.
        Validate.notNull(jsonNode);

        if (kitWeatherData == null) {
            return null;
        }

        // Writes exactly the three keys that toObject reads, so a node produced here can be fed
        // back through toObject.
        jsonNode.setString("description", kitWeatherData.description());
        jsonNode.setString("icon", kitWeatherData.icon());
        jsonNode.setInt("id", kitWeatherData.id());

        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<KITWeatherData> list) {
        if (list == null) {
            return null;
        }

        // Each element becomes its own fresh node through the one-argument fromObject, in list
        // order.
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITWeatherData object : list) {
            array.addNode(fromObject(object));
        }

        return array;
    }

    /**
     * Applies the same mapping to a root that is a JSON array of these objects, reusing the static
     * toList and fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITWeatherData>> {
        @Override
        public List<KITWeatherData> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return KITWeatherDataMapper.toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<KITWeatherData> list) {
            return KITWeatherDataMapper.fromList(list).toString();
        }
    }
}
