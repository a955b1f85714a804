/*
 * Parses a section with the parent mapper, then uses the section builder to return a copy whose
 * etag is the ETag header of the same HTTP response.
 */
package com.evtevia.kit.api.mapper;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.evtevia.kit.api.HttpHeaderHelper;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionImpl;
import com.evtevia.kit.model.section.SectionMapper;

public class SectionMapperWithEtag extends SectionMapper implements SCRATCHHttpResponseMapper<Section> {
    @Override
    public Section mapObject(SCRATCHHttpResponse response) {
        Section section = super.mapObject(response);
        String etag = HttpHeaderHelper.getEtag(response.getHeaders());
        return SectionImpl.builder(section).etag(etag).build();
    }
}
