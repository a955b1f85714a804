/*
 * Reuses the release mapper to parse the response body, then returns a builder copy of that
 * release with the ETag header value from the same response added.
 */
package com.evtevia.kit.api.mapper;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.evtevia.kit.api.HttpHeaderHelper;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseImpl;
import com.evtevia.kit.model.release.KITReleaseMapper;

public class KITReleaseMapperWithEtag extends KITReleaseMapper implements SCRATCHHttpResponseMapper<KITRelease> {
    @Override
    public KITRelease mapObject(SCRATCHHttpResponse response) {
        KITRelease release = super.mapObject(response);
        String etag = HttpHeaderHelper.getEtag(response.getHeaders());
        return KITReleaseImpl.builder(release).etag(etag).build();
    }
}
