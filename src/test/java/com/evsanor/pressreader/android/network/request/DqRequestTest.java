/*
 * Builds a DQ request body for a device activation without a user name and checks the XML
 * fragments it holds.
 */
package com.evsanor.pressreader.android.network.request;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evsanor.pressreader.android.network.config.GeneralAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The DQ request of the network module, as DqRequestHelper posts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DqRequestTest {

    @Test
    public void aDeviceAccountWithoutAUserNameGetsItsRequestBuilt() {
        // The null passed in the user-name position must still give a request body, with an empty
        // user-name element.
        DqActivation device = new DqActivation("Local", null, "ACT-1", null, true);
        GeneralAppInfo info = new GeneralAppInfo("100", "1.0", "Maker", "Model", "", "Local", null, "", 7);

        String body = new DqRequest(device, "get-issues", "<cid>1001</cid>", true, true)
                .buildRequestBody(info, "", Locale.US, "com.example");

        // The body is the assertion message, so a failure prints it whole; the fragment needs
        // user-name directly followed by activation-number.
        assertTrue(body, body.contains("<user-name></user-name><activation-number>ACT-1</activation-number>"));
        // The command's own XML, the third constructor argument, must end the body right before
        // the closing request tag.
        assertTrue(body, body.contains("<cid>1001</cid></request>"));
    }
}
