/*
 * Turns a JSON error payload into an exception. The three purchase-related StatusText values give
 * IssueBuyingRequiredException, any other StatusText gives a RuntimeException carrying it, and a
 * payload without StatusText gives a RuntimeException holding the whole JSON text.
 */
package com.evsanor.pressreader.android.core.net.exception;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonExceptionFactory {
    public Exception create(JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (jsonObject.get("StatusText") != null) {
            String status = jsonObject.get("StatusText").getAsString();
            switch (status) {
                case "SubscriptionRequired":
                case "IssueBuyingRequired":
                case "SubscriptionNotValid":
                    return new IssueBuyingRequiredException();
                default:
                    return new RuntimeException(status);
            }
        }
        return new RuntimeException(jsonElement.toString());
    }
}
