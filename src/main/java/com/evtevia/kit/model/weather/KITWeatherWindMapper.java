/*
 * Converts KITWeatherWind objects to and from the SCRATCH JSON node model under the keys "speed"
 * and "deg". Single-object reading goes mapObject to toObject, and writing goes objectToString to
 * fromObject. The nested ListMapper does the same for lists through toList and fromList. Null
 * input to the static converters gives null output rather than an empty node or list.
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

public class KITWeatherWindMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITWeatherWind> {

    @Override
    public KITWeatherWind mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(KITWeatherWind object) {
        return fromObject(object).toString();
    }

    /**
     * A key missing from the node, read through the nullable getters, leaves that field null;
     * applyDefaults then returns the same instance unchanged.
     */
    public static KITWeatherWind toObject(SCRATCHJsonNode source) {
        if (source == null) {
            return null;
        }
        KITWeatherWindImpl result = new KITWeatherWindImpl();
        result.setSpeed(source.getNullableDouble("speed"));
        result.setDeg(source.getNullableInt("deg"));
        result.applyDefaults();
        return result;
    }

    public static List<KITWeatherWind> toList(SCRATCHJsonArray source) {
        if (source == null) {
            return null;
        }
        List<KITWeatherWind> result = new ArrayList<KITWeatherWind>();
        for (int i = 0; i < source.size(); ++i) {
            result.add(toObject(source.getNode(i)));
        }
        // The list is read-only for callers; a null entry from the array comes back as a null
        // element.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(KITWeatherWind source) {
        // Each call starts from a new mutable node from the configured JSON factory, so results
        // are never shared between calls.
        return fromObject(source, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITWeatherWind source, SCRATCHMutableJsonNode result) {
        // The target node is checked before the source, so a null target fails even when the
        // source is null.
        Validate.notNull(result);
        if (source == null) {
            return null;
        }
        result.setDouble("speed", source.speed());
        result.setInt("deg", source.deg());
        return result;
    }

    /**
     * Each element gets its own node; a null element yields fromObject(null), which is null, and
     * that is passed to addNode.
     */
    public static SCRATCHJsonArray fromList(List<KITWeatherWind> source) {
        if (source == null) {
            return null;
        }
        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITWeatherWind element : source) {
            result.addNode(fromObject(element));
        }
        return result;
    }

    /**
     * List form of the mapper, for JSON whose root is an array of wind objects.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITWeatherWind>> {

        @Override
        public List<KITWeatherWind> mapObject(SCRATCHJsonRootNode node) {
            return toList(node.getArray());
        }

        @Override
        public String objectToString(List<KITWeatherWind> object) {
            return fromList(object).toString();
        }
    }

}
