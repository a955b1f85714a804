/*
 * Handles a sync intent by asking the library catalog to fetch messages when the payload carries a
 * sync flag set to "1". The flag is read from the extras or from a nested "aps" bundle, and
 * "content-available" is checked before "do-get-messages-only".
 */
package com.evsanor.pressreader.android.core.autodelivery.manager;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;

@Deprecated
public class DQSyncIntentService extends IntentService {

    private static final String TAG = "DQSyncIntentService";

    public DQSyncIntentService() {
        super(TAG);
        Timber.d(TAG, "created");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Timber.d(TAG, "onHandleIntent bundle: " + intent);
        Bundle bundle = intent != null ? intent.getExtras() : null;

        // When an "aps" entry is present, the lookup moves into that nested bundle and ignores the
        // outer keys. If "aps" is not a Bundle, getBundle yields null and nothing is fetched.
        if (bundle != null && bundle.containsKey("aps")) {
            bundle = bundle.getBundle("aps");
        }
        try {
            if (bundle != null && !bundle.isEmpty()) {
                Object objValue;
                // Only one key is read: "content-available" wins over "do-get-messages-only" when
                // both are present.
                if (bundle.containsKey("content-available")) {
                    objValue = bundle.get("content-available");
                } else if (bundle.containsKey("do-get-messages-only")) {
                    objValue = bundle.get("do-get-messages-only");
                } else {
                    objValue = null;
                }

                // The value is compared through toString, so both an Integer 1 and the String "1"
                // trigger a fetch. The fetch is not triggered by 0, by "true" or by a missing
                // value.
                if (objValue != null && "1".equals(objValue.toString())) { //content-available 1
                    ServiceLocator.getInstance().getMyLibraryCatalog().getMessagesAsync(true);
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so the intent always completes.
            Timber.e(TAG, e);
        }
    }
}
