/*
 * Converts SportItem to and from SCRATCH JSON nodes, mapping header, name and url under the same
 * keys and imageUrl under "image_url". Reading fills a new SportItemImpl with nullable strings and
 * applies defaults, but skips validateNonnull because the item has no required fields. Static list
 * helpers run the per-item conversion over JSON arrays, and ListMapper plus the instance methods
 * plug them into the library's bidirectional mapper base; SportConfigMapper calls toList and
 * fromList for its sports array.
 */
package com.evtevia.editions.model;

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

public class SportItemMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<SportItem> {
    public static SportItem toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        SportItemImpl sportItem = new SportItemImpl();
        sportItem.setHeader(node.getNullableString("header"));
        sportItem.setName(node.getNullableString("name"));
        sportItem.setUrl(node.getNullableString("url"));
        // The JSON key is snake case while the property is camel case; reading and writing must
        // use the same key.
        sportItem.setImageUrl(node.getNullableString("image_url"));
        sportItem.applyDefaults();
        return sportItem;
    }

    public static SCRATCHJsonNode fromObject(SportItem object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(SportItem object, SCRATCHMutableJsonNode node) {
        // Checked before the null test, so a null node is rejected even for a null object.
        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        node.setString("header", object.header());
        node.setString("name", object.name());
        node.setString("url", object.url());
        node.setString("image_url", object.imageUrl());
        return node;
    }

    public static List<SportItem> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        List<SportItem> result = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            result.add(toObject(array.getNode(i)));
        }

        // Entries follow the array order; the list is read-only, which is why
        // SportConfigImpl.Builder copies it before adding.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonArray fromList(List<SportItem> object) {
        if (object == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (SportItem item : object) {
            array.addNode(fromObject(item));
        }

        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<SportItem>> {
        @Override
        public List<SportItem> mapObject(SCRATCHJsonRootNode rootNode) {
            return SportItemMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<SportItem> object) {
            return SportItemMapper.fromList(object).toString();
        }
    }

    @Override
    public SportItem mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(SportItem object) {
        return fromObject(object).toString();
    }
}
