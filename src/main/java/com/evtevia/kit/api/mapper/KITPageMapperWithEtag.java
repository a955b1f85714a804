/*
 * Extends the page mapper so that the page parsed from the response is rebuilt through its builder
 * with the ETag header of that response attached.
 */
package com.evtevia.kit.api.mapper;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.evtevia.kit.api.HttpHeaderHelper;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.KITPageImpl;
import com.evtevia.kit.model.KITPageMapper;

public class KITPageMapperWithEtag extends KITPageMapper implements SCRATCHHttpResponseMapper<KITPage> {
    @Override
    public KITPage mapObject(SCRATCHHttpResponse response) {
        KITPage page = super.mapObject(response);
        String etag = HttpHeaderHelper.getEtag(response.getHeaders());
        return KITPageImpl.builder(page).etag(etag).build();
    }
}
