/*
 * Converts ContentLocaleData to and from JSON nodes under the keys url, latitude and longitude.
 * toObject and fromObject handle one object, while toList and fromList map arrays element by
 * element through them. The outer mapper and ListMapper read a root node as an object or as an
 * array, pass it to these static methods, and turn the results back into text.
 */
package com.evtevia.kit.model.content;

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

public class ContentLocaleDataMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ContentLocaleData> {
    @Override
    public ContentLocaleData mapObject(final SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(final ContentLocaleData source) {
        return fromObject(source).toString();
    }

    public static ContentLocaleData toObject(final SCRATCHJsonNode json) {
        // A null node maps to null rather than to an empty object.
        if (json == null) {
            return null;
        }
        final ContentLocaleDataImpl source = new ContentLocaleDataImpl();
        source.setUrl(json.getNullableString("url"));
        source.setLatitude(json.getNullableDouble("latitude"));
        source.setLongitude(json.getNullableDouble("longitude"));
        // Mirrors the Builder's build step, so parsed objects go through the same default step as
        // built ones.
        source.applyDefaults();
        return source;
    }

    public static List<ContentLocaleData> toList(final SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        final List<ContentLocaleData> sourceList = new ArrayList<ContentLocaleData>();
        for (int i = 0; i < jsonArray.size(); i++) {
            sourceList.add(toObject(jsonArray.getNode(i)));
        }
        // Wrapped as unmodifiable, so callers cannot add or remove entries; a null array gives
        // null and an empty one gives an empty list.
        return Collections.unmodifiableList(sourceList);
    }

    public static SCRATCHJsonNode fromObject(final ContentLocaleData source) {
        return fromObject(source, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final ContentLocaleData source, final SCRATCHMutableJsonNode json) {
        // Runs before the null-source check, so a null json throws even when source is null; a
        // null source returns null, not the given node.
        Validate.notNull(json);
        if (source == null) {
            return null;
        }
        json.setString("url", source.url());
        json.setDouble("latitude", source.latitude());
        json.setDouble("longitude", source.longitude());
        return json;
    }

    public static SCRATCHJsonArray fromList(final List<ContentLocaleData> sourceList) {
        if (sourceList == null) {
            return null;
        }

        // Each element gets its own new node from fromObject, added in list order.
        final SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (final ContentLocaleData source : sourceList) {
            jsonArray.addNode(fromObject(source));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ContentLocaleData>> {
        @Override
        public List<ContentLocaleData> mapObject(final SCRATCHJsonRootNode jsonRootNode) {
            // Reads the root as an array, where the outer mapper reads it as an object.
            return ContentLocaleDataMapper.toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(final List<ContentLocaleData> sourceList) {
            return ContentLocaleDataMapper.fromList(sourceList).toString();
        }
    }
}
