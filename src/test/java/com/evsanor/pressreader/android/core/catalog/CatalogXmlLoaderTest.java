package com.evsanor.pressreader.android.core.catalog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A get-titles answer (from a local server) goes into the catalog tables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatalogXmlLoaderTest {

    private static final String GET_TITLES = "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><response id='0'>"
            + "<FeaturedTitles>p2</FeaturedTitles>"
            + "<newspaper cid='P1' title='Paper One' language='English' language-iso='en' schedule='0' is-free='1'>"
            + "<countries><country ISOCode='ca' name='Canada'/></countries>"
            + "</newspaper>"
            + "<newspaper cid='p2' title='Paper Two' language='French' language-iso='fr' parent-cid='p1' type='1'/>"
            + "</response></nd>";

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        ServiceLocator.initInstance(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] answer = GET_TITLES.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getTitlesFillsTheCatalog() {
        Service service = new Service();
        service.setId(7);
        service.setName("Local");
        service.setActivationNumber("ACT-1");
        service.setActivationType(Service.ActivationTypes.RegisteredUser);
        service.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/dq");

        List<Newspaper> loaded = new CatalogXmlLoader(new Catalog(service)).load().blockingGet();

        assertEquals(2, loaded.size());
        assertEquals("p1", loaded.get(0).getCid());
        assertEquals(2, BaseDbAdapter.getCount("newspapers", "service_id=?", new String[]{"7"}));
        assertEquals(1, BaseDbAdapter.getCount("newspapers", "service_id=? AND cid=? AND title_is_featured=1", new String[]{"7", "p2"}));
        assertEquals(1, BaseDbAdapter.getCount("newspapers", "service_id=? AND cid=? AND title_is_free=1", new String[]{"7", "p1"}));
        assertEquals(1, BaseDbAdapter.getCount("newspapers_to_countries", "newspaper_cid=? AND country_iso_code=?", new String[]{"p1", "ca"}));
        assertEquals(1, BaseDbAdapter.getCount("newspaper_supplement", null, null));
    }
}
