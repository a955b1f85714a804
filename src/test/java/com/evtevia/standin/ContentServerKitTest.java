package com.evtevia.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dralanor.itch.core.property.ItchDynamicPropertyResolver;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.minimal.MinimalJsonRootNode;
import com.evtevia.kit.model.BlockType;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.KITEnvironmentConfig;
import com.evtevia.kit.model.KITEnvironmentConfigMapper;
import com.evtevia.kit.model.KITRuntimeConfig;
import com.evtevia.kit.model.KITRuntimeConfigMapper;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.distribution.Distribution;
import com.evtevia.kit.model.distribution.DistributionMapper;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseExcerpt;
import com.evtevia.kit.model.release.KITReleaseMapper;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionMapper;
import com.evtevia.kit.util.ApiUrlHelperImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The home's chain from the environment JSON to an edition's thumbnail sources, read by the kit's own URL
 * helper and mappers from the content stand-in's answers.
 */
public class ContentServerKitTest {

    private ContentServer server;

    @Before
    public void setUp() throws IOException {
        server = ContentServer.start(0, new File(ContentServer.DEFAULT_DATA_DIR));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeReadsEditionsAndTheirFirstSectionFromTheStandIn() throws IOException {
        // Each environment of the app's environment JSON maps with the kit's mapper and points at the
        // stand-in's port.
        String json = new String(Files.readAllBytes(new File("src/main/res/raw/config.json").toPath()), StandardCharsets.UTF_8);
        SCRATCHJsonNode allEnvironments = new MinimalJsonRootNode(json).getObject();
        String loopback = "http://127.0.0.1:" + ContentServer.DEFAULT_PORT;
        KITEnvironmentConfig environment = null;
        for (String name : allEnvironments.keySet()) {
            environment = KITEnvironmentConfigMapper.toObject(allEnvironments.getJsonNode(name));
            assertTrue(environment.evteviaBaseUrl().startsWith(loopback));
            assertTrue(environment.documentsBaseUrl().startsWith(loopback));
        }
        assertNotNull(environment);

        ApiUrlHelperImpl urls = new ApiUrlHelperImpl(
                environment.evteviaBaseUrl().replace(loopback, server.baseUrl()),
                environment.documentsBaseUrl().replace(loopback, server.baseUrl()),
                new ItchDynamicPropertyResolver(Collections.singletonMap("apiOrganizationId", "org-demo")));

        KITRuntimeConfig config = new KITRuntimeConfigMapper().mapObject(new MinimalJsonRootNode(get(urls.configUrl())));
        assertNotNull(config.features());

        Distribution distribution = new DistributionMapper().mapObject(new MinimalJsonRootNode(get(urls.releasesUrl("editions"))));
        List<KITReleaseExcerpt> editions = distribution.entries();
        assertFalse(editions.isEmpty());
        Date now = new Date();
        for (int i = 0; i < editions.size(); i++) {
            assertFalse(editions.get(i).startsAt().after(now));
            if (i > 0) {
                assertTrue(editions.get(i - 1).startsAt().after(editions.get(i).startsAt()));
            }
        }

        // In preview, the edition still in preview is listed too.
        urls.setIsInPreview(true);
        Distribution preview = new DistributionMapper().mapObject(new MinimalJsonRootNode(get(urls.releasesUrl("editions"))));
        assertTrue(preview.entries().size() > editions.size());
        urls.setIsInPreview(false);

        KITRelease latest = new KITReleaseMapper().mapObject(new MinimalJsonRootNode(get(urls.releaseUrl(editions.get(0).id()))));
        assertEquals(editions.get(0).id(), latest.id());
        assertFalse(latest.issue().locales().isEmpty());
        assertNotNull(latest.issue().rootSection());

        Section first = new SectionMapper().mapObject(new MinimalJsonRootNode(get(urls.sectionUrl(latest.issue().rootSection()))));
        KITBlock headline = first.blocks().get(0);
        assertEquals(BlockType.headline, headline.blockType());
        for (Content content : headline.contents()) {
            String visual = content.locales().values().iterator().next().visual().mainUrl();
            assertTrue(get(visual).length() > 0);
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            assertEquals(url, 200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
