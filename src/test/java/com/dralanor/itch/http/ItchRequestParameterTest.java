/*
 * Builds a GET request from a path template in which {version} comes from the scope's property
 * resolver and each path variable is encoded by its declared kind. The test also checks that
 * params and headers pass through unchanged.
 */
package com.dralanor.itch.http;

import static org.junit.Assert.assertEquals;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.property.ItchDynamicPropertyResolver;
import com.dralanor.itch.core.property.ItchPropertyResolver;

import org.junit.Test;

import java.util.Collections;

public class ItchRequestParameterTest {

    static class TestScope extends ItchScope {
        @Override
        protected void initialize() {
            // Supplies v2 for {version} in the template.
            addSingleton(ItchPropertyResolver.class, new ItchDynamicPropertyResolver(Collections.singletonMap("version", "v2")));
        }
    }

    @Test
    public void pathVariablesAreEncodedPerKindAndPropertiesResolved() {
        ItchRequestParameter request = ItchRequestParameter.get("{version}/Subscribers/{email}/{path}")
                .pathVariable("email", "a b/c@d.ca", ItchPathVariable.Encoding.PATH_SEGMENT)
                .pathVariable("path", "editions/2024 01?x=%20é", ItchPathVariable.Encoding.QUERY)
                .param("language", "fr")
                .header("x-access-token", "t")
                .build(new TestScope());

        assertEquals("GET", request.getMethod());
        assertEquals("v2/Subscribers/a%20b%2Fc@d.ca/editions/2024%2001?x=%20%C3%A9", request.getPath());
        assertEquals(Collections.singletonMap("language", "fr"), request.getParams());
        assertEquals(Collections.singletonMap("x-access-token", "t"), request.getHeaders());
    }
}
