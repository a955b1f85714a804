/*
 * Maps an HTTP response to its body with every double quote removed, so a body of "abc" in quotes
 * maps to abc, and a null body stays null.
 */
package com.evtevia.editions.service.readers.impl;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class ReadersEvdaRixEditionTicketMapper implements SCRATCHHttpResponseMapper<String> {
    @Override
    public String mapObject(SCRATCHHttpResponse response) {
        String body = response.getBody();
        if (body != null) {
            // replace removes quotes anywhere in the body, not only at the ends.
            body = body.replace("\"", "");
        }

        return body;
    }
}
