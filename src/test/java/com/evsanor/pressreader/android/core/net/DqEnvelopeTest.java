/*
 * In each test, the local server is given a canned nd/response answer and a request is sent
 * through HttpRequestHelper for a service the server builds. The first test parses the envelope
 * the server received and reads the parsed answer back from the helper. The second shows how error
 * codes reach the caller: device-limit codes throw DeviceLimitException, some codes are posted on
 * RxBus as service-not-valid events, and any other code throws ResponseException.
 */
package com.evsanor.pressreader.android.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.evsanor.pressreader.android.LocalServer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.events.AuthorizedServiceNotValidEvent;
import com.evsanor.pressreader.android.core.events.UnauthorizedServiceNotValidEvent;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.xml.XmlNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The DQ request envelope as HttpRequestHelper sends it to a service's own server (a local one
 * here), and how the answer's error codes come back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DqEnvelopeTest {

    @Rule
    public final LocalServer server = new LocalServer();

    /**
     * Each call builds a fresh service with the same id and activation number, differing only in
     * activation type.
     */
    private Service service(Service.ActivationTypes type) {
        Service service = server.service(0, "ACT-1");
        service.setUserName("reader");
        service.setActivationType(type);
        return service;
    }

    /**
     * Wraps the body in the same nd/response envelope the helper expects from a real answer.
     */
    private void answer(String body) {
        server.answer(200, "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><response id='0'>" + body + "</response></nd>");
    }

    @Test
    public void requestIsWrappedAndAnswerParsed() throws Exception {
        answer("<subscriptions count='2'/>");
        HttpRequestHelper helper = new HttpRequestHelper("get-subscriptions", false, true);
        helper.setRequestBody("<filter>all</filter>");
        helper.sendRequest(service(Service.ActivationTypes.RegisteredUser));

        XmlNode sent = new XmlNode();
        // lastRequest is the raw body the helper posted. Its request element carries the type, the
        // authentication with the activation number, and the body given to setRequestBody.
        sent.parse(server.lastRequest());
        assertEquals("nd", sent.getName());
        assertTrue(sent.hasChild("client-info"));
        XmlNode request = sent.getChild("request");
        assertEquals("get-subscriptions", request.getAttribute("type"));
        assertEquals("ACT-1", request.getChild("authentication").getChild("activation-number").getValue());
        assertEquals("all", request.getChild("filter").getValue());

        // getResponseNode is the parsed response element of the answer, so the subscriptions child
        // is read straight from it.
        assertEquals("2", helper.getResponseNode().getChild("subscriptions").getAttribute("count"));
    }

    @Test
    public void errorCodesReachTheCaller() throws Exception {
        Service registered = service(Service.ActivationTypes.RegisteredUser);
        Service device = service(Service.ActivationTypes.DeviceAccount);

        // Both 201 and 202 throw DeviceLimitException, and the code comes back on the exception.
        for (int code : new int[]{201, 202}) {
            answer("<error-code>" + code + "</error-code><error-message>limit</error-message>");
            try {
                new HttpRequestHelper("register-device", false, true).sendRequest(device);
                fail("device limit " + code + " must throw");
            } catch (DeviceLimitException e) {
                assertEquals(code, e.getResponseErrorCode());
            }
        }

        List<Object> events = new ArrayList<>();
        // Subscribing before the requests collects the events posted during sendRequest. The
        // finally block disposes both subscriptions so they do not outlive the test.
        Disposable authorized = RxBus.getDefault().observerFor(AuthorizedServiceNotValidEvent.class).subscribe(events::add);
        Disposable unauthorized = RxBus.getDefault().observerFor(UnauthorizedServiceNotValidEvent.class).subscribe(events::add);
        try {
            // For a registered user, codes 203, 204 and 206 return without throwing. A device
            // account then sends 204, for four requests in all.
            for (int code : new int[]{203, 204, 206}) {
                answer("<error-code>" + code + "</error-code>");
                new HttpRequestHelper("get-issues", false, true).sendRequest(registered);
            }
            answer("<error-code>204</error-code>");
            new HttpRequestHelper("get-issues", false, true).sendRequest(device);
        } finally {
            authorized.dispose();
            unauthorized.dispose();
        }
        // One event per request. Entries 0 and 2 are the authorized kind and the last, from the
        // device account, is the unauthorized kind. Entry 1, for code 204, is not checked for
        // type.
        assertEquals(4, events.size());
        assertTrue(events.get(0) instanceof AuthorizedServiceNotValidEvent);
        assertTrue(events.get(2) instanceof AuthorizedServiceNotValidEvent);
        assertTrue(events.get(3) instanceof UnauthorizedServiceNotValidEvent);

        // A code outside those handled above throws ResponseException, which carries the code.
        answer("<error-code>500</error-code><error-message>broken</error-message>");
        try {
            new HttpRequestHelper("get-issues", false, true).sendRequest(registered);
            fail("other codes must throw");
        } catch (ResponseException e) {
            assertEquals(500, e.getResponseErrorCode());
        }
    }
}
