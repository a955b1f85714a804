/*
 * Extends the calendar mapper: the calendar parsed from the response body is copied through its
 * builder, and the ETag header of that same response is added to it.
 */
package com.evtevia.kit.api.mapper;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.evtevia.kit.api.HttpHeaderHelper;
import com.evtevia.kit.model.KITCalendar;
import com.evtevia.kit.model.KITCalendarImpl;
import com.evtevia.kit.model.KITCalendarMapper;

public class KITCalendarMapperWithEtag extends KITCalendarMapper implements SCRATCHHttpResponseMapper<KITCalendar> {
    @Override
    public KITCalendar mapObject(SCRATCHHttpResponse response) {
        // The parent parses the body first, and the header is then read from the same response
        // object.
        KITCalendar calendar = super.mapObject(response);
        String etag = HttpHeaderHelper.getEtag(response.getHeaders());
        return KITCalendarImpl.builder(calendar).etag(etag).build();
    }
}
