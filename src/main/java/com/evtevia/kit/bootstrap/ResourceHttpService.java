/*
 * Defines a service that builds an HTTP operation whose result is a fetched resource as a string,
 * and the mapper such operations can use. The mapper only reads responses: each request-body
 * mapping returns null, so it supplies no body, and a response maps to its raw body text.
 */
package com.evtevia.kit.bootstrap;

import com.dralanor.scratch.core.http.SCRATCHHttpBidirectionalMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;

public interface ResourceHttpService {

    SCRATCHHttpOperation<String> getResource(String baseUrl, String resourcePath);

    class Mapper implements SCRATCHHttpBidirectionalMapper<String> {

        @Override
        public SCRATCHHttpRequestBody mapBody(String object) {
            return null;
        }

        @Override
        public SCRATCHHttpRequestBody mapBody(String object, String contentEncoding) {
            return null;
        }

        @Override
        public SCRATCHHttpRequestBody mapBody(String object, String contentEncoding, boolean acceptsReverseDiffPatch) {
            return null;
        }

        @Override
        public SCRATCHHttpRequestBody mapBody(String object, String contentEncoding, boolean acceptsReverseDiffPatch, boolean returnNullIfNull) {
            return null;
        }

        @Override
        public String mapObject(SCRATCHHttpResponse httpResponse) {
            // The body string is passed through unchanged, with no parsing or decoding here.
            return httpResponse.getBody();
        }
    }
}
