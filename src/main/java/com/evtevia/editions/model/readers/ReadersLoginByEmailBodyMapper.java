/*
 * Converts email-login bodies to and from SCRATCH JSON under the keys "email", "password" and
 * "clientKey". The static toObject/toList read nodes through the Impl builder, and
 * fromObject/fromList write into mutable nodes and arrays obtained from the configured JSON
 * factory. The overridden mapObject/objectToString, and the same pair on ListMapper, are the
 * bidirectional mapper's entry points for a single object and for a list, and they only delegate
 * to those static methods.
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

public class ReadersLoginByEmailBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ReadersLoginByEmailBody> {
    @Override
    public ReadersLoginByEmailBody mapObject(SCRATCHJsonRootNode rootNode) {
        // Expects the root to hold a single object; ListMapper handles a root holding an array.
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(ReadersLoginByEmailBody object) {
        // Produces the text of a freshly filled node.
        return fromObject(object).toString();
    }

    public static ReadersLoginByEmailBody toObject(SCRATCHJsonNode source) {
        // Null input gives null output rather than an empty body.
        if (source == null) return null;

        // Fields come from getNullableString, so any of them may be null, and build sets no
        // defaults.
        return ReadersLoginByEmailBodyImpl.builder()
                .email(source.getNullableString("email"))
                .password(source.getNullableString("password"))
                .clientKey(source.getNullableString("clientKey"))
                .build();
    }

    public static List<ReadersLoginByEmailBody> toList(SCRATCHJsonArray source) {
        // A null array maps to null, while an empty array maps to an empty list.
        if (source == null) return null;

        final List<ReadersLoginByEmailBody> values = new ArrayList<ReadersLoginByEmailBody>();

        for (int i = 0; i < source.size(); i++) {
            values.add(toObject(source.getNode(i)));
        }

        // The returned list is unmodifiable.
        return Collections.unmodifiableList(values);
    }

    public static SCRATCHJsonNode fromObject(ReadersLoginByEmailBody source) {
        return fromObject(source, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ReadersLoginByEmailBody source, SCRATCHMutableJsonNode target) {
        // The target is checked first, so a null target is rejected even when source is null.
        Validate.notNull(target);

        if (source == null) return null;

        // All three keys are written, nulls included, matching the keys toObject reads.
        target.setString("email", source.email());
        target.setString("password", source.password());
        target.setString("clientKey", source.clientKey());

        return target;
    }

    public static SCRATCHJsonArray fromList(List<ReadersLoginByEmailBody> source) {
        if (source == null) return null;

        // Each element becomes its own node through fromObject, appended in list order.
        final SCRATCHMutableJsonArray json = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        for (ReadersLoginByEmailBody object : source) {
            json.addNode(fromObject(object));
        }

        return json;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ReadersLoginByEmailBody>> {
        @Override
        public List<ReadersLoginByEmailBody> mapObject(SCRATCHJsonRootNode rootNode) {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<ReadersLoginByEmailBody> object) {
            return fromList(object).toString();
        }
    }
}
