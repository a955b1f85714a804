/*
 * Maps request parameter maps to HTTP request bodies that hold the parameters as a JSON string.
 * The four mapBody overloads build the same body and differ only in how many options they set on
 * the builder: content type, then compression, then body-length deduction. Options a caller does
 * not pass keep the builder's defaults.
 */
package com.evtevia.kit.analytics;

import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBodyMapper;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonMapSerializer;

import java.util.Map;

class EvteviaAnalyticsEventBodyMapper implements SCRATCHHttpRequestBodyMapper<Map<CharSequence, Object>> {

    /**
     * Static, so one serializer is shared by every instance and every call.
     */
    private static final SCRATCHJsonMapSerializer jsonMapSerializer = new SCRATCHJsonMapSerializer();

    @Override
    public SCRATCHHttpRequestBody mapBody(Map<CharSequence, Object> requestParameters) {
        return new SCRATCHHttpRequestBody.Builder()
                .setRequestBody(parametersAsJsonString(requestParameters))
                .build();
    }

    @Override
    public SCRATCHHttpRequestBody mapBody(Map<CharSequence, Object> requestParameters, String requestContentType) {
        return new SCRATCHHttpRequestBody.Builder()
                .setRequestBody(parametersAsJsonString(requestParameters))
                .setRequestContentType(requestContentType)
                .build();
    }

    @Override
    public SCRATCHHttpRequestBody mapBody(Map<CharSequence, Object> requestParameters, String requestContentType, boolean shouldCompressBody) {
        return new SCRATCHHttpRequestBody.Builder()
                .setRequestBody(parametersAsJsonString(requestParameters))
                .setRequestContentType(requestContentType)
                .setCompressBody(shouldCompressBody)
                .build();
    }

    @Override
    public SCRATCHHttpRequestBody mapBody(Map<CharSequence, Object> requestParameters, String requestContentType, boolean shouldCompressBody, boolean shouldDeduceBodyLength) {
        return new SCRATCHHttpRequestBody.Builder()
                .setRequestBody(parametersAsJsonString(requestParameters))
                .setRequestContentType(requestContentType)
                .setCompressBody(shouldCompressBody)
                .setDeduceBodyLength(shouldDeduceBodyLength)
                .build();
    }

    private static String parametersAsJsonString(Map<CharSequence, Object> requestParameters) {
        // Serializes the whole map as one JSON structure and returns its string form; every
        // overload goes through this method, so all bodies use the same encoding.
        return jsonMapSerializer.serializeMap(requestParameters).toString();
    }
}
