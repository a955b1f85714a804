/*
 * Converts ProductScore to and from SCRATCH JSON nodes using the keys value, tooltip and imageUrl.
 * The static toObject and toList read nodes, and fromObject and fromList build them. The
 * single-object mapper and its ListMapper route HTTP JSON through those helpers. A null input
 * node, list or object maps to null.
 */
package com.evtevia.editions.protegezvous.model.product;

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

public class ProductScoreMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProductScore> {
    @Override
    public ProductScore mapObject(final SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(final ProductScore object) {
        return fromObject(object).toString();
    }

    public static ProductScore toObject(final SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        final ProductScoreImpl object = new ProductScoreImpl();
        // value is read with getInt into the primitive field, while tooltip and imageUrl are read
        // with getNullableString.
        object.setValue(node.getInt("value"));
        object.setTooltip(node.getNullableString("tooltip"));
        object.setImageUrl(node.getNullableString("imageUrl"));
        object.applyDefaults();

        return object;
    }

    public static List<ProductScore> toList(final SCRATCHJsonArray node) {
        if (node == null) {
            return null;
        }

        final List<ProductScore> list = new ArrayList<>();
        // Elements keep their array order, and a null element node becomes a null entry in the
        // unmodifiable result.
        for (int i = 0; i < node.size(); ++i) {
            list.add(toObject(node.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(final ProductScore model) {
        // Writes into a fresh mutable node from the configured SCRATCH JSON factory.
        return fromObject(model, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final ProductScore object, final SCRATCHMutableJsonNode node) {
        // The node is validated before the null object check, so passing a null node fails even
        // for a null score.
        Validate.notNull(node);

        if (object == null) {
            return null;
        }
        node.setInt("value", object.value());
        node.setString("tooltip", object.tooltip());
        node.setString("imageUrl", object.imageUrl());
        return node;
    }

    public static SCRATCHJsonArray fromList(final List<ProductScore> list) {
        if (list == null) {
            return null;
        }

        final SCRATCHMutableJsonArray node = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        // Each score is serialized into its own new node and appended in list order.
        for (final ProductScore object : list) {
            node.addNode(fromObject(object));
        }
        return node;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProductScore>> {
        @Override
        public List<ProductScore> mapObject(final SCRATCHJsonRootNode rootNode) {
            return ProductScoreMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(final List<ProductScore> object) {
            return ProductScoreMapper.fromList(object).toString();
        }
    }

}
