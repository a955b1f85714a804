/*
 * Turns an HTTP response into a ReadersUser by parsing the JSON body with ReadersUserMapper and
 * attaching the value of the x-access-token header as the authentication token.
 */
package com.evtevia.editions.service.readers.impl;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.editions.model.readers.ReadersUser;
import com.evtevia.editions.model.readers.ReadersUserImpl;
import com.evtevia.editions.model.readers.ReadersUserMapper;

@FieldsAndParametersAreNonnullByDefault
public class ReadersUserWithAuthenticationTokenMapper implements SCRATCHHttpResponseMapper<ReadersUser>
{
   /**
    * A single mapper instance is created per object and reused for every response it maps.
    */
   private final ReadersUserMapper readersUserMapper = new ReadersUserMapper();

   @Override
   public ReadersUser mapObject(SCRATCHHttpResponse response)
   {
      // The token comes from a response header rather than from the body, so the built user
      // combines both sources.
      String authenticationToken = response.getHeader("x-access-token");

      return ReadersUserImpl.builder(readersUserMapper.mapObject(response.getJsonBody()))
            .authenticationToken(authenticationToken)
            .build();
   }
}
