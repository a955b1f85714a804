/*
 * Maps a media response with the parent mapper, then rebuilds the result from a copy that also
 * carries the response's ETag header, read by HttpHeaderHelper.
 */
package com.evtevia.kit.api.mapper;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.evtevia.kit.api.HttpHeaderHelper;
import com.evtevia.kit.model.KITMedia;
import com.evtevia.kit.model.KITMediaImpl;
import com.evtevia.kit.model.KITMediaMapper;

public class KITMediaMapperWithEtag extends KITMediaMapper implements SCRATCHHttpResponseMapper<KITMedia> {
    @Override
    public KITMedia mapObject(SCRATCHHttpResponse response) {
        KITMedia media = super.mapObject(response);
        String etag = HttpHeaderHelper.getEtag(response.getHeaders());
        return KITMediaImpl.builder(media).etag(etag).build();
    }
}
