/*
 * Converts Links to and from SCRATCH JSON nodes with the single key href, for one link or for an
 * array of links. The static toObject and fromObject do the field mapping, while the instance
 * methods and ListMapper only unwrap the root or turn the result into a string.
 */
package com.evtevia.kit.model;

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

public class LinksMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Links> {
    @Override
    public Links mapObject(SCRATCHJsonRootNode scratchJsonRootNode) { return toObject(scratchJsonRootNode.getObject()); }

    @Override
    public String objectToString(Links links) { return fromObject(links).toString(); }


    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<Links>> {
        @Override
        public List<Links> mapObject(SCRATCHJsonRootNode scratchJsonRootNode) { return toList(scratchJsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<Links> links) { return fromList(links).toString(); }
    }


    /**
     * A null node gives null, and an absent href key gives a null href because it is read with
     * getNullableString.
     */
    public static Links toObject(SCRATCHJsonNode node) {
        if (node == null) return null;

        LinksImpl bean = new LinksImpl();

        bean.setHref(node.getNullableString("href"));

        return bean.applyDefaults();
    }

    /**
     * A null array gives null; otherwise each element maps through toObject, in order, into a list
     * that callers cannot modify.
     */
    public static List<Links> toList( SCRATCHJsonArray array) {
        if (array == null) return null;

        List<Links> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(Links bean) { return fromObject(bean, SCRATCHConfiguration.jsonFactory().newMutableJsonNode()); }

    /**
     * Validate.notNull on node runs before the bean check, so a null node is rejected even for a
     * null bean, and a null bean returns null instead of the node.
     */
    public static SCRATCHJsonNode fromObject( Links bean, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);

        if (bean == null) return null;

        node.setString("href", bean.href());

        return node;
    }

    /**
     * A null list gives null; otherwise a new array from the configured factory gets one node per
     * link.
     */
    public static SCRATCHJsonArray fromList( List<Links> list) {
        if (list == null) return null;

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (Links bean : list) {
            array.addNode(fromObject(bean));
        }
        return array;
    }
}
