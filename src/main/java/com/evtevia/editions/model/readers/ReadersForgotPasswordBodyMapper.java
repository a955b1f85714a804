/*
 * Converts forgot-password bodies to and from SCRATCH JSON nodes under the keys "email",
 * "clientKey" and "organizationKey". The static toObject/toList and fromObject/fromList methods do
 * the conversion. The overridden mapObject and objectToString, and the same pair on the nested
 * ListMapper, are the bidirectional mapper's entry points and delegate to those static methods.
 * Reading builds objects through the Impl builder. Writing fills either a new mutable node from
 * the configured JSON factory or one the caller supplies.
 */
package com.evtevia.editions.model.readers;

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

public class ReadersForgotPasswordBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ReadersForgotPasswordBody> {
    @Override
    public ReadersForgotPasswordBody mapObject(SCRATCHJsonRootNode rootNode) {
        // Reads the root as a single JSON object; a root holding an array is handled by ListMapper
        // instead.
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(ReadersForgotPasswordBody object) {
        // Serialises by filling a fresh node and returning that node's toString.
        return fromObject(object).toString();
    }

    public static ReadersForgotPasswordBody toObject(SCRATCHJsonNode source) {
        // A null node maps to null rather than to an empty body.
        if (source == null) return null;

        // Each key is read with getNullableString, so a field can stay null, and build adds no
        // defaults.
        return ReadersForgotPasswordBodyImpl.builder()
                .email(source.getNullableString("email"))
                .clientKey(source.getNullableString("clientKey"))
                .organizationKey(source.getNullableString("organizationKey"))
                .build();
    }

    public static List<ReadersForgotPasswordBody> toList(SCRATCHJsonArray source) {
        // A null array gives null, while an empty array gives an empty list.
        if (source == null) return null;

        final List<ReadersForgotPasswordBody> values = new ArrayList<ReadersForgotPasswordBody>();

        for (int i = 0; i < source.size(); i++) {
            values.add(toObject(source.getNode(i)));
        }

        // Callers receive a list they cannot add to or remove from.
        return Collections.unmodifiableList(values);
    }

    public static SCRATCHJsonNode fromObject(ReadersForgotPasswordBody source) {
        return fromObject(source, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ReadersForgotPasswordBody source, SCRATCHMutableJsonNode target) {
        // The target is validated before the null-source check, so a null target is rejected even
        // when source is null.
        Validate.notNull(target);

        if (source == null) return null;

        // Every field is written, even a null one, under the same keys that toObject reads.
        target.setString("email", source.email());
        target.setString("clientKey", source.clientKey());
        target.setString("organizationKey", source.organizationKey());

        return target;
    }

    public static SCRATCHJsonArray fromList(List<ReadersForgotPasswordBody> source) {
        if (source == null) return null;

        // Each element is written into its own new node by fromObject and appended in list order.
        final SCRATCHMutableJsonArray json = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        for (ReadersForgotPasswordBody object : source) {
            json.addNode(fromObject(object));
        }

        return json;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ReadersForgotPasswordBody>> {
        @Override
        public List<ReadersForgotPasswordBody> mapObject(SCRATCHJsonRootNode rootNode) {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<ReadersForgotPasswordBody> object) {
            return fromList(object).toString();
        }
    }
}
