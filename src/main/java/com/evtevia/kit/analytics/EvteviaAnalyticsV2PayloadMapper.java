/*
 * Converts analytics V2 payloads to and from JSON nodes by moving nine string fields between
 * snake_case JSON keys and the payload's accessors. The static toObject and fromObject pair
 * handles one payload, and toList and fromList loop over them. The instance methods and the nested
 * ListMapper adapt these statics to the HTTP mapper base class: they unwrap the root node on the
 * way in and take the built node's string form on the way out. A null input to any static entry
 * point gives null, not an empty value.
 */
package com.evtevia.kit.analytics;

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

public class EvteviaAnalyticsV2PayloadMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EvteviaAnalyticsV2Payload> {

    @Override
    public EvteviaAnalyticsV2Payload mapObject(SCRATCHJsonRootNode objectJson) {
        // Unwraps the root as a single object node; JSON whose root is an array of payloads goes
        // through ListMapper instead.
        return EvteviaAnalyticsV2PayloadMapper.toObject(objectJson.getObject());
    }

    @Override
    public String objectToString(EvteviaAnalyticsV2Payload object) {
        // Builds a fresh mutable node through the one-argument fromObject and returns its string
        // form.
        return EvteviaAnalyticsV2PayloadMapper.fromObject(object).toString();
    }

    /**
     * Returns null for a null node; otherwise every key is copied with getNullableString before
     * defaults are applied.
     */
    public static EvteviaAnalyticsV2Payload toObject(SCRATCHJsonNode objectJson) {
        if (objectJson == null) {
            return null;
        }

        EvteviaAnalyticsV2PayloadImpl object = new EvteviaAnalyticsV2PayloadImpl();
        object.setOrganizationId(objectJson.getNullableString("organization_id"));
        object.setMediaId(objectJson.getNullableString("media_id"));
        object.setAnonymousId(objectJson.getNullableString("anonymous_id"));
        object.setIssueId(objectJson.getNullableString("issue_id"));
        object.setSectionId(objectJson.getNullableString("section_id"));
        object.setContentId(objectJson.getNullableString("content_id"));
        object.setContentTags(objectJson.getNullableString("content_tags"));
        object.setReaderId(objectJson.getNullableString("reader_id"));
        object.setReaderTags(objectJson.getNullableString("reader_tags"));
        // Runs after all nine setters, so the defaults are applied on top of the parsed values
        // instead of being overwritten by them.
        object.applyDefaults();
        return object;
    }

    /**
     * Maps each element in index order through toObject; an element node that is null becomes a
     * null entry in the list.
     */
    public static List<EvteviaAnalyticsV2Payload> toList(SCRATCHJsonArray arrayJson) {
        if (arrayJson == null) {
            return null;
        }

        List<EvteviaAnalyticsV2Payload> array = new ArrayList<EvteviaAnalyticsV2Payload>();
        for (int i = 0; i < arrayJson.size(); i++) {
            array.add(toObject(arrayJson.getNode(i)));
        }
        // Callers get a read-only view, so adding or removing entries throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(array);
    }

    public static SCRATCHJsonNode fromObject(EvteviaAnalyticsV2Payload object) {
        // Writes into a new node obtained from the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(EvteviaAnalyticsV2Payload object, SCRATCHMutableJsonNode result) {
        // The target node is validated before the payload's null check, so the check applies even
        // when the payload is null.
        Validate.notNull(result);

        if (object == null) {
            return null;
        }

        // Uses the same nine keys that toObject reads.
        result.setString("organization_id", object.organizationId());
        result.setString("media_id", object.mediaId());
        result.setString("anonymous_id", object.anonymousId());
        result.setString("issue_id", object.issueId());
        result.setString("section_id", object.sectionId());
        result.setString("content_id", object.contentId());
        result.setString("content_tags", object.contentTags());
        result.setString("reader_id", object.readerId());
        result.setString("reader_tags", object.readerTags());
        return result;
    }

    /**
     * Appends one newly built node per payload in list order; a null element gets a null node from
     * fromObject, and that null is passed to addNode as is.
     */
    public static SCRATCHJsonArray fromList(List<EvteviaAnalyticsV2Payload> array) {
        if (array == null) {
            return null;
        }

        SCRATCHMutableJsonArray arrayJson = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (EvteviaAnalyticsV2Payload object : array) {
            arrayJson.addNode(fromObject(object));
        }
        return arrayJson;
    }
    /**
     * Handles JSON whose root is an array of payloads by reusing toList and fromList from the
     * outer class.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<EvteviaAnalyticsV2Payload>> {
        @Override
        public List<EvteviaAnalyticsV2Payload> mapObject(SCRATCHJsonRootNode objectJson) {
            return EvteviaAnalyticsV2PayloadMapper.toList(objectJson.getArray());
        }

        @Override
        public String objectToString(List<EvteviaAnalyticsV2Payload> object) {
            return EvteviaAnalyticsV2PayloadMapper.fromList(object).toString();
        }
    }

}
