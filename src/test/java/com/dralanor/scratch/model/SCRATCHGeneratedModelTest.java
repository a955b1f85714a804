/*
 * Checks a generated Organization model with its mapper and meta on the model runtime, which is
 * configured once for the class. The parse helper feeds a JSON string through the configured
 * parser into the mapper, so every test relies on configure having run first. Tests cover defaults
 * and required fields, writing a model back to JSON and reading it again, and listing a model's
 * properties.
 */
package com.dralanor.scratch.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.android.SCRATCHConfiguratorAndroid;
import com.evtevia.kit.model.KITEtag;
import com.evtevia.kit.model.KITEtagMapper;
import com.evtevia.kit.model.Organization;
import com.evtevia.kit.model.OrganizationImpl;
import com.evtevia.kit.model.OrganizationMapper;
import com.evtevia.kit.model.OrganizationMeta;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A generated model (Organization: id and key required, name defaulted) through its mapper and
 * meta, on the model runtime.
 */
public class SCRATCHGeneratedModelTest {

    @BeforeClass
    public static void configure() {
        // The parser that parse and the etag test obtain comes from SCRATCHConfiguration, so it
        // must be configured before any test runs; BeforeClass does this once for all of them.
        SCRATCHConfiguration.configure(new SCRATCHConfiguratorAndroid());
    }

    private static Organization parse(String json) {
        // A new mapper is made for each call; the parser turns the text into the tree the mapper
        // reads.
        return new OrganizationMapper().mapObject(SCRATCHConfiguration.createNewJsonParser().parse(json));
    }

    @Test
    public void missingRequiredFieldsRaiseAndMissingDefaultedFieldGetsItsDefault() {
        // Only id and key are given, so name is absent and comes back as its default, the empty
        // string, without raising.
        assertEquals("", parse("{\"id\":\"7\",\"key\":\"ledevoir\"}").name());

        try {
            parse("{\"name\":\"Le Quotidien\"}");
            fail();
        } catch (SCRATCHModelNullFieldException e) {
            // Both missing required fields are reported together in one exception, in the order id
            // then key, rather than failing on the first.
            assertEquals("Null nonnull fields: id, key", e.getMessage());
        }
    }

    @Test
    public void modelSurvivesAJsonRoundTripAndItsMetaListsItsProperties() {
        Organization organization = parse("{\"id\":\"7\",\"key\":\"ledevoir\",\"name\":\"Le Quotidien\"}");

        String json = new OrganizationMapper().objectToString(organization);
        Organization copy = parse(json);

        // Equality of the reparsed copy with the original is the round-trip check; the contains
        // check only confirms that key is written under its JSON name.
        assertEquals(organization, copy);
        assertEquals("Le Quotidien", copy.name());
        assertTrue(json.contains("\"key\":\"ledevoir\""));

        List<String> names = new ArrayList<>();
        // The meta is built on the implementation class, so the parsed model is cast to
        // OrganizationImpl; its properties come back in the order id, key, name.
        for (SCRATCHModelProperty property : new OrganizationMeta((OrganizationImpl) copy, true, false).properties()) {
            names.add(property.name());
        }
        assertEquals(Arrays.asList("id", "key", "name"), names);
    }

    @Test
    public void etagSurvivesAJsonRoundTrip() {
        KITEtagMapper mapper = new KITEtagMapper();
        KITEtag etag = mapper.mapObject(SCRATCHConfiguration.createNewJsonParser().parse("{\"etag\":\"5e1-a\"}"));
        assertEquals("5e1-a", etag.etag());
        // Parse, write, parse again: the second result must equal the first.
        assertEquals(etag, mapper.mapObject(SCRATCHConfiguration.createNewJsonParser().parse(mapper.objectToString(etag))));
    }
}
