/*
 * Turns an HTTP response into an etag model that holds only the ETag header value found by
 * HttpHeaderHelper. The response body is not read at all.
 */
package com.evtevia.kit.api.mapper;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.evtevia.kit.api.HttpHeaderHelper;
import com.evtevia.kit.model.KITEtag;
import com.evtevia.kit.model.KITEtagImpl;

public class EtagResponseMapper implements SCRATCHHttpResponseMapper<KITEtag> {
    @Override
    public KITEtag mapObject(SCRATCHHttpResponse response) {
        final String etag = HttpHeaderHelper.getEtag(response.getHeaders());
        return KITEtagImpl.builder().etag(etag).build();
    }
}
