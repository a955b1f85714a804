/*
 * Converts KITMetadata to and from JSON nodes, using one string key per field. toList and fromList
 * loop over arrays through the single-object methods, and ListMapper exposes the list form to the
 * HTTP mapper base. Reading builds a KITMetadataImpl through its setters and ends with
 * applyDefaults. Writing fills either a node the caller supplies or a fresh one from the
 * configured JSON factory. A null model, node or list maps to null.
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

public class KITMetadataMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITMetadata> {
    public KITMetadata mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }
    public String objectToString(KITMetadata o) {
        // o must be non-null, because fromObject returns null for a null model and toString is
        // then called on that result.
        return fromObject(o).toString();
    }
    public static KITMetadata toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        final KITMetadataImpl value = new KITMetadataImpl();
        value.setScoreImage(node.getNullableString("scoreImage"));
        value.setScorePercentage(node.getNullableString("scorePercentage"));
        value.setPrice(node.getNullableString("price"));
        value.setBadge(node.getNullableString("badge"));
        // The JSON keys for the two partnership fields differ from their property names;
        // fromObject writes the same keys, so a round trip keeps both values.
        value.setPartnershipName(node.getNullableString("partenariat"));
        value.setPartnershipLink(node.getNullableString("partenariat-lien"));
        value.setKey(node.getNullableString("key"));
        value.applyDefaults();
        return value;
    }
    public static List<KITMetadata> toList(SCRATCHJsonArray arrayNode) {
        if (arrayNode == null) {
            return null;
        }
        final List<KITMetadata> value = new ArrayList<KITMetadata>();
        for (int i = 0; i < arrayNode.size(); i++) {
            value.add(toObject(arrayNode.getNode(i)));
        }
        // An element for which getNode yields null becomes a null entry, and the returned list is
        // read-only.
        return Collections.unmodifiableList(value);
    }

    public static SCRATCHJsonNode fromObject(KITMetadata o) {
        return fromObject(o, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }
    public static SCRATCHJsonNode fromObject(KITMetadata o, SCRATCHMutableJsonNode node) {
        // The node is checked before o, so a null node fails even when o is null.
        Validate.notNull(node);
        if (o == null) {
            return null;
        }
        node.setString("scoreImage", o.scoreImage());
        node.setString("scorePercentage", o.scorePercentage());
        node.setString("price", o.price());
        node.setString("badge", o.badge());
        node.setString("partenariat", o.partnershipName());
        node.setString("partenariat-lien", o.partnershipLink());
        node.setString("key", o.key());
        return node;
    }
    public static SCRATCHJsonArray fromList(List<KITMetadata> li) {
        if (li == null) {
            return null;
        }
        final SCRATCHMutableJsonArray value = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        for (KITMetadata obj : li) {
            // Each element is written into its own fresh node.
            value.addNode(KITMetadataMapper.fromObject(obj));
        }
        return value;
    }
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITMetadata>> {
        public List<KITMetadata> mapObject(SCRATCHJsonRootNode rootNode) {
            return KITMetadataMapper.toList(rootNode.getArray());
        }
        public String objectToString(List<KITMetadata> o) {
            return KITMetadataMapper.fromList(o).toString();
        }
    }
}
