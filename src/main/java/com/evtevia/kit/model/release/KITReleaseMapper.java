/*
 * Converts release objects to and from JSON nodes for the HTTP layer. Reading starts at a root
 * node and goes through toObject. It fills a fresh KITReleaseImpl field by field and hands the
 * nested issue to IssueMapper. It then applies defaults and validates. toList repeats that for
 * each array element. Writing runs the other way, through fromObject and fromList, into nodes from
 * the configured JSON factory. ListMapper exposes the list helpers through the same bidirectional
 * mapper base.
 */
package com.evtevia.kit.model.release;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.issue.IssueMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KITReleaseMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITRelease> {
    @Override
    public KITRelease mapObject(SCRATCHJsonRootNode rootNode) {
        // Reads the root as a JSON object and delegates to toObject, which returns null if that
        // object is null.
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITRelease object) {
        return fromObject(object).toString();
    }

    /**
     * JSON keys are snake_case, such as "starts_at" and "ends_at", while the setters are
     * camelCase. A null node maps to null rather than to an empty release.
     */
    public static KITRelease toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        KITReleaseImpl item = new KITReleaseImpl();

        item.setStartsAt(node.getDate("starts_at"));
        item.setEndsAt(node.getDate("ends_at"));
        item.setId(node.getNullableString("id"));
        item.setIssue(IssueMapper.toObject(node.getJsonNode("issue")));

        // Defaults are applied before validation, so a field that the defaults fill is not
        // reported as missing.
        item.applyDefaults();

        return item.validateNonnull();
    }

    public static List<KITRelease> toList(SCRATCHJsonArray arrayNode) {
        if (arrayNode == null) {
            return null;
        }

        List<KITRelease> items = new ArrayList<>();
        // Elements are mapped one at a time in array order, so an exception from toObject on any
        // element stops the whole list. An empty array gives an empty, unmodifiable list.
        for (int i = 0; i < arrayNode.size(); i++) {
            items.add(toObject(arrayNode.getNode(i)));
        }

        return Collections.unmodifiableList(items);
    }

    public static SCRATCHJsonNode fromObject(KITRelease object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    /**
     * Writes into the caller's node and returns that same node, so fields already on it are kept
     * unless a key here overwrites them. The node check runs before the null-object check.
     */
    public static SCRATCHJsonNode fromObject(KITRelease object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (object == null) {
            return null;
        }

        node.setDate("starts_at", object.startsAt());
        node.setDate("ends_at", object.endsAt());
        node.setString("id", object.id());
        node.setJsonNode("issue", IssueMapper.fromObject(object.issue()));

        return node;
    }

    public static SCRATCHJsonArray fromList(List<KITRelease> items) {
        if (items == null) {
            return null;
        }
        SCRATCHMutableJsonArray arrayNode = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        // Each release gets its own new node from fromObject and is appended in list order.
        for (KITRelease item : items) {
            arrayNode.addNode(fromObject((item)));
        }

        return arrayNode;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITRelease>> {

        @Override
        public List<KITRelease> mapObject(SCRATCHJsonRootNode rootNode) {
            // Expects an array at the root. The list comes back unmodifiable, as toList produces
            // it.
            return KITReleaseMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITRelease> object) {
            return KITReleaseMapper.fromList(object).toString();
        }
    }
}
