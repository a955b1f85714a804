/*
 * Converts release excerpts between the SCRATCH JSON tree and KITReleaseExcerpt objects, either
 * singly or as arrays. Reading maps the snake_case keys starts_at and ends_at to dates, takes id
 * as a string and hands the nested issue object to IssueMapper. It then builds through
 * KITReleaseExcerptImpl.Builder and validates the result. Writing reverses the same keys. The
 * instance methods and ListMapper adapt these static helpers to the HTTP mapper base class for an
 * object or an array at the root.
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

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITReleaseExcerptMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITReleaseExcerpt> {

    @Override
    public KITReleaseExcerpt mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITReleaseExcerpt objectToMap) {
        return fromObject(objectToMap).toString();
    }

    @Nullable
    public static KITReleaseExcerpt toObject(@Nullable SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        KITReleaseExcerptImpl.Builder builder = new KITReleaseExcerptImpl.Builder();
        // Date keys are snake_case in JSON, while the model uses startsAt and endsAt.
        builder.startsAt(jsonNode.getDate("starts_at"));
        builder.endsAt(jsonNode.getDate("ends_at"));
        // A missing id comes back null here and is rejected only by validateNonnull below.
        builder.id(jsonNode.getNullableString("id"));
        builder.issue(IssueMapper.toObject(jsonNode.getJsonNode("issue")));
        // validateNonnull throws SCRATCHModelNullFieldException when id or issue is null, so a
        // malformed entry fails the whole parse instead of yielding a partial excerpt.
        return builder.build().validateNonnull();
    }

    @Nullable
    public static List<KITReleaseExcerpt> toList(@Nullable SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<KITReleaseExcerpt> list = new ArrayList<KITReleaseExcerpt>();
        for (int i = 0; i < jsonArray.size(); ++i) {
            list.add(toObject(jsonArray.getNode(i)));
        }
        // Entries keep array order. If one entry is missing id or issue, toObject throws and no
        // list is returned.
        return Collections.unmodifiableList(list);
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable KITReleaseExcerpt object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable KITReleaseExcerpt object, @Nonnull SCRATCHMutableJsonNode destinationNode) {
        // Checked first, so a null destination fails even when object is null.
        Validate.notNull(destinationNode);
        if (object == null) {
            return null;
        }
        destinationNode.setDate("starts_at", object.startsAt());
        destinationNode.setDate("ends_at", object.endsAt());
        destinationNode.setString("id", object.id());
        // The issue is written as a nested node built by IssueMapper, matching the nested object
        // that toObject reads.
        destinationNode.setJsonNode("issue", IssueMapper.fromObject(object.issue()));
        return destinationNode;
    }

    @Nullable
    public static SCRATCHJsonArray fromList(@Nullable List<KITReleaseExcerpt> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITReleaseExcerpt item : list) {
            jsonArray.addNode(fromObject(item));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITReleaseExcerpt>> {
        @Override
        public List<KITReleaseExcerpt> mapObject(SCRATCHJsonRootNode rootNode) {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITReleaseExcerpt> list) {
            return fromList(list).toString();
        }
    }

}
